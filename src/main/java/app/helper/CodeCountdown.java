/*
 * Keeps one 60-second countdown, ticking once per second, in a process-wide instance. A screen
 * that comes back can read isRunning and getRemainingMillis and attach a new listener instead of
 * restarting the countdown. The timer's callbacks update the state that these getters read.
 */
package app.helper;

import android.os.CountDownTimer;

/** The one 60 s countdown before a verification code may be asked for again. */
public class CodeCountdown {
    public interface TickListener {
        void onTick(long millisRemaining);

        void onFinish();
    }

    private static final long TOTAL = 60 * 1000;
    private static CodeCountdown instance;

    private TickListener listener;
    private boolean running;
    private long remainingMillis;
    /**
     * Counts down from TOTAL in steps of 1000 ms; onTick receives the milliseconds left.
     */
    private final CountDownTimer timer = new CountDownTimer(TOTAL, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            remainingMillis = millisUntilFinished;
            if (listener != null) listener.onTick(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            running = false;
            remainingMillis = 0;
            if (listener != null) listener.onFinish();
        }
    };

    public static CodeCountdown getInstance() {
        if (instance == null) instance = new CodeCountdown();
        return instance;
    }

    public boolean isRunning() {
        return running;
    }

    public long getRemainingMillis() {
        return remainingMillis;
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    public void start() {
        // A second start while the countdown runs is ignored, so it cannot be reset early.
        if (running) return;
        running = true;
        remainingMillis = TOTAL;
        timer.start();
    }
}
