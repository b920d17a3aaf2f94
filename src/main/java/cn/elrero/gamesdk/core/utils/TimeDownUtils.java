/*
 * Runs one process-wide countdown on a background thread, calling back first with the starting
 * value and then once a second down to zero. start does nothing while isRunning is set, cancel
 * stops the thread through a shared flag plus an interrupt, and resetCallback swaps the listener
 * of the thread in timer. After each sleep the thread checks both the flag and whether it is still
 * the current timer, so a replaced thread stops itself.
 */
package cn.elrero.gamesdk.core.utils;

import cn.elrero.gamesdk.base.utils.Logger;

/**
 * 倒计时
 */

public class TimeDownUtils {

    public static boolean isRunning = false;
    private static volatile CountdownThread timer;
    private static boolean cancelRequested;

    public static void cancel() {
        cancelRequested = true;
        if (isRunning && timer != null) {
            timer.interrupt();
            timer = null;
        }
        isRunning = false;
        Logger.d("TimeDownUtils 倒计时取消...");
    }

    public static void resetCallback(TimeDownCallback callback) {
        if (timer != null) {
            timer.callback = callback;
        }
    }

    public static void start(int second, TimeDownCallback callback) {
        if (isRunning) {
            Logger.e("TimeDownUtils 倒计时还在执行中...");
            return;
        }
        isRunning = true;
        cancelRequested = false;
        timer = new CountdownThread(second, callback);
        timer.start();
    }


    private static class CountdownThread extends Thread {

        private int seconds;
        private TimeDownCallback callback;

        CountdownThread(int second, TimeDownCallback callback) {
            this.seconds = second;
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.onTime(seconds);
            Logger.d("TimeDownUtils 倒计时开始...");

            // For start(3, cb) the callback gets 3 at once, then 2, 1 and 0 a second apart, four
            // calls in all, each on this thread rather than the UI thread.
            for (int i = seconds - 1; i >= 0; i--) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The interrupt from cancel is caught and only logged above, so it is this check
                // that actually ends the loop.
                if (cancelRequested || timer != this) {
                    Logger.d("TimeDownUtils 线程已退出...");
                    break;
                }

                callback.onTime(i);
            }
            // Only the current timer clears isRunning, so an old thread finishing late cannot mark
            // a newer countdown as stopped.
            if (timer == this) {
                isRunning = false;
            }
        }

    }


    public interface TimeDownCallback {
        void onTime(int time);
    }

}
