/*
 * Exercises the frames screen in landscape under Robolectric. Each test writes a picture that is
 * red on the left and blue on the right, then opens ImageLayoutFrames on it. It checks the cut-out
 * in the frame ImageViews, the drawn root view, saved files and started intents. build is the one
 * way in: it clears the media provider, starts the activity through resume and runs queued looper
 * work; open returns the activity from it. Because the colours split at the middle column, one
 * pixel is enough to tell a flip, pan or zoom: red means the left half, blue the right.
 */
package com.dalladex.echogardenmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.dalladex.echogardenmagic.MultiTouch.touch;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ImageLayoutFramesTest {

    /** A w x h picture, red on the left half and blue on the right, as a file:// Uri string. */
    private static String picture(String name, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        Canvas c = new Canvas(b);
        // Clipping to the right half lets drawColor paint only from x = w/2 on, so everything left
        // of it stays red.
        c.clipRect(w / 2, 0, w, h);
        c.drawColor(Color.BLUE);
        File f = new File(Environment.getExternalStorageDirectory(), name);
        FileOutputStream out = new FileOutputStream(f);
        // JPEG is lossy, so pixel checks on .jpg pictures need a tolerance.
        b.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(f).toString();
    }

    private static ActivityController<ImageLayoutFrames> build() throws Exception {
        // Robolectric's fake MediaStore refuses the _data column that the old (target 22) one took.
        ShadowContentResolver.registerProviderInternal("media", null);
        Intent intent = new Intent().putExtra("image_Uri", picture("cut.png", 100, 60));
        ActivityController<ImageLayoutFrames> controller = Robolectric.buildActivity(ImageLayoutFrames.class, intent).setup();
        // Runs work posted while the screen opened, before tests read its views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static ImageLayoutFrames open() throws Exception {
        return build().get();
    }

    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Renders the view and its children into a fresh bitmap of the view's size. This is how tests
     * see positions after zoom and pan, rather than only the source bitmaps.
     */
    private static Bitmap drawn(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    private static boolean blue(ImageButton button) {
        // A selected frame button carries a blue SRC_ATOP filter, checked by equals against a new
        // filter with the same colour and mode.
        return new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP).equals(button.getColorFilter());
    }

    @Test
    public void openShowsCutOutAtNinetyPercentAndWritesTempCopy() throws Exception {
        ImageLayoutFrames frames = open();
        Bitmap shown = bitmap((ImageView) frames.findViewById(R.id.imagef1_1));
        // 100 x 60 shown at 90 percent gives 90 x 54. The colour split moves to x 45, so x 80 is
        // in the blue half.
        assertEquals(90, shown.getWidth());
        assertEquals(54, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(10, 10));
        assertEquals(Color.BLUE, shown.getPixel(80, 10));
        // Frame views share the same Bitmap object rather than a copy per frame.
        assertSame(shown, bitmap((ImageView) frames.findViewById(R.id.imagef14_5)));
        Bitmap temp = BitmapFactory.decodeStream(new FileInputStream(frames.tempImageUri.getPath()));
        // The temp copy on disk matches the shown, already scaled bitmap pixel for pixel.
        assertTrue(temp.sameAs(shown));
    }

    @Test
    public void framesButtonShowsFramesAndTappedFrameAlone() throws Exception {
        ImageLayoutFrames frames = open();
        // The mirror button opens the frame picker. Tapping a frame shows that layout alone and
        // marks only its button blue.
        frames.findViewById(R.id.mirror).performClick();
        assertEquals(View.VISIBLE, frames.findViewById(R.id.Frames_Scroll).getVisibility());

        ImageButton frame5 = (ImageButton) frames.findViewById(R.id.frame5);
        frame5.performClick();
        assertEquals(View.VISIBLE, frames.findViewById(R.id.Five_Frame).getVisibility());
        assertEquals(View.INVISIBLE, frames.findViewById(R.id.First_Frame).getVisibility());
        assertEquals(View.INVISIBLE, frames.findViewById(R.id.Fourteen_frame).getVisibility());
        assertTrue(blue(frame5));
        assertTrue(!blue((ImageButton) frames.findViewById(R.id.frame1)));
    }

    @Test
    public void backgroundButtonShowsBackgroundsAndTappedOneGoesBehind() throws Exception {
        ImageLayoutFrames frames = open();
        frames.findViewById(R.id.backgrond_button).performClick();
        assertEquals(View.VISIBLE, frames.findViewById(R.id.backgrounds).getVisibility());

        View button = frames.findViewById(R.id.backgrond5);
        // Choosing background 5 loads garden_12 into the background view. It marks that button
        // with text_color1, while other buttons keep another colour.
        button.performClick();
        Bitmap garden = BitmapFactory.decodeResource(frames.getResources(), R.drawable.garden_12);
        assertTrue(garden.sameAs(bitmap((ImageView) frames.findViewById(R.id.background))));
        int marked = frames.getResources().getColor(R.color.text_color1);
        assertEquals(marked, ((ColorDrawable) button.getBackground()).getColor());
        assertNotEquals(marked, ((ColorDrawable) frames.findViewById(R.id.backgrond1).getBackground()).getColor());
    }

    @Test
    public void galleryPictureBecomesBackgroundOnlyWhenLandscape() throws Exception {
        ImageLayoutFrames frames = open();
        frames.findViewById(R.id.gallery_1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(frames).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Request code 20 is what routes the results below to the gallery background branch.
        assertEquals(20, pick.requestCode);

        ImageView background = (ImageView) frames.findViewById(R.id.background);
        shadowOf(frames).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(picture("wide.jpg", 200, 100))));
        Bitmap wide = bitmap(background);
        // The 200 x 100 picture is stretched to the screen's size. Red at (10, 10) is checked only
        // to within 8 because the file is JPEG.
        assertEquals(frames.screenWidth, wide.getWidth());
        assertEquals(frames.screenHeight, wide.getHeight());
        assertEquals(255, Color.red(wide.getPixel(10, 10)), 8);

        shadowOf(frames).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(picture("tall.jpg", 100, 200))));
        // 100 x 200 is taller than wide, so it is refused with a toast and the background keeps
        // the same Bitmap object.
        assertEquals("Incompatible Image !!! Width should be greater than height.", ShadowToast.getTextOfLatestToast());
        assertSame(wide, bitmap(background));
    }

    @Test
    public void flipMirrorsCutOutInEveryFrameAndSwitchesIcon() throws Exception {
        ImageLayoutFrames frames = open();
        ImageButton flip = (ImageButton) frames.findViewById(R.id.flip);
        Bitmap flip2 = BitmapFactory.decodeResource(frames.getResources(), R.drawable.flip_2);
        // After one flip the left edge of most frames reads blue, but imagef9_4 reads red: that
        // copy is drawn mirrored, so flipping it shows the left half again.
        flip.performClick();
        assertEquals(Color.BLUE, bitmap((ImageView) frames.findViewById(R.id.imagef1_1)).getPixel(10, 10));
        assertEquals(Color.BLUE, bitmap((ImageView) frames.findViewById(R.id.imagef9_1)).getPixel(10, 10));
        assertEquals(Color.RED, bitmap((ImageView) frames.findViewById(R.id.imagef9_4)).getPixel(10, 10));
        assertEquals(Color.BLUE, bitmap((ImageView) frames.findViewById(R.id.imagef14_5)).getPixel(10, 10));
        // The icon switches to flip_2 on the first flip.
        assertTrue(flip2.sameAs(bitmap(flip)));

        // A second flip restores the original orientation and icon. imagef10_1 and imagef10_4 show
        // the same opposite pairing as imagef9_1 and imagef9_4.
        flip.performClick();
        assertEquals(Color.RED, bitmap((ImageView) frames.findViewById(R.id.imagef10_1)).getPixel(10, 10));
        assertEquals(Color.BLUE, bitmap((ImageView) frames.findViewById(R.id.imagef10_4)).getPixel(10, 10));
        assertTrue(!flip2.sameAs(bitmap(flip)));
    }

    @Test
    public void pinchScalesAndDragMovesCutOutsAndHelpHidesForGood() throws Exception {
        ImageLayoutFrames frames = open();
        View zoom = frames.findViewById(R.id.zoomView);
        View root = frames.findViewById(R.id.rootRelative);
        // imagef1_1 shows the 90x54 cut-out fitted into 140x140 at (20,50): red on x 20..90, y 78..162.
        assertEquals(Color.RED, drawn(root).getPixel(30, 120));
        assertNotEquals(Color.RED, drawn(root).getPixel(15, 200));

        // Fingers 100 px apart spread to 200 px about (150,100): the frames double in size.
        touch(zoom, MotionEvent.ACTION_DOWN, 100, 100);
        // Zooming by 2 about (150, 100) maps old x to 2x - 150 and old y to 2y - 100. So (15, 200)
        // now shows old point (82.5, 150), inside the red half.
        touch(zoom, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        touch(zoom, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        touch(zoom, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 250, 100);
        touch(zoom, MotionEvent.ACTION_UP, 50, 100);
        assertEquals(Color.RED, drawn(root).getPixel(15, 200));

        // A 60 px drag to the left brings the blue half under that point.
        touch(zoom, MotionEvent.ACTION_DOWN, 100, 100);
        // After panning 60 left, (15, 200) shows old x (75 + 150) / 2 = 112.5, past the split at
        // 90, so it reads blue.
        touch(zoom, MotionEvent.ACTION_MOVE, 40, 100);
        touch(zoom, MotionEvent.ACTION_UP, 40, 100);
        assertEquals(Color.BLUE, drawn(root).getPixel(15, 200));

        View help = frames.findViewById(R.id.close_zoom_pan);
        assertEquals(View.VISIBLE, help.getVisibility());
        // Closing the help hides it here and in a newly opened screen, so the choice outlasts the
        // activity.
        help.performClick();
        assertEquals(View.INVISIBLE, help.getVisibility());
        assertEquals(View.INVISIBLE, open().findViewById(R.id.close_zoom_pan).getVisibility());
    }

    @Test
    public void dragStopsWithTheFramesCentreAtTheScreenEdge() throws Exception {
        ImageLayoutFrames frames = open();
        View zoom = frames.findViewById(R.id.zoomView);
        // Half the zoom view's width is how far the frames' centre may go past the left edge.
        float half = zoom.getWidth() / 2f;
        // A 1000-pixel drag to the left, far beyond what the view allows.
        touch(zoom, MotionEvent.ACTION_DOWN, 300, 100);
        touch(zoom, MotionEvent.ACTION_MOVE, -700, 100);
        touch(zoom, MotionEvent.ACTION_UP, -700, 100);
        // Held at half a width to the left, so dragging half a width back restores the frames.
        touch(zoom, MotionEvent.ACTION_DOWN, 100, 100);
        touch(zoom, MotionEvent.ACTION_MOVE, 100 + half, 100);
        touch(zoom, MotionEvent.ACTION_UP, 100 + half, 100);
        // (30, 120) reads red again only if the pan came back exactly to zero.
        assertEquals(Color.RED, drawn(frames.findViewById(R.id.rootRelative)).getPixel(30, 120));
    }

    @Test
    public void saveWritesPictureOfBackgroundAndFramesAndSharesIt() throws Exception {
        ImageLayoutFrames frames = open();
        View root = frames.findViewById(R.id.rootRelative);
        // The screen is drawn before saving so the PNG can be compared pixel for pixel with what
        // was shown.
        Bitmap screen = drawn(root);
        frames.findViewById(R.id.save).performClick();
        // 500 ms of looper time lets the posted save work run before the share intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Intent share = shadowOf(frames).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        File saved = new File(Uri.parse(share.getStringExtra("imageToShare-uri")).getPath());
        // The picture is saved in the Echo Garden Magic folder of external storage and handed to
        // ShareImage as a Uri string.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Echo Garden Magic"), saved.getParentFile());
        Bitmap png = BitmapFactory.decodeStream(new FileInputStream(saved));
        assertEquals(Color.RED, png.getPixel(30, 120));
        assertEquals(screen.getPixel(400, 200), png.getPixel(400, 200));
        assertTrue(png.sameAs(screen));
    }

    @Test
    public void saveKeepsEarlierSavedPictures() throws Exception {
        // Fills names 0..999 with empty files. The save must pick 1000 and leave all of them
        // empty, so it looks for a free name instead of overwriting.
        File folder = new File(Environment.getExternalStorageDirectory(), "Echo Garden Magic");
        folder.mkdirs();
        for (int n = 0; n < 1000; n++) {
            new FileOutputStream(new File(folder, "Echo_garden_magic_" + n + ".png")).close();
        }
        ImageLayoutFrames frames = open();
        frames.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Intent share = shadowOf(frames).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(folder, "Echo_garden_magic_1000.png")).toString(),
                share.getStringExtra("imageToShare-uri"));
        for (int n = 0; n < 1000; n++) {
            assertEquals(0, new File(folder, "Echo_garden_magic_" + n + ".png").length());
        }
    }

    @Test
    public void failedSaveSharesNothing() throws Exception {
        ImageLayoutFrames frames = open();
        // A file where the folder should be: the PNG cannot be written.
        new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "Echo Garden Magic")).close();
        frames.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        // No share screen starts after a failed write.
        assertNull(shadowOf(frames).getNextStartedActivity());
    }

    @Test
    public void unreadablePictureClosesScreen() throws Exception {
        // A Uri to a file that was never written makes the activity finish during create.
        Intent intent = new Intent().putExtra("image_Uri",
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "gone.png")).toString());
        assertTrue(Robolectric.buildActivity(ImageLayoutFrames.class, intent).create().get().isFinishing());
    }

    @Test
    public void landscapeTimerStopsOnPauseAndRestartsOnResume() throws Exception {
        // Delegates to OrientationTimer with sensor landscape as the orientation this screen must
        // hold.
        OrientationTimer.assertStopsOnPauseAndRestarts(build(),
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Test
    public void backShowsExitNoHidesYesFinishes() throws Exception {
        ImageLayoutFrames frames = open();
        View exit = frames.findViewById(R.id.exit_layout);
        // A native ad held for the exit dialog is shown with it.
        AdStateHolder.nativeAd2 = new com.facebook.ads.NativeAd(frames, "exit");
        frames.onBackPressed();
        // Cleared at once so the held ad cannot reach other tests.
        AdStateHolder.nativeAd2 = null;
        assertEquals(View.VISIBLE, exit.getVisibility());
        // The held ad is placed into the container as its only child.
        assertEquals(1, ((android.view.ViewGroup) frames.findViewById(R.id.native_ad_container2)).getChildCount());
        frames.findViewById(R.id.no).performClick();
        assertEquals(View.INVISIBLE, exit.getVisibility());
        assertTrue(!frames.isFinishing());
        frames.onBackPressed();
        frames.findViewById(R.id.yes).performClick();
        assertTrue(frames.isFinishing());
    }
}
