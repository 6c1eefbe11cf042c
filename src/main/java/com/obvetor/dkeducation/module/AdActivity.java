/*
 * Decides on launch whether to show a splash ad or go straight to HomeWebActivity. It waits up to
 * ten seconds for the application's ad-init result: on Android 12 and up by holding the system
 * splash screen through a polled keep-on-screen condition, and below that with a CountDownTimer.
 * Once ad init succeeds, startSplashAd checks the "isOpenAd" preference and waits for the ad
 * container's size. loadSplashAd then requests the ad, shows it when it loads, and routes to home
 * on error or close. The click and pause flags hand navigation to onResume once the user has
 * clicked the ad.
 */
package com.obvetor.dkeducation.module;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import cj.mobile.CJSplash;
import cj.mobile.listener.CJSplashListener;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.application.DKEApplication;

import app.core.base.config.ad.AdConfig;
import app.session.UserManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdActivity extends AppCompatActivity {
    public FrameLayout splashContainer;
    public CJSplash splashAd;

    /**
     * Set by the SDK onClick callback; from then on every onResume launches home and finishes.
     */
    public boolean adClicked;
    /**
     * Becomes true only on a pause after a click, and makes onClose skip its own navigation so
     * that onResume is the one launching home.
     */
    public boolean leftDuringAd;

    public CountDownTimer timeoutTimer;

    /**
     * Keeps the pre-S timer from starting the ad more than once; set at the top of startSplashAd.
     */
    public AtomicBoolean adStarted;
    public AtomicBoolean adShown;

    // 关闭时不使用过渡动画
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Clears the entry transition, matching the zero-animation finish().
        this.overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        adStarted = new AtomicBoolean(false);
        adShown = new AtomicBoolean(false);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(R.color.white);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // elapsedRealtime is monotonic, so wall-clock changes cannot stretch or cut the
            // ten-second wait.
            final long startTime = SystemClock.elapsedRealtime();

            SplashScreen splashScreen = SplashScreen.installSplashScreen(this);

            // The splash stays while this returns true. For example, at 10001 ms elapsed it goes
            // home and releases the splash.
            splashScreen.setKeepOnScreenCondition(
                    () -> {
                        if (SystemClock.elapsedRealtime() - startTime > 10000) {
                            try {
                                goToHome();
                            } catch (Exception e) {
                                Log.e("AdActivity", "Failed to start HomeWebActivity", e);
                            }
                            return false;
                        } else {
                            // Null means init has not finished. False is handled like null here,
                            // so this path keeps waiting until the timeout, unlike the timer path.
                            Boolean adInitSuccess = DKEApplication.getAdInitSuccess();

                            if (adInitSuccess != null && adInitSuccess) {
                                try {
                                    startSplashAd();
                                } catch (Exception e) {
                                    Log.e("AdActivity", "Failed to start ad", e);
                                    goToHome();
                                }
                                // Releases the splash after the ad attempt, whether it started or
                                // fell back to home.
                                return false;
                            }
                        }

                        return true;
                    }
            );
        } else {
            // Polls about 100 times, once every 100 ms; onFinish goes home only if no tick has
            // cancelled the timer.
            timeoutTimer = new CountDownTimer(10000, 100) {
                @Override
                public void onFinish() {
                    goToHome();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    Boolean adInitSuccess = DKEApplication.getAdInitSuccess();

                    if (adInitSuccess != null) {
                        if (adInitSuccess) {
                            if (!adStarted.get()) {
                                // Cancelling first stops further ticks and the onFinish fallback
                                // before the ad is started on the UI thread.
                                cancel();

                                runOnUiThread(() -> {
                                    try {
                                        startSplashAd();
                                    } catch (Exception e) {
                                        Log.e("AdActivity", "Failed to start ad", e);
                                        goToHome();
                                    }
                                });
                            }
                        } else {
                            // On this path a failed init goes home at once instead of waiting out
                            // the timeout.
                            goToHome();
                        }
                    }
                }
            };
            timeoutTimer.start();
        }
    }

    @Override
    public void onDestroy() {
        // Exceptions are swallowed so that super.onDestroy always runs.
        try {
            if (splashAd != null) {
                splashAd.destroy();
            }

            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (adClicked) {
            leftDuringAd = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adClicked) {
            // After a click, coming back sends the user home even if the ad never reported close.
            startActivity(new Intent(this, HomeWebActivity.class));
            finish();
        }
    }

    private void startSplashAd() {
        adStarted.set(true);

        Log.e("Orin", "开始加载广告");

        // The layout is inflated only once the ad path is chosen, so the white window background
        // shows until then.
        setContentView(R.layout.activity_ad);

        // Only the exact string "true" enables the ad; any other value, including null, goes home.
        if ("true".equals(UserManager.getInstance().getPreference("isOpenAd"))) {
            splashAd = new CJSplash();

            splashContainer = findViewById(R.id.fl_splash);
            // A width of zero means the container is not laid out yet. The listener waits for the
            // first layout pass, loads the ad with the measured size, and removes itself so the ad
            // loads once.
            if (splashContainer.getWidth() == 0) {
                splashContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        loadSplashAd(splashContainer.getWidth(), splashContainer.getHeight());
                        splashContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            } else {
                // If the container is already measured, the load is delayed 200 ms on a background
                // thread and then posted to the UI thread; an interrupt skips the load entirely.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadSplashAd(splashContainer.getWidth(), splashContainer.getHeight());
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } else {
            startActivity(new Intent(this, HomeWebActivity.class));
            finish();
        }
    }

    private void loadSplashAd(int width, int height) {
        // Wall-clock start, used only for the elapsed times logged in onError and onLoad.
        final long startTime = System.currentTimeMillis();

        Log.e("广告请求日志：", "开屏调用start" + width + "====" + height);
        splashAd.loadAd(this, AdConfig.splashPosId, width, height, new CJSplashListener() {
            @Override
            public void onError(String id, String msg) {
                long endTime = System.currentTimeMillis();

                Log.e("ly_ad", "onError" + msg);
                Log.e("广告请求日志：", "开屏回调onError,time:" + ((endTime - startTime)));
                startActivity(new Intent(AdActivity.this, HomeWebActivity.class));
                finish();

            }

            @Override
            public void onShow() {
                Log.e("ly_ad", "onShow");
                adShown.set(true);
            }

            @Override
            public void onClick() {
                Log.e("ly_ad", "onClick");
                adClicked = true;
            }

            @Override
            public void onLoad() {
                Log.e("ly_ad", "onLoad");
                long endTime = System.currentTimeMillis();
                Log.e("广告请求日志：", "开屏回调onLoad,time:" + ((endTime - startTime)));
                // The ad is shown into the container only after the SDK reports it loaded.
                splashAd.showAd(AdActivity.this, splashContainer);
            }

            @Override
            public void onClose() {
                Log.e("ly_ad", "onClose");
                // If the user left after clicking, onResume has already handled or will handle
                // navigation.
                if (!leftDuringAd) {
                    Intent intent = new Intent(AdActivity.this, HomeWebActivity.class);
                    AdActivity.this.startActivity(intent);
                    AdActivity.this.finish();
                }
            }
        });
    }

    /**
     * Shared fallback for the timeout and failure paths; a failed launch is logged rather than
     * thrown.
     */
    private void goToHome() {
        try {
            startActivity(new Intent(this, HomeWebActivity.class));
            finish();
        } catch (Exception e) {
            Log.e("AdActivity", "Failed to start HomeWebActivity", e);
        }
    }
}
