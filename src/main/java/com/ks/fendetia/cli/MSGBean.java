/*
 * Holds one chat message that Jackson fills from a JSON object with upper-case keys, with the
 * sender's platform and UID in the nested SENDER class. PUSHMESSAGE embeds it as its msg body.
 * Both classes are Serializable, and each fixed serialVersionUID ties the serialized form to its
 * field set.
 */
package com.ks.fendetia.cli;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class MSGBean implements Serializable {
    @JsonProperty("DIALOGID")
    public String DIALOGID;

    @JsonProperty("MESSAGE")
    public String MESSAGE;

    @JsonProperty("MID")
    public String MID;

    @JsonProperty("RECEIVERUID")
    public String RECEIVERUID;

    /**
     * Filled from a nested JSON object rather than a string; a missing key leaves it null.
     */
    @JsonProperty("SENDER")
    public SENDER SENDER;

    @JsonProperty("SENDERPLATFORM")
    public String SENDERPLATFORM;

    /**
     * Changing this constant makes earlier serialized instances fail to deserialize with
     * InvalidClassException.
     */
    public static final long serialVersionUID = -7825824232455743328L;

    public String getDIALOGID(){
        return DIALOGID;
    }
    public String getMESSAGE(){
        return MESSAGE;
    }
    public String getMID(){
        return MID;
    }
    public String getRECEIVERUID(){
        return RECEIVERUID;
    }
    public SENDER getSENDER(){
        return SENDER;
    }
    public String getSENDERPLATFORM(){
        return SENDERPLATFORM;
    }
    public void setDIALOGID(String DIALOGID){
        this.DIALOGID=DIALOGID;
    }
    public void setMESSAGE(String MESSAGE){
        this.MESSAGE=MESSAGE;
    }
    public void setMID(String MID){
        this.MID=MID;
    }
    public void setRECEIVERUID(String RECEIVERUID){
        this.RECEIVERUID=RECEIVERUID;
    }
    public void setSENDER(SENDER SENDER){
        this.SENDER=SENDER;
    }
    public void setSENDERPLATFORM(String SENDERPLATFORM){
        this.SENDERPLATFORM=SENDERPLATFORM;
    }
    /**
     * Static so Jackson can build it without an enclosing MSGBean instance.
     */
    public static class SENDER implements Serializable {
        @JsonProperty("PLATFORM")
        public String PLATFORM;

        @JsonProperty("UID")
        public String UID;

        public static final long serialVersionUID = -7625414232455743326L;

        public String getPLATFORM(){
            return PLATFORM;
        }
        public String getUID(){
            return UID;
        }
        public void setPLATFORM(String PLATFORM){
            this.PLATFORM=PLATFORM;
        }
        public void setUID(String UID){
            this.UID=UID;
        }

    }
}
