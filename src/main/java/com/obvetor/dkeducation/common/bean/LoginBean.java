/*
 * Holds the login reply: a result code, a description and the user's data. There are no setters or
 * constructors, so only JSON mapping fills the fields.
 */
package com.obvetor.dkeducation.common.bean;

/** The login reply; the field names are the reply's JSON keys. */
public class LoginBean {
    private String res;
    private String desc;
    private DataBean data;

    public String getRes() {
        return res;
    }

    public String getDesc() {
        return desc;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The user block of the reply. id_token keeps its underscore because it must match its JSON
     * key, and every value here arrives as a String.
     */
    public static class DataBean {
        private String id_token;
        private String userName;
        private String userId;
        private String userType;
        private String schoolId;
        private String sysVersion;
        private String gradeTypeVersion;
        private String sex;
        private String organName;

        public String getId_token() {
            return id_token;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserType() {
            return userType;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public String getSysVersion() {
            return sysVersion;
        }

        public String getGradeTypeVersion() {
            return gradeTypeVersion;
        }

        public String getSex() {
            return sex;
        }

        public String getOrganName() {
            return organName;
        }
    }
}
