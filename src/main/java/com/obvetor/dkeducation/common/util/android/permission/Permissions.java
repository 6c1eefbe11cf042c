package com.obvetor.dkeducation.common.util.android.permission;

/**
 * Permission check status <br>
 * 权限检查状态 <br>
 */
public enum Permissions {
    /**
     * Result of a permission check; NOT_FOUND is reported separately from DENIED.
     */
    GRANTED //granted 授权
    , DENIED //denied 拒绝
    , NOT_FOUND //not found 没有找到
}
