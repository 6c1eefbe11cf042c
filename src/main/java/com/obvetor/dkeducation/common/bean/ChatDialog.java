/*
 * Holds one chat conversation, bound to JSON through Jackson's upper-case @JsonProperty keys and
 * to a local table through @Column, with DIALOGID as the @Primarykey. Each public field also has a
 * plain getter and setter.
 */
package com.obvetor.dkeducation.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obvetor.dkeducation.common.db.Column;
import com.obvetor.dkeducation.common.db.Primarykey;

import java.io.Serializable;

public class ChatDialog implements Serializable {

    /**
     * Kept fixed so serialized instances still deserialize; changing it makes those fail with
     * InvalidClassException.
     */
    public static final long serialVersionUID = -191535437022282810L;
    @Column
    @JsonProperty("CHILDRENIMG")
    public String CHILDRENIMG;
    @Column
    @JsonProperty("CHILDRENNAME")
    public String CHILDRENNAME;
    /**
     * The stored row key, so two dialogs with the same DIALOGID share one key value in the table.
     */
    @Column
    @Primarykey
    @JsonProperty("DIALOGID")
    public String DIALOGID;
    // 最后一条消息
    @Column
    @JsonProperty("LASTMSG")
    public String LASTMSG ;
    /**
     * The count of new messages is kept as a string, so callers must parse it before doing
     * arithmetic.
     */
    @Column
    @JsonProperty("NUMNEWMSG")
    public String NUMNEWMSG ;
    @Column
    @JsonProperty("RELATION")
    public String RELATION ;

    public String getTEACHER_ID() {
        return TEACHER_ID;
    }

    public void setTEACHER_ID(String TEACHER_ID) {
        this.TEACHER_ID = TEACHER_ID;
    }

    @Column
    @JsonProperty("TEACHER_ID")
    public String TEACHER_ID ;
    /**
     * A primitive long, so it reads 0 rather than null when the JSON has no TIMESTAMP key.
     */
    @Column
    @JsonProperty(value = "TIMESTAMP")
    public long TIMESTAMP ;
    @Column
    @JsonProperty("UID")
    public String UID ;

    public String getCHILDRENIMG() {
        return CHILDRENIMG;
    }
    public String getCHILDRENNAME() {
        return CHILDRENNAME;
    }
    public String getDIALOGID() {
        return DIALOGID;
    }
    public String getLASTMSG() {
        return LASTMSG;
    }
    public String getNUMNEWMSG() {
        return NUMNEWMSG;
    }
    public String getRELATION() {
        return RELATION;
    }
    public long getTIMESTAMP() {
        return TIMESTAMP;
    }
    public String getUID() {
        return UID;
    }
    public void setCHILDRENIMG(String cHILDRENIMG) {
        CHILDRENIMG = cHILDRENIMG;
    }
    public void setCHILDRENNAME(String cHILDRENNAME) {
        CHILDRENNAME = cHILDRENNAME;
    }
    public void setDIALOGID(String dIALOGID) {
        DIALOGID = dIALOGID;
    }
    public void setLASTMSG(String lASTMSG) {
        LASTMSG = lASTMSG;
    }
    public void setNUMNEWMSG(String nUMNEWMSG) {
        NUMNEWMSG = nUMNEWMSG;
    }
    public void setRELATION(String rELATION) {
        RELATION = rELATION;
    }
    public void setTIMESTAMP(long tIMESTAMP) {
        TIMESTAMP = tIMESTAMP;
    }
    public void setUID(String uID) {
        UID = uID;
    }

}
