/*
 * Models a typed message envelope: a TYPE string plus a DATA object that carries the text, its
 * message type, a voice-time string and a numeric timestamp. Jackson binds every field by its
 * upper-case key.
 */
package com.ks.fendetia.cli.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class GoMessage implements Serializable {
    /**
     * Changing this value breaks deserialization of GoMessage instances serialized before the
     * change.
     */
    public static final long serialVersionUID = -7825414232455743328L;
    @JsonProperty("DATA")
    public MESSAGEDATA DATA;
    @JsonProperty("TYPE")
    public String TYPE;
    public MESSAGEDATA getDATA() {
        return this.DATA;
    }

    public String getTYPE() {
        return this.TYPE;
    }

    public void setDATA(MESSAGEDATA DATA) {
        this.DATA = DATA;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    /**
     * Static nested, so Jackson can create it without an outer GoMessage.
     */
    public static class MESSAGEDATA implements Serializable {
        /**
         * The same number as MessageBean's; Java checks it only against streams of this same
         * class.
         */
        public static final long serialVersionUID = -7625414232455743328L;

        @JsonProperty("MESSAGE")
        public String MESSAGE;
        @JsonProperty("MESSAGE_TIME")
        public long  MESSAGE_TIME;
        @JsonProperty("MESSAGE_TYPE")
        public String MESSAGE_TYPE;
        /**
         * Kept as a string, unlike MESSAGE_TIME, so no numeric parsing happens here.
         */
        @JsonProperty("VOICETIME")
        public String VOICETIME;


        public String getMESSAGE() {
            return MESSAGE;
        }

        public long getMESSAGE_TIME() {
            return MESSAGE_TIME;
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

        public void setMESSAGE_TIME(long MESSAGE_TIME) {
            this.MESSAGE_TIME = MESSAGE_TIME;
        }

        public void setMESSAGE_TYPE(String MESSAGE_TYPE) {
            this.MESSAGE_TYPE = MESSAGE_TYPE;
        }

        public void setVOICETIME(String VOICETIME) {
            this.VOICETIME = VOICETIME;
        }
    }
}
