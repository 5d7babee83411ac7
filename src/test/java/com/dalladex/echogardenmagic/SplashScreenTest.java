/*
 * Drives the splash screen along its main-looper timeline: both interstitial ads must be created
 * during setup, nothing may start before three seconds, and at three seconds it opens MainActivity
 * and finishes.
 */
package com.dalladex.echogardenmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void startsAdLoadsThenOpensHomeAfterThreeSeconds() {
        // AdStateHolder fields are static and outlive a test, so they are cleared first; otherwise
        // the later assertNotNull checks could pass on objects left by another test.
        AdStateHolder.interstitialAd_admob = null;
        AdStateHolder.interstitialAd_facebook = null;
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen splash = controller.get();

        assertNotNull(splash.findViewById(android.R.id.content));
        assertNotNull(AdStateHolder.interstitialAd_admob);
        assertNotNull(AdStateHolder.interstitialAd_facebook);

        // idleFor moves the main looper's clock forward and runs only the tasks due by then, so
        // 2500 ms stays short of the three-second delay and the next 500 ms reaches exactly 3000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The stand-ins answer no fill, so no native ad reaches the holder.
        assertNull(AdStateHolder.builder2);
        assertNull(AdStateHolder.nativeAd2);
    }
}
