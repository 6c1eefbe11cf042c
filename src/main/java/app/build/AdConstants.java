package app.build;

/**
 * Constants for ad-related configuration.
 */
public final class AdConstants {

    /**
     * Ad SDK permission strings.
     */
    public static final class Permissions {

        /**
         * Pangolin advertising SDK permission.
         */
        public static final String PERMISSION_TT_PANGOLIN = "com.obvetor.dkeducation.openadsdk.permission.TT_PANGOLIN";

        /**
         * Huawei ad SDK app install permission.
         */
        public static final String PERMISSION_HUAWEI_AD_INS = "com.obvetor.dkeducation.com.huawei.openaliance.ad.app.ins";
    }
}
