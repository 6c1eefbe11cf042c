/*
 * Holds one record pairing a user with a message: text, display name, portrait, type and user id.
 * Each is a string that Jackson binds to an upper-case JSON key.
 */
package com.ks.fendetia.cli.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class NewBean implements Serializable {

    /**
     * Changing this value breaks deserialization of previously serialized NewBean objects.
     */
    public static final long serialVersionUID = -7625414232455213328L;
    /**
     * All five fields are nullable strings; a key absent from the JSON leaves the field null, and
     * the getters return it unchecked.
     */
    @JsonProperty("MESSAGE")
    public String MESSAGE;
    @JsonProperty("NAME")
    public String NAME;
    @JsonProperty("PORTRAIT")
    public String PORTRAIT;
    @JsonProperty("TYPE")
    public String TYPE;
    @JsonProperty("USERID")
    public String USERID;

    public String getMESSAGE() {
        return MESSAGE;
    }

    public String getNAME() {
        return NAME;
    }

    public String getPORTRAIT() {
        return PORTRAIT;
    }

    public String getTYPE() {
        return TYPE;
    }

    public String getUSERID() {
        return USERID;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public void setPORTRAIT(String PORTRAIT) {
        this.PORTRAIT = PORTRAIT;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }
}
