/*
 * Small HTTP helpers built on HttpURLConnection. getURL assembles an address with a query string.
 * get and post return the whole body and let IOException reach the caller. pushPost, delPost and
 * Post send form-style POSTs, read only the first response line and return null when an
 * IOException occurs. Every request goes through getHttpURLConnection, which sets the method,
 * disables caching and adds form and charset headers.
 */
package com.ks.fendetia.cli.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtils {
    private static final String TAG = "httpclient";

    public static String getURL(String proto, String servletName, Integer port,
                                String resource, Object... keyValues) {
        StringBuilder buf = new StringBuilder();
        buf.append(proto);
        buf.append("://");
        buf.append(servletName);
        buf.append(":");
        buf.append(port);
        buf.append("/");
        buf.append(resource);
        if (keyValues != null) {
            for (int i = 0; i < keyValues.length; i += 2) {
                if (i == 0) {
                    buf.append("?");
                } else {
                    buf.append("&");
                }
                buf.append(keyValues[i]);
                buf.append("=");
                buf.append(keyValues[i + 1]);
            }
        }
        return buf.toString();
    }

    public static String get(String url) throws IOException {
        HttpURLConnection conn = null;
        try {
            conn = getHttpURLConnection(url, "GET");
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder buf = new StringBuilder();
            String line;
            while (null != (line = reader.readLine())) {
                // readLine strips line endings, so each line gets "\r\n" back and the result
                // always ends with one unless the body is empty.
                buf.append(line).append("\r\n");
            }
            return (buf.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static String pushPost(String url, String postBody) {
        String result = null;
        try {
            HttpURLConnection conn = getHttpURLConnection(url, "POST");
            // A 20-second connect timeout is set only here, so the other methods keep the
            // connection default.
            conn.setConnectTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
            // With a null body nothing is written, and the request is still sent when the response
            // stream is opened.
            if (postBody != null) {
                // The writer uses the platform default charset, unlike post, which writes UTF-8.
                OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());
                out.write(postBody);
                out.flush();
                out.close();
            }
            InputStream is = conn.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            // Only the first response line is kept, and any further lines are discarded.
            result = br.readLine();
            System.out.println(url + "\n\r" + postBody + "\n\r" + result);
            br.close();
            isr.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends a body of the form "&key=value", with a leading ampersand and no encoding of key. Any
     * IOException leaves the result null, with nothing printed.
     */
    public static String delPost(String url, String key) {
        String result = null;
        try {
            HttpURLConnection conn = getHttpURLConnection(url, "POST");
            // 输入流
            conn.setDoInput(true);
            // 输出流
            conn.setDoOutput(true);
            // 取消缓存
            conn.setUseCaches(false);
            conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
            // 连接
            conn.connect();
            // 请求字符串
            String param = "&key=" + key;
            // 获得输出流
            OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());
            // 写入
            osw.write(param);
            // 流刷新
            osw.flush();
            // 关闭流
            osw.close();

            // 获得返回信息
            InputStream is = conn.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            result = br.readLine();
            System.out.println("清除" + result);
            br.close();
            isr.close();
            is.close();
        } catch (IOException e) {
        }
        return result;
    }


    /**
     * Joins every map entry as key=value, adds "&" after each, then cuts the last character to
     * drop the trailing "&". For {a=1, b=2} the body is "a=1&b=2", in the map's iteration order.
     * An empty map makes substring(0, -1) throw StringIndexOutOfBoundsException, which this
     * IOException handler does not catch.
     */
    public static String Post(String url, Map<String, String> mapPost) {
        String json = null;
        try {
            HttpURLConnection conns = getHttpURLConnection(url, "POST");
            // 输入流
            conns.setDoInput(true);
            // 输出流
            conns.setDoOutput(true);
            // 取消缓存
            conns.setUseCaches(false);
            conns.setRequestProperty("content-type", "application/x-www-form-urlencoded");
            // 连接
            conns.connect();
            // 请求字符串
            StringBuffer strBufs = new StringBuffer();
            for (String key : mapPost.keySet()) {
                strBufs.append(key + "=" + mapPost.get(key));
                strBufs.append("&");
            }
            String strBuf = strBufs.toString();
            // 请求字符串
            String param = strBuf.substring(0, strBuf.length() - 1);
            // 获得输出流
            OutputStreamWriter osws = new OutputStreamWriter(conns.getOutputStream());
            // 写入
            osws.write(param);
            // 流刷新
            osws.flush();
            // 关闭流
            osws.close();

            // 获得返回信息
            InputStream iss = conns.getInputStream();
            InputStreamReader isrs = new InputStreamReader(iss);
            BufferedReader brs = new BufferedReader(isrs);
            // Like pushPost, this keeps only the first line of the response.
            json = brs.readLine();
            System.out.println("清除" + json);
            brs.close();
            isrs.close();
            iss.close();
        } catch (IOException e) {
        }
        return json;
    }


    /**
     * Writes the body as UTF-8 and returns every response line, each followed by "\r\n".
     * IOException propagates, and the connection is disconnected in finally.
     */
    public static String post(String url, String postBody) throws IOException {
        HttpURLConnection conn = null;
        try {
            conn = getHttpURLConnection(url, "POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(postBody);
            // flush sends the buffered body before the response is read. Without it,
            // getInputStream could run before the body was fully written.
            writer.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder buf = new StringBuilder();
            String line;
            while (null != (line = reader.readLine())) {
                buf.append(line).append("\r\n");
            }
            return (buf.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Only configures the connection and does not open the socket, which happens on connect or on
     * the first stream access. The Content-Type set here is repeated in lowercase by some callers,
     * but header names are case-insensitive in HTTP.
     */
    private static HttpURLConnection getHttpURLConnection(String url, String method)
            throws IOException {
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setRequestMethod(method);
        conn.setUseCaches(false);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setRequestProperty("Charset", "UTF-8");
        return conn;
    }

    /**
     * Runs one sample GET against a fixed address and prints the body to standard error.
     */
    public static void main(String args[]) throws IOException {
        String key = "demo-user";
        String servers = get("http://203.0.113.10/server/get?key=" + key + "&proto=2");
        System.err.println(servers);
    }
}
