/*
 * Holds the upload reply's result code and the id inside its data object, read as
 * getData().getId().
 */
package com.obvetor.dkeducation.common.bean;

/** The attachment upload reply. */
public class UploadBean {
    private String res;
    private DataBean data;

    public String getRes() {
        return res;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
