/*
 * Jackson binding for a paged dialog-message response. RESULT and DESC are plain strings, and DATA
 * holds one page of MSGBean entries with its paging numbers. Each JsonProperty annotation maps an
 * uppercase JSON key to the field of the same name, so renaming a field leaves deserialization
 * intact, but changing an annotation does not.
 */
package com.ks.fendetia.cli.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ks.fendetia.cli.MSGBean;

import java.util.ArrayList;

public class GetdialogMessage {
    @JsonProperty("DESC")
    private String DESC;
    @JsonProperty("DATA")
    private Data DATA;
    @JsonProperty("RESULT")
    private String RESULT;

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    public String getDESC() {
        return DESC;
    }

    public void setDESC(String DESC) {
        this.DESC = DESC;
    }

    public Data getDATA() {
        return DATA;
    }

    public void setDATA(Data DATA) {
        this.DATA = DATA;
    }

    /**
     * Nested page payload read from the DATA key. The int fields default to 0 and LIST stays null
     * when the JSON leaves those keys out, so callers should check LIST before iterating.
     */
    public static class Data{
        @JsonProperty("LIST")
        private ArrayList<MSGBean> LIST;
        /**
         * Together with PAGENUM, these are read from the response as given; nothing here checks
         * that PAGENUM stays within MAXPAGE.
         */
        @JsonProperty("PAGESIZE")
        private int PAGESIZE;
        @JsonProperty("PAGENUM")
        private int PAGENUM;
        @JsonProperty("MAXPAGE")
        private int MAXPAGE;

        public ArrayList<MSGBean> getLIST() {
            return LIST;
        }

        public void setLIST(ArrayList<MSGBean> LIST) {
            this.LIST = LIST;
        }

        public int getPAGESIZE() {
            return PAGESIZE;
        }

        public void setPAGESIZE(int PAGESIZE) {
            this.PAGESIZE = PAGESIZE;
        }

        public int getPAGENUM() {
            return PAGENUM;
        }

        public void setPAGENUM(int PAGENUM) {
            this.PAGENUM = PAGENUM;
        }

        public int getMAXPAGE() {
            return MAXPAGE;
        }

        public void setMAXPAGE(int MAXPAGE) {
            this.MAXPAGE = MAXPAGE;
        }
    }


}
