/*
 * Holds the teacher profile reply: a result code, a description and a data block with the
 * teacher's name and organisation name, filled only from JSON.
 */
package com.obvetor.dkeducation.common.bean;

/** The teacher profile reply. */
public class TeacherMeInfoBean {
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

    public static class DataBean {
        private String teacherName;
        private String orgName;

        public String getTeacherName() {
            return teacherName;
        }

        public String getOrgName() {
            return orgName;
        }
    }
}
