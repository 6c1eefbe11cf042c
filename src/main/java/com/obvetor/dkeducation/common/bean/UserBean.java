/*
 * Carries a user's profile fields and a token as a Serializable object bound from JSON by Jackson;
 * DKEApplication keeps one instance in its static userBean field.
 */
package com.obvetor.dkeducation.common.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Unknown JSON keys are skipped rather than failing the binding. With no serialVersionUID
 * declared, the JVM derives one from the class shape, so adding or removing members makes
 * previously serialized copies unreadable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserBean implements Serializable{

    @JsonProperty("USERNAME")
    public String USERNAME;
    /**
     * The only camel-case JSON key here; the rest are upper-case.
     */
    @JsonProperty("gradeTypeVersion")
    public String gradeTypeVersion;
    @JsonProperty("SYS_VERSION")
    public String SYS_VERSION;
    @JsonProperty("USERTYPE")
    public String USERTYPE;
    @JsonProperty("SEX")
    public String SEX;
    @JsonProperty("ORGANNAME")
    public String ORGANNAME;
    @JsonProperty("SCHOOLID")
    public String SCHOOLID;
    @JsonProperty("USERID")
    public String USERID;
    public String TOKEN;


    public String getUSERNAME() {
        return USERNAME;
    }
    public void setUSERNAME(String uSERNAME) {
        USERNAME = uSERNAME;
    }
    public String getGradeTypeVersion() {
        return gradeTypeVersion;
    }
    public String getSYS_VERSION() {
        return SYS_VERSION;
    }
    public String getUSERTYPE() {
        return USERTYPE;
    }
    public String getSEX() {
        return SEX;
    }
    public String getORGANNAME() {
        return ORGANNAME;
    }
    public String getSCHOOLID() {
        return SCHOOLID;
    }
    public String getUSERID() {
        return USERID;
    }
    public void setGradeTypeVersion(String gradeTypeVersion) {
        this.gradeTypeVersion = gradeTypeVersion;
    }
    public void setSYS_VERSION(String sYS_VERSION) {
        SYS_VERSION = sYS_VERSION;
    }
    public void setUSERTYPE(String uSERTYPE) {
        USERTYPE = uSERTYPE;
    }
    public void setSEX(String sEX) {
        SEX = sEX;
    }
    public void setORGANNAME(String oRGANNAME) {
        ORGANNAME = oRGANNAME;
    }
    public void setSCHOOLID(String sCHOOLID) {
        SCHOOLID = sCHOOLID;
    }
    public void setUSERID(String uSERID) {
        USERID = uSERID;
    }
    public String getTOKEN() {
        return TOKEN;
    }
    public void setTOKEN(String tOKEN) {
        TOKEN = tOKEN;
    }
}
