/*
 * Top-level reply holding a RESULT string and a list of PUSHMESSAGE entries.
 */
package com.ks.fendetia.cli;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class PushMessageBean implements Serializable {

    /**
     * Bound to the JSON key DATA by the annotation, not by the field name; an absent key leaves it
     * null.
     */
    @JsonProperty("DATA")
    public ArrayList<PUSHMESSAGE> PushMessage;

    @JsonProperty("RESULT")
    public String RESULT;

    public static final long serialVersionUID = -7825824232675746628L;

    public ArrayList<PUSHMESSAGE> getPushMessage(){
        return PushMessage;
    }
    public String getRESULT(){
        return RESULT;
    }
    public void setPushMessage(ArrayList<PUSHMESSAGE> pushmsgExt){
        this.PushMessage=pushmsgExt;
    }
    public void setRESULT(String RESULT){
        this.RESULT=RESULT;
    }

}
