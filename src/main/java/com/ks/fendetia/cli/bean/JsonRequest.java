/*
 * Static builders that turn plain arguments into the JSON text or objects sent in requests. Each
 * method fills an org.json JSONObject with fixed uppercase keys and returns it, as a string in all
 * but one case. senderJson returns the object itself so it can be passed as the sender argument of
 * pushmessage2dialogJson and nest there as a sub-object rather than as a quoted string.
 */
package com.ks.fendetia.cli.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json请求处理
 */
public class JsonRequest {


    /**
     * 发送指定dialogID的信息
     */
    public static String pushmessage2dialogJson(String message, String dialogid, String token, Object sender) {
        JSONObject object = new JSONObject();
        // A JSONException is printed and the method still returns whatever keys were added before
        // the failure.
        try {
            object.put("MESSAGE", message);
            object.put("DIALOGID", dialogid);
            object.put("TOKEN", token);
            // Pass the JSONObject from senderJson here, so SENDER is written as a nested object
            // with UID and PLATFORM.
            object.put("SENDER", sender);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }



    /**
     * JSON(msg)，VOICE类型附带VOICETIME
     */
    public static String messageJson(String type, String messageType, String message, String voicetime) {
        JSONObject object = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            object.put("TYPE", type);
            data.put("MESSAGE_TYPE", messageType);
            data.put("MESSAGE", message);
            // messageType must be non-null, because equals is called on it. VOICETIME is added
            // only for "VOICE", so for "TEXT" the DATA object has just MESSAGE_TYPE and MESSAGE.
            if (messageType.equals("VOICE")) {
                data.put("VOICETIME", voicetime);
            }
            object.put("DATA", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    /**
     * Returns the JSONObject itself rather than its toString, so it embeds structurally when put
     * into another JSONObject.
     */
    public static Object senderJson(String uid, String platform) {
        JSONObject object = new JSONObject();
        try {
            object.put("UID", uid);
            object.put("PLATFORM", platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }



    public static String getofflinemsgJson(String userId, String token, long MaxMsgId) {
        JSONObject object = new JSONObject();
        try {
            object.put("KEY", userId);
            object.put("TOKEN", token);
            // The id is written as a string, so 42 becomes "MID":"42" rather than a JSON number.
            object.put("MID", String.valueOf(MaxMsgId));
        } catch (Exception e) {

        }
        return object.toString();
    }

    public static String clearofflinemsgJson(String userId, String token) {
        JSONObject object = new JSONObject();
        try {
            object.put("KEY", userId);
            object.put("TOKEN", token);
        } catch (Exception e) {

        }
        return object.toString();
    }


    /**
     * PAGESIZE and PAGENUM are stored as JSON numbers, which matches the int fields
     * GetdialogMessage.Data reads back.
     */
    public static String getdialogmessageJson(String dialogid, String token, int pagesize, int pagenum) {
        JSONObject object = new JSONObject();
        try {
            object.put("DIALOGID", dialogid);
            object.put("TOKEN", token);
            object.put("PAGESIZE", pagesize);
            object.put("PAGENUM", pagenum);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
