/*
 * Event tag strings, each equal to its constant's name.
 */
package com.obvetor.dkeducation.application;

public class EventBusTag {
    public static final String toMsgTab="toMsgTab";
    public static final String CHATLINEMSG="CHATLINEMSG";
}
