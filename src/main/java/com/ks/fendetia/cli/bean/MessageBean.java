/*
 * Holds a message's text, its type and a voice-time value as strings bound to upper-case JSON
 * keys. It has the same three fields as GoMessage.MESSAGEDATA but no timestamp.
 */
package com.ks.fendetia.cli.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class MessageBean implements Serializable {
    public static final long serialVersionUID = -7625414232455743328L;

    /**
     * Every field is a String, so a key missing from the JSON leaves it null.
     */
    @JsonProperty("MESSAGE")
    public String MESSAGE;
    @JsonProperty("MESSAGE_TYPE")
    public String MESSAGE_TYPE;
    @JsonProperty("VOICETIME")
    public String VOICETIME;

    public String getMESSAGE() {
        return MESSAGE;
    }

    public String getMESSAGE_TYPE() {
        return MESSAGE_TYPE;
    }

    public String getVOICETIME() {
        return VOICETIME;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public void setMESSAGE_TYPE(String MESSAGE_TYPE) {
        this.MESSAGE_TYPE = MESSAGE_TYPE;
    }

    public void setVOICETIME(String VOICETIME) {
        this.VOICETIME = VOICETIME;
    }
}
