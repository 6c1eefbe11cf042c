/*
 * Process-wide store for an access token. getInstance lazily creates one shared instance under
 * LOCK. Callers either set a token directly with setAccessToken or register a provider and ask it
 * through requestAccessToken. requestAccessToken returns null until a provider is set, and it
 * never writes its result into accessToken, so the two values are independent.
 */
package ad.access.events;

import com.huawei.hms.ads.ff;
import com.huawei.hms.ads.s;

public class AccessTokenManager {

    public static final String TAG = "AdATManager";

    public static AccessTokenManager instance;

    /**
     * Zero-length array used only as the monitor for creating the singleton.
     */
    public static final byte[] LOCK = new byte[0];

    public s accessTokenProvider;


    public String accessToken;

    public static AccessTokenManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new AccessTokenManager();
            }
            return instance;
        }
    }
    public String getAccessToken() {
        return accessToken;
    }
    public void setAccessTokenProvider(s provider) {
        accessTokenProvider = provider;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String requestAccessToken() {
        if (accessTokenProvider == null) {
            ff.V(TAG, "accessTokenProvider is null, return");
            return null;
        }
        return accessTokenProvider.Code();
    }

}
