/*
 * Jackson binding for a sign-in response. RESULT is a status string, and DATA carries a SERVER
 * string and a TOKEN string, each mapped from the uppercase JSON key named in its annotation.
 */
package com.ks.fendetia.cli.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 登录返回结果
 */
public class SigninBean {
    @JsonProperty("DATA")
    private SigninData DATA;
    @JsonProperty("RESULT")
    private String RESULT;
    public SigninData getDATA() {
        return DATA;
    }

    public void setDATA(SigninData DATA) {
        this.DATA = DATA;
    }

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    /**
     * Nested object under DATA. Fields missing from the JSON stay null.
     */
    public static class SigninData{
        @JsonProperty("SERVER")
        private String SERVER;
        @JsonProperty("TOKEN")
        private String TOKEN;

        public String getSERVER() {
            return SERVER;
        }

        public void setSERVER(String SERVER) {
            this.SERVER = SERVER;
        }

        public String getTOKEN() {
            return TOKEN;
        }

        public void setTOKEN(String TOKEN) {
            this.TOKEN = TOKEN;
        }
    }
}
