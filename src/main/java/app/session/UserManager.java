package app.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvetor.dkeducation.application.ConstantValue;
import com.obvetor.dkeducation.application.DKEApplication;
import com.obvetor.dkeducation.common.bean.UserBean;

import app.helper.ObjectHexCodec;

import java.io.Serializable;

/**
 * User session manager.
 * <p>
 * Provides saving, restoring and clearing of user information.
 */
public class UserManager {
    public static UserManager instance;

    /**
     * Creates the shared instance on the first call. Every later call returns that same object.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Saves the user login information.
     *
     * @param context Context
     * @param userBean User login information
     */
    public void saveUser(Context context, UserBean userBean) {
        // Memory is updated before storage. restoreSession later rebuilds the in-memory bean from
        // the stored copy.
        DKEApplication.setUserBean(userBean);
        saveUserBean(userBean);
    }

    /**
     * Restores user sessions from local storage.
     *
     * @param context Context
     * @return True if user session successfully restored
     */
    public boolean restoreSession(Context context) {
        UserBean userBean = loadUserBean();
        // A bean whose token is null or empty counts as no session. Nothing is set in memory and
        // false is returned.
        if (userBean != null && !"".equals(userBean.getTOKEN()) && userBean.getTOKEN() != null) {
            DKEApplication.setUserBean(userBean);
            // Set identity based on user type
            String userType = userBean.getUSERTYPE();
            // These strings match the StatusConstants role names. An unmatched type leaves
            // Identity as it was but still returns true.
            if ("STUDENT".equals(userType)) {
                DKEApplication.Identity = ConstantValue.STUDENT;
            } else if ("IN_TEACHER".equals(userType)) {
                DKEApplication.Identity = ConstantValue.TEACHER;
            } else if ("FAMILY".equals(userType)) {
                DKEApplication.Identity = ConstantValue.FAMILY;
            } else if ("EX_TEACHER".equals(userType)) {
                DKEApplication.Identity = ConstantValue.UNIVERSITY;
            }
            return true;
        }
        return false;
    }

    /**
     * Clears the user session: the stored user bean, the user bean in memory
     * and the socket connection.
     *
     * @param context Context (unused)
     */
    public void logout(Context context) {
        SharedPreferences.Editor editor = DKEApplication.getDefaultSharedPreferencesEditor();
        // The key gets the empty string that loadUserBean also uses as its default, so a cleared
        // entry and a missing one decode alike.
        editor.putString("USERBEAN", "");
        editor.commit();

        // Clear user bean from memory
        DKEApplication.setUserBean(null);

        // Disconnect socket
        if (DKEApplication.getSocketHelper() != null) {
            DKEApplication.getSocketHelper().close();
        }
    }

    /**
     * Gets local string values from SharedPreferences.
     */
    public String getPreference(String key) {
        // A missing key and a cleared key both return "", so callers cannot tell them apart.
        return DKEApplication.getDefaultSharedPreferences().getString(key, "");
    }

    /**
     * Save user object to SharedPreferences (serialized as a string).
     *
     * @param object User bean to save
     */
    public void saveUserBean(Serializable object) {
        String userBeanHex = ObjectHexCodec.encode(object);
        SharedPreferences.Editor editor = DKEApplication.getDefaultSharedPreferencesEditor();
        editor.putString("USERBEAN", userBeanHex);
        editor.commit();
    }

    /**
     * Load user bean from SharedPreferences.
     *
     * @return User bean or null if not found
     */
    public UserBean loadUserBean() {
        String userBeanHex = DKEApplication.getDefaultSharedPreferences().getString("USERBEAN", "");
        // The cast holds only if saveUserBean was given a UserBean. Any other Serializable fails
        // here with a ClassCastException.
        return (UserBean) ObjectHexCodec.decode(userBeanHex);
    }

    /**
     * Saves local string values to SharedPreferences.
     *
     * @param key Key name
     * @param value Value to save
     */
    public void putPreference(String key, String value) {
        SharedPreferences.Editor editor = DKEApplication.getDefaultSharedPreferencesEditor();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Clear local string values in SharedPreferences.
     *
     * @param key Key name to clear
     */
    public void clearPreference(String key) {
        SharedPreferences.Editor editor = DKEApplication.getDefaultSharedPreferencesEditor();
        // The key is emptied rather than removed, so getPreference still returns "".
        editor.putString(key, "");
        editor.commit();
    }
}
