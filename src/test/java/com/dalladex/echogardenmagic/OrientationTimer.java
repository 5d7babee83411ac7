/*
 * Shared check for screen tests: it pauses an activity, clears its requested orientation, checks
 * that the value stays cleared, then resumes and expects the given orientation back.
 */
package com.dalladex.echogardenmagic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import org.robolectric.android.controller.ActivityController;

/** Checks a screen's orientation timer: it stops on pause and starts again on resume. */
final class OrientationTimer {

    static void assertStopsOnPauseAndRestarts(ActivityController<? extends Activity> controller,
            int orientation) throws InterruptedException {
        Activity activity = controller.get();
        controller.pause();
        Thread.sleep(100);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // The 700 ms wait gives a timer that is still running time to reapply its orientation, so
        // the next assertion would catch it.
        Thread.sleep(700);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        controller.resume();
        Thread.sleep(500);
        assertEquals(orientation, activity.getRequestedOrientation());
    }
}
