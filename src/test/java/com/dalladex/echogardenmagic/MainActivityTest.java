package com.dalladex.echogardenmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Clicks the pick button and checks the request. It then clears the started-activity queue so
     * the later getNextStartedActivity sees only what the result starts.
     */
    private ShadowActivity.IntentForResult pick(MainActivity home) {
        home.findViewById(R.id.pick_image).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        shadowOf(home).clearNextStartedActivities();
        return request;
    }

    @Test
    public void pickedImageOpensCropView() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult request = pick(home);

        Uri picked = Uri.parse("file:///sdcard/photo.png");
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));

        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(CropView.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked.toString(), crop.getStringExtra("image_Uri"));
    }

    @Test
    public void cancelledPickOpensNothing() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult request = pick(home);

        // The cancelled result carries a null intent, and the screen must start nothing for it.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_CANCELED, null);

        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
