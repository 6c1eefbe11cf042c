/*
 * Holds the student profile reply: a result code, a description and a data block with the
 * student's name and class name, all filled only from JSON.
 */
package com.obvetor.dkeducation.common.bean;

/** The student profile reply. */
public class StudenMeInfoBean {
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
        private String stuName;
        private String clazzName;

        public String getStuName() {
            return stuName;
        }

        public String getClazzName() {
            return clazzName;
        }
    }
}
