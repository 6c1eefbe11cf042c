/*
 * Describes one operation by a numeric ID, a NAME and an OPERATION string, each bound to its
 * upper-case JSON key.
 */
package com.ks.fendetia.cli.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class OPERATEBean implements Serializable {

    /**
     * Primitive int, so an absent ID and a JSON null both read as 0.
     */
    @JsonProperty("ID")
    public int ID;

    @JsonProperty("NAME")
    public String NAME;

    @JsonProperty("OPERATION")
    public String OPERATION;

    public static final long serialVersionUID = -7625414232455723318L;

    public int getID(){
        return ID;
    }
    public String getNAME(){
        return NAME;
    }
    public String getOPERATION(){
        return OPERATION;
    }
    public void setID(int ID){
        this.ID=ID;
    }
    public void setNAME(String NAME){
        this.NAME=NAME;
    }
    public void setOPERATION(String OPERATION){
        this.OPERATION=OPERATION;
    }
}
