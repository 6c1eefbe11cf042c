package com.obvetor.dkeducation.common.bean;

/** One choice of the Msg tab's category popup: the value sent, and its label. */
public class TabMsgCategory {
    private final String type;
    private final String name;

    public TabMsgCategory(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
