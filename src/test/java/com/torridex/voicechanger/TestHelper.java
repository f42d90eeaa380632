package com.torridex.voicechanger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Waits for the app's background threads (BaseTask, MyThreadRecord) while running the main looper.
 */
class TestHelper {
    static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Records about a second on the main screen and stops; the MP3 is at activity.fileName. */
    static void record(final MainActivity activity) throws Exception {
        activity.btnRecord.performClick();
        waitUntil(() -> activity.recordState == 1);
        Thread.sleep(1100);
        activity.btnStop.performClick();
        waitUntil(() -> activity.recordState == 0);
    }
}
