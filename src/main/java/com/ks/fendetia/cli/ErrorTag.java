package com.ks.fendetia.cli;

/**
 * 错误TAG的统一管理
 */

public class ErrorTag {
    /* 服务器异常*/
    public static final int Error = 104 ;
    /* 退出失败 */
    public static final int SignoutError = 102;

    /* 删除离线消息失败*/
    public static final int delmessageError = 103;
}
