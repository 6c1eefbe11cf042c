package app.core.base.config.ad;

/** Ad slot ids. */
public class AdConfig {
    public static String splashPosId = "splash";
}
