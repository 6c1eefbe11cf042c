/*
 * Holds the message list reply: a result code, a description and the list of messages, filled only
 * from JSON since there are no setters.
 */
package com.obvetor.dkeducation.common.bean;

import java.util.List;

/** The message list reply. */
public class TabMessageListBean {
    private String res;
    private String desc;
    private List<MessageBean> data;

    public String getRes() {
        return res;
    }

    public String getDesc() {
        return desc;
    }

    public List<MessageBean> getData() {
        return data;
    }

    /** A message; createTime is in epoch milliseconds. */
    public static class MessageBean {
        /**
         * id is the only int field; type, title and createTime stay strings.
         */
        private int id;
        private String type;
        private String title;
        private String createTime;

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
