/*
 * Shared ad result codes as int constants. Positive codes fall roughly into hundreds by area:
 * request 400s, cache 610s, reward 700s, video 800s, banner 900s, splash 1100, interstitial and
 * native 1200s. Negative states are interleaved among them. cancelCode and authFailState both
 * equal -10, so a switch cannot list both as case labels. unknownCode is -1, and appLaunchTimeout
 * is 10000 with no unit shown.
 */
package app.constants;

/**
 * 通用广告结果码
 */

public interface ResultCodes {

    int requestTimeout = 424;
    int requestCancelled = 425;

    int serverError = 432;
    int networkError = 442;
    int parseError = 494;
    int authError = 496;
    int quotaError = 497;
    int adNotFound = 498;
    int invalidParam = 499;
    int pageLoadError = 500;
    int downloadError = 600;
    int installError = 601;
    int openError = 602;

    int cacheMiss = 610;
    int cacheFull = 611;
    int cacheExpired = 612;

    int rewardError = 700;
    int rewardStart = 701;
    int rewardSkipped = 702;
    int rewardTimeout = 703;
    int rewardClosed = 704;
    int rewardFailed = 705;
    int rewardRetry = 706;

    int videoStart = 800;
    int videoPause = 801;
    int videoEnd = 802;
    /**
     * This negative state sits among the video codes but is not part of the 800 range.
     * abortedState below is placed the same way.
     */
    int canceledState = -2;
    int imageLoaded = 804;
    int abortedState = -3;

    int bannerShow = 900;
    int bannerClick = 901;
    int badRequestState = -301;
    int bannerClose = 902;
    int badTokenState = -302;
    int connectFailState = -4;

    int splashShow = 1100;
    int timeoutState = -5;
    int appLaunchTimeout = 10000;
    int unknownHostState = -6;

    int interstitialShow = 1200;
    int sslErrorState = -7;
    int interstitialClick = 1201;
    int protocolState = -8;
    int interstitialClose = 1202;
    int proxyState = -9;
    int nativeShow = 1203;
    /**
     * Has the same value as cancelCode, so comparing a code against either constant matches both.
     */
    int authFailState = -10;
    int nativeClick = 1204;

    int successCode = 1001;
    int configLoaded = 1301;
    int unknownCode = -1;
    int cancelCode = -10;

    /**
     * Load codes 200 to 206 are not contiguous; 202, 203 and 205 are undefined.
     */
    int loadStart = 200;
    int loadSuccess = 201, loadFailed = 204, loadRetry = 206;

    int requestStart = 400, requestEnd = 401, requestPending = 402;
    int requestDenied = 403, requestRejected = 407, requestIgnored = 408;
    int requestDone = 421, requestQueued = 423;
}
