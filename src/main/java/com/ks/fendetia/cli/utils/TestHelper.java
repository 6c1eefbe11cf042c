/*
 * Holds a constant test flag and a canned JSON reply shaped like SigninBean.
 */
package com.ks.fendetia.cli.utils;

public class TestHelper {

    /**
     * test对应服务器
     */
    public static final boolean test = false;

	/**
	 * 返回的Json
	 */
	public static final String pushPost = "{\"DATA\":{\"SERVER\":\"192.168.100.190:8009\",\"TOKEN\":\"192.168.100.190:8008\"},\"RESULT\":\"\"}";

}
