package app.net.http;

/** Ids and addresses of outside services that have no other home. */
public class HttpConstants {
    public static String adAppId = "dkeducation";
    /** The push server's host, without scheme; CometConnection adds "http://". */
    public static String pushHost = "push.example";
}
