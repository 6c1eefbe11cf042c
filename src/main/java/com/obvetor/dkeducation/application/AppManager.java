/*
 * Keeps the logged-in user in default SharedPreferences under the key USERBEAN, hex-encoded by
 * ObjectHexCodec, and mirrors it in DKEApplication's static user. login stores the user in both
 * places. isLogin reloads the user from storage, treats a missing or empty token as logged out,
 * and maps USERTYPE to a ConstantValue identity. logout blanks the stored value, clears the static
 * user and closes the socket helper if one exists. The remaining methods get, set and blank
 * arbitrary string keys in the same preferences.
 */
package com.obvetor.dkeducation.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvetor.dkeducation.common.bean.UserBean;
import app.helper.ObjectHexCodec;

import java.io.Serializable;

/**
 * App管理类
 */

public class AppManager {

    private static AppManager instance;
    private AppManager() {
    }

    /**
     * Creates the single instance lazily on the first call, with no locking.
     */
    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 退出
     */
    public void logout(Context context) {
        SharedPreferences.Editor sp=null;
        sp= DKEApplication.getDefaultSharedPreferencesEditor();
        // Blanks the entry instead of removing the key; commit writes it synchronously before the
        // in-memory user is cleared.
        sp.putString("USERBEAN", "");
        sp.commit();
        DKEApplication.setUserBean(null);
        if (DKEApplication.getSocketHelper()!=null){
            DKEApplication.getSocketHelper().close();
        }
    }

    /**
     * 登录
     */
    public void login(Context context, UserBean userBean) {
        DKEApplication.setUserBean(userBean);
        saveUserBean(userBean);
    }

    /**
     * 判断是否登录
     */
    public boolean isLogin(Context context) {

        UserBean userBean = getUserBean();
        // The empty-token check calls equals on the literal, so a null token reaches the following
        // null test instead of throwing.
        if (userBean == null || "".equals(userBean.getTOKEN())
                || userBean.getTOKEN() == null) {
            return false;
        } else {
            DKEApplication.setUserBean(userBean);
            String userType=userBean.getUSERTYPE();
            // A USERTYPE that matches none of the four strings leaves Identity unchanged, yet the
            // method still returns true.
            if("STUDENT".equals(userType)){
                DKEApplication.Identity=ConstantValue.STUDENT;
            } else if("IN_TEACHER".equals(userType)){
                DKEApplication.Identity=ConstantValue.TEACHER;
            } else if("FAMILY".equals(userType)){
                DKEApplication.Identity=ConstantValue.FAMILY;
            }else if("EX_TEACHER".equals(userType)){
                DKEApplication.Identity=ConstantValue.UNIVERSITY;
            }
            return true;
        }
    }


    /**
     * 保存用户
     */
    public void saveUserBean(Serializable serializable) {
        String s = ObjectHexCodec.encode(serializable);
        SharedPreferences.Editor sp=null;
        sp= DKEApplication.getDefaultSharedPreferencesEditor();
        sp.putString("USERBEAN", s);
        sp.commit();
    }

    public UserBean getUserBean(){
        SharedPreferences sp= DKEApplication.getDefaultSharedPreferences();
        // The cast assumes a UserBean was stored, although saveUserBean accepts any Serializable.
        return (UserBean) ObjectHexCodec.decode(sp.getString("USERBEAN", ""));
    }

    /*
     *保存本地数据
     */
    public void saveLocalData(String key,String value){
        SharedPreferences.Editor sp=null;
        sp= DKEApplication.getDefaultSharedPreferencesEditor();
        sp.putString(key, value);
        sp.commit();
    }
    /*
    *获取本地数据
     */
    public String getLocalData(String key){
        SharedPreferences sp= DKEApplication.getDefaultSharedPreferences();
        // A missing key reads as the empty string, the same value delLocalData writes.
        return sp.getString(key, "");

    }
    /*
    *删除本地数据
     */
    public void delLocalData(String key){
        SharedPreferences.Editor sp=null;
        sp= DKEApplication.getDefaultSharedPreferencesEditor();
        sp.putString(key, "");
        sp.commit();
    }

}
