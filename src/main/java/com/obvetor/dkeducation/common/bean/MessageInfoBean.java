/*
 * Describes one chat message stored in a local table through @Column fields, keyed by
 * MESSAGE_TIME. Unlike ChatDialog it has no Jackson annotations, and it links to a conversation
 * only through the DIALOGID string.
 */
package com.obvetor.dkeducation.common.bean;

import com.obvetor.dkeducation.common.db.Column;
import com.obvetor.dkeducation.common.db.Primarykey;

import java.io.Serializable;

public class MessageInfoBean  implements Serializable {
    /**
     * Declared explicitly, so the JVM does not derive the version from the class layout; adding
     * fields keeps older serialized forms readable.
     */
    public static final long serialVersionUID = 1L;

    /**
     * Leaves every field at its default: null strings and a MESSAGE_TIME of 0.
     */
    public MessageInfoBean (){

    }

    /**
     * Fills every column except OFFLINEMESSAGE, which stays null until setOFFLINEMESSAGE is
     * called.
     */
    public MessageInfoBean(String dialogid, String clientID,
                           String message, String message_Type, String voicetime,
                           long messageTime, String state
    ) {
        super();
        this.DIALOGID = dialogid;
        this.CLIENTID = clientID;
        this.MESSAGE = message;
        this.MESSAGE_TYPE = message_Type;
        this.VOICETIME = voicetime;
        this.MESSAGE_TIME = messageTime;
        this.STATE = state;
    }

    @Column
    public String DIALOGID; // 对话ID

    @Column
    public String CLIENTID; // 发送者的ID

    @Column
    public String MESSAGE; // 消息的内容

    @Column
    public String MESSAGE_TYPE; // 消息的类型

    /**
     * The length is stored as text, not as a number.
     */
    @Column
    public String VOICETIME ; // 音频文件的长度


    /**
     * The send time is the primary key, so two messages with equal MESSAGE_TIME, even in different
     * dialogs, share one key value.
     */
    @Column
    @Primarykey
    public long MESSAGE_TIME ; // 发送的时间

    @Column
    public String STATE; // 记录状态

    @Column
    public String OFFLINEMESSAGE; // 记录 是不是离线消息

    public String getOFFLINEMESSAGE() {
        return OFFLINEMESSAGE;
    }
    public void setOFFLINEMESSAGE(String oFFLINEMESSAGE) {
        OFFLINEMESSAGE = oFFLINEMESSAGE;
    }

    public String getCLIENTID() {
        return CLIENTID;
    }

    public String getDIALOGID() {
        return DIALOGID;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public long getMESSAGE_TIME() {
        return MESSAGE_TIME;
    }

    public String getMESSAGE_TYPE() {
        return MESSAGE_TYPE;
    }

    public String getSTATE() {
        return STATE;
    }

    public String getVOICETIME() {
        return VOICETIME;
    }

    public void setCLIENTID(String cLIENTID) {
        CLIENTID = cLIENTID;
    }

    public void setDIALOGID(String dIALOGID) {
        DIALOGID = dIALOGID;
    }

    public void setMESSAGE(String mESSAGE) {
        MESSAGE = mESSAGE;
    }

    public void setMESSAGE_TIME(long mESSAGE_TIME) {
        MESSAGE_TIME = mESSAGE_TIME;
    }

    public void setMESSAGE_TYPE(String mESSAGE_TYPE) {
        MESSAGE_TYPE = mESSAGE_TYPE;
    }

    public void setSTATE(String sTATE) {
        STATE = sTATE;
    }

    public void setVOICETIME(String vOICETIME) {
        VOICETIME = vOICETIME;
    }
}
