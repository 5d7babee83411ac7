/*
 * Robolectric tests for the CropView screen. Each test opens the screen on a generated photo,
 * drives it with synthetic touches and clicks, then checks the cut-out, the saved PNG, the toasts
 * and which activity starts next. Each test follows the same order: photo() writes the file,
 * trace() fills the static FreeCropView.points, and done() presses Done and advances the main
 * looper so delayed work runs. FreeCropView.points is static, and a new FreeCropView clears it.
 * AdStateHolder.nativeAd2 is static too, so the exit test sets it back to null.
 */
package com.dalladex.echogardenmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CropViewTest {

    // A blue 320x420 photo (the fitted size on the default screen, so it is not rescaled) with a
    // red square from 100 to 220.
    private Intent photo() throws Exception {
        Bitmap photo = Bitmap.createBitmap(320, 420, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawRect(100, 100, 220, 220, red);
        File file = new File(Environment.getExternalStorageDirectory(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Robolectric's fake MediaProvider refuses the _data column that saveBitmap fills in (a real
        // one takes it from an app with target SDK 22); with no provider the insert is just noted.
        ShadowContentResolver.registerProviderInternal("media", null);
        // CropView takes the photo as a file URI string in the "image_Uri" extra.
        return new Intent().putExtra("image_Uri", Uri.fromFile(file).toString());
    }

    private CropView open() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist and take
        // touches.
        return Robolectric.buildActivity(CropView.class, photo()).setup().get();
    }

    private View cropView(CropView crop) {
        // The first child of the crop_it container is the view whose touches fill
        // FreeCropView.points.
        return ((ViewGroup) crop.findViewById(R.id.crop_it)).getChildAt(0);
    }

    // Traces the first n of 20 points clockwise round the square 60..260 from (60, 60), in 40 px
    // steps, and lifts the finger at (60, liftY).
    private void trace(CropView crop, int n, int liftY) {
        View view = cropView(crop);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < n; i++) {
            // s picks the side and d the step along it. With n = 20 the points run along the top
            // from (60,60) to (220,60), down the right from (260,60) to (260,220), along the
            // bottom from (260,260) to (100,260), and up the left from (60,260) to (60,100).
            int s = i / 5, d = (i % 5) * 40;
            int x = s == 0 ? 60 + d : s == 1 ? 260 : s == 2 ? 260 - d : 60;
            int y = s == 0 ? 60 : s == 1 ? 60 + d : s == 2 ? 260 : 260 - d;
            // The first event is a down and the rest are moves, all sharing one timestamp.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t,
                    i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // A lift within 30 px of (60, 60) closes the trace, so liftY 70 closes it and 180 or 200
        // leave it open.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, liftY, 0));
    }

    private void done(CropView crop, int millis) {
        crop.findViewById(R.id.done).performClick();
        // In 500 ms steps: the second delay is only posted when the first one has run.
        for (int i = 0; i < millis; i += 500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private Bitmap cutOut(CropView crop) {
        // The cut-out is read from the bitmap set on the our_image view.
        return ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.our_image))
                .getDrawable()).getBitmap();
    }

    @Test
    public void closedTraceKeepsInsideSavesAndOpensFrames() throws Exception {
        CropView crop = open();
        trace(crop, 20, 70);
        // The 20 traced points, plus the first point repeated on the closing lift at (60, 70),
        // make 21.
        assertEquals(21, FreeCropView.points.size());
        done(crop, 1000);

        // Trimmed to the feathered outline (200 px and about 53 px of feather each side), so the
        // blue outside it is gone.
        Bitmap cut = cutOut(crop);
        int w = cut.getWidth(), h = cut.getHeight();
        assertTrue(w < 310 && h < 310);
        assertEquals(Color.RED, cut.getPixel(w / 2, h / 2));
        // If the centre is the photo's (160, 160), then 80 px up is row 80. That row is inside the
        // outline at 60 but above the red square at 100, so it is mostly opaque blue.
        int edge = cut.getPixel(w / 2, h / 2 - 80);
        assertTrue(Color.blue(edge) == 255 && Color.alpha(edge) > 128);
        // The corner lies outside the outline, so it is fully transparent.
        assertEquals(0, cut.getPixel(0, 0));

        // The saved Temp/temp_100.png must match the shown cut-out in size and pixels.
        File saved = new File(Environment.getExternalStorageDirectory(), "Temp/temp_100.png");
        Bitmap file = BitmapFactory.decodeStream(new FileInputStream(saved));
        assertEquals(w, file.getWidth());
        assertEquals(h, file.getHeight());
        assertEquals(Color.RED, file.getPixel(w / 2, h / 2));
        assertEquals(0, file.getPixel(0, 0));
        // A successful save starts ImageLayoutFrames with the saved file's URI.
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(ImageLayoutFrames.class.getName(), next.getComponent().getClassName());
        assertEquals(Uri.fromFile(saved).toString(), next.getStringExtra("image_Uri"));
    }

    @Test
    public void openTraceKeepsOutside() throws Exception {
        CropView crop = open();
        // The 18 points end at (60, 180), and a lift there is 120 px below the first point, so the
        // trace stays open.
        trace(crop, 18, 180);
        assertFalse(FreeCropView.isTraceClosed());
        done(crop, 500);

        Bitmap cut = cutOut(crop);
        // The photo's (160, 160) lies inside the traced shape, so it is cleared when the outside
        // is kept.
        assertEquals(0, cut.getPixel(159, 159));
        // Trimming starts at column and row 1, so (159, 339) is the photo's (160, 340).
        assertEquals(Color.BLUE, cut.getPixel(159, 339));
        // The outline starts at the first point (60, 60): the photo's (35, 70), between the
        // corner and the open side, is kept.
        assertTrue(Color.alpha(cut.getPixel(34, 69)) > 200);
    }

    @Test
    public void failedSaveStaysOnScreen() throws Exception {
        CropView crop = open();
        // A file where the Temp folder should be: the PNG cannot be written.
        new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "Temp")).close();
        // A closed trace reaches the save step, so the failure comes from writing, not from
        // checking the trace.
        trace(crop, 20, 70);
        done(crop, 1000);
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void missingOrUnreadablePictureClosesScreen() throws Exception {
        // With no image_Uri extra, the screen finishes while it is being created.
        CropView crop = Robolectric.buildActivity(CropView.class, new Intent()).create().get();
        assertTrue(crop.isFinishing());

        // A URI to a file that was never written covers the unreadable case, which also shows a
        // toast.
        Intent intent = new Intent().putExtra("image_Uri",
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "gone.png")).toString());
        crop = Robolectric.buildActivity(CropView.class, intent).create().get();
        assertTrue(crop.isFinishing());
        assertEquals("Image could not be opened", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void portraitTimerStopsOnPauseAndRestartsOnResume() throws Exception {
        // OrientationTimer is handed the set-up controller and the sensor-portrait orientation.
        OrientationTimer.assertStopsOnPauseAndRestarts(Robolectric.buildActivity(CropView.class, photo()).setup(),
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Test
    public void tooShortTraceAsksAgainAndResets() throws Exception {
        CropView crop = open();
        done(crop, 1000);
        assertEquals("Please crop it", ShadowToast.getTextOfLatestToast());

        // Five points along the top side, lifted at (60, 200), leave an open trace too short to
        // crop.
        trace(crop, 5, 200);
        View traced = cropView(crop);
        done(crop, 1000);
        assertEquals("Please crop it properly ", ShadowToast.getTextOfLatestToast());
        // The rejected trace is dropped: a new view replaces it, the points are cleared, nothing
        // starts and no Temp folder is made.
        assertNotSame(traced, cropView(crop));
        assertEquals(0, FreeCropView.points.size());
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Temp").exists());
    }

    @Test
    public void resetClearsTrace() throws Exception {
        CropView crop = open();
        trace(crop, 20, 70);
        View traced = cropView(crop);
        // The view shows the photo with the trace over it: (165, 60) lies on a dash of the top side.
        assertEquals(Color.BLUE, pixel(traced, 30, 30));
        // The dashes run 10 px on and 10 px off from (60, 60), so x = 165 is 105 px along, inside
        // the dash from 100 to 110.
        assertEquals(Color.WHITE, pixel(traced, 165, 60));

        crop.findViewById(R.id.reset).performClick();
        View fresh = cropView(crop);
        assertNotSame(traced, fresh);
        assertEquals(0, FreeCropView.points.size());
        // The new view draws only the photo, so the same point is blue again.
        assertEquals(Color.BLUE, pixel(fresh, 165, 60));
    }

    private int pixel(View view, int x, int y) {
        // Idling first lets posted main-thread work run before the view is drawn into a bitmap of
        // its own size.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    @Test
    public void backShowsExitNoStaysYesFinishes() throws Exception {
        CropView crop = open();
        View exit = crop.findViewById(R.id.exit_layout);
        assertEquals(View.INVISIBLE, exit.getVisibility());

        // A native ad held for the exit dialog is shown with it.
        AdStateHolder.nativeAd2 = new com.facebook.ads.NativeAd(crop, "exit");
        crop.onBackPressed();
        // Cleared at once, because the field is static and would otherwise reach later tests.
        AdStateHolder.nativeAd2 = null;
        assertEquals(View.VISIBLE, exit.getVisibility());
        // The held ad is added as the only child of the dialog's ad container.
        assertEquals(1, ((ViewGroup) crop.findViewById(R.id.native_ad_container2)).getChildCount());
        crop.findViewById(R.id.no).performClick();
        assertEquals(View.INVISIBLE, exit.getVisibility());
        assertFalse(crop.isFinishing());

        crop.onBackPressed();
        crop.findViewById(R.id.yes).performClick();
        assertEquals(View.INVISIBLE, exit.getVisibility());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void helpCloseAndDrawHint() throws Exception {
        CropView crop = open();
        View help = crop.findViewById(R.id.closeView);
        // The help overlay is shown on opening, and its close button hides it.
        assertEquals(View.VISIBLE, help.getVisibility());
        crop.findViewById(R.id.CloseView).performClick();
        assertEquals(View.INVISIBLE, help.getVisibility());

        crop.findViewById(R.id.draw_on_image).performClick();
        assertEquals("Draw on Image ", ShadowToast.getTextOfLatestToast());
    }
}
