/*
 * Wraps one pushed message as two numeric ids plus its MSGBean body. FendeTiaDemo's handlers
 * receive it singly or in lists.
 */
package com.ks.fendetia.cli;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PUSHMESSAGE implements Serializable {

    /**
     * Keys at this level are lower-case, unlike the upper-case keys inside msg.
     */
    @JsonProperty("gid")
    public long gid ;

    @JsonProperty("mid")
    public long mid ;

    @JsonProperty("msg")
    public MSGBean msg;

    public static final long serialVersionUID = -7825824232675743328L;

    public long getGid(){
        return gid;
    }
    public long getMid(){
        return mid;
    }
    public MSGBean getMsg(){
        return msg;
    }
    public void setGid(long gid){
        this.gid=gid;
    }
    public void setMid(long mid){
        this.mid=mid;
    }
    public void setMsg(MSGBean msg){
        this.msg=msg;
    }

}
