/*
 * Pretty-prints a JSON object or array string and logs it at debug level, one line per call, each
 * prefixed with a box-drawing bar. The output sits between printLine(tag, true) and printLine(tag,
 * false) and is headed by headString.
 */
package com.ks.fendetia.cli.utils.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonLog extends BaseLog {

    public static void printJson(String tag, String msg, String headString) {

        String message;

        try {
            // A null msg throws NullPointerException here, which the JSONException handler does
            // not catch.
            if (msg.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(msg);
                message = jsonObject.toString(JSON_INDENT);
            } else if (msg.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(msg);
                message = jsonArray.toString(JSON_INDENT);
            } else {
                message = msg;
            }
        } catch (JSONException e) {
            message = msg;
        }

        printLine(tag, true);
        message = headString + LINE_SEPARATOR + message;
        // Splitting after the header is prepended lets the header and every JSON line get the same
        // bar prefix.
        String[] lines = message.split(LINE_SEPARATOR);
        for (String line : lines) {
            Log.d(tag, "\u2551 " + line);
        }
        printLine(tag, false);
    }

}
