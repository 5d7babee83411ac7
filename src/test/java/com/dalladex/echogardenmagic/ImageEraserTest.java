/*
 * Drives the eraser screen under Robolectric. Each test writes a generated PNG to external storage
 * and opens ImageEraser on its file Uri. It then feeds clicks and touches and reads back the
 * view's bitmap, toasts, result and view visibility. The helpers build on each other: picture
 * makes the file, open starts the activity and runs due looper work, view finds the
 * ScaleImageView, and stroke and alpha turn a finger line into bitmap checks. Touches are screen
 * pixels and asserts are bitmap pixels. The two agree while the picture sits unscaled at the
 * view's top-left, until a drag or pinch moves it.
 */
package com.dalladex.echogardenmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.dalladex.echogardenmagic.MultiTouch.touch;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImageEraserTest {

    /**
     * Not a pure red, so an exact pixel match shows the colour came through the PNG round trip
     * unchanged. The band drawn at 215 red sits 15 away from it.
     */
    private static final int RED = Color.rgb(200, 40, 40);

    @Before
    public void setUp() {
        // Robolectric's fake MediaStore refuses the _data column that the old (target 22) one took.
        ShadowContentResolver.registerProviderInternal("media", null);
        // Statics outlive a single test in one JVM. Both are reset so an ad held by one test
        // cannot change what another sees.
        AdStateHolder.nativeAd2 = null;
        AdStateHolder.builder2 = null;
    }

    /** A 200x350 picture: ImageEraser keeps it at that size on the 320x470 screen. */
    private String picture(boolean withShape) throws Exception {
        return picture(withShape, 200, 350);
    }

    /**
     * Writes a w x h PNG that is all RED, unless withShape adds the blue square over 60..140 and
     * the near-red band over y 300..350. Returns its file Uri string; every call overwrites the
     * same in.png.
     */
    private String picture(boolean withShape, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(RED);
        if (withShape)
        {
            // A blue square, and a band of a red within 20 of the rest.
            new Canvas(b).drawRect(new Rect(60, 60, 140, 140), paint(Color.BLUE));
            new Canvas(b).drawRect(new Rect(0, 300, 200, 350), paint(Color.rgb(215, 40, 40)));
        }
        File f = new File(Environment.getExternalStorageDirectory(), "in.png");
        b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
        return Uri.fromFile(f).toString();
    }

    private static Paint paint(int color) {
        Paint p = new Paint();
        p.setColor(color);
        return p;
    }

    /**
     * Starts ImageEraser through create, start and resume with the Uri as the image_Uri extra. It
     * then runs main-looper work already due, so each test begins from a settled screen.
     */
    private ImageEraser open(String uri) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ImageEraser.class).putExtra("image_Uri", uri);
        ImageEraser e = Robolectric.buildActivity(ImageEraser.class, i).setup().get();
        idle(0);
        return e;
    }

    /**
     * Advances the paused main looper clock by ms and runs everything due by then; 0 runs only
     * what is due now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The paint area holds the ScaleImageView as its first child, so tests reach it through the
     * layout rather than by an id.
     */
    private static ScaleImageView view(ImageEraser e) {
        return (ScaleImageView) ((ViewGroup) e.findViewById(R.id.paintlayout)).getChildAt(0);
    }

    /** A finger stroke from (x1, y) to (x2, y). */
    private static void stroke(View v, float x1, float y, float x2) {
        // One MOVE jumps straight to the end point. Asserts on pixels between the two ends
        // therefore show the eraser joins the points rather than marking only touched spots.
        touch(v, MotionEvent.ACTION_DOWN, x1, y);
        touch(v, MotionEvent.ACTION_MOVE, x2, y);
        touch(v, MotionEvent.ACTION_UP, x2, y);
    }

    /**
     * Reads alpha from the view's bitmap, so x and y are bitmap pixels, not screen pixels: 0 means
     * erased and 255 untouched.
     */
    private static int alpha(ImageEraser e, int x, int y) {
        return Color.alpha(view(e).getBitmap().getPixel(x, y));
    }

    @Test
    public void eraserRoundTripFromFramesAndBack() throws Exception {
        // ImageLayoutFrames hands its temp copy to ImageEraser for a result. The eraser saves its
        // edit as a new temp PNG and returns it with result code 2. The frames screen then redraws
        // and rewrites its temp file.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ImageLayoutFrames.class)
                .putExtra("image_Uri", picture(false));
        ImageLayoutFrames frames = Robolectric.buildActivity(ImageLayoutFrames.class, in).setup().get();
        frames.findViewById(R.id.eraser).performClick();
        idle(300);
        ShadowActivity.IntentForResult request = shadowOf(frames).getNextStartedActivityForResult();
        assertEquals(ImageEraser.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(frames.tempImageUri.toString(), request.intent.getStringExtra("image_Uri"));

        ImageEraser eraser = Robolectric.buildActivity(ImageEraser.class, request.intent).setup().get();
        eraser.findViewById(R.id.erase).performClick();
        // With the default brush, 150 above finger y 250 is bitmap y 100, swept from x 50 to 150.
        // So (100, 100) is cleared while (100, 250) under the finger is not.
        stroke(view(eraser), 50, 250, 150);
        eraser.findViewById(R.id.done_eraser).performClick();
        // Looper time is advanced so work posted by the save runs before the result is read.
        idle(1000);

        assertEquals(2, shadowOf(eraser).getResultCode());
        Intent result = shadowOf(eraser).getResultIntent();
        String path = Uri.parse(result.getStringExtra("erase_image")).getPath();
        assertTrue(path, path.matches(".*/Temp/temp_\\d+\\.png"));
        assertTrue(eraser.isFinishing());

        // The result is delivered under the original request intent so the frames screen can match
        // it to its request.
        shadowOf(frames).receiveResult(request.intent, 2, result);
        for (int id : new int[] {R.id.imagef1_1, R.id.imagef5_9, R.id.imagef10_1}) {
            Bitmap shown = ((BitmapDrawable) ((ImageView) frames.findViewById(id)).getDrawable()).getBitmap();
            assertEquals(0, Color.alpha(shown.getPixel(100, 100)));
            assertEquals(RED, shown.getPixel(100, 250));
        }
        // The mirrored copies in frames 9 and 10 show the erased picture too.
        Bitmap mirrored = ((BitmapDrawable) ((ImageView) frames.findViewById(R.id.imagef9_4)).getDrawable()).getBitmap();
        // Mirroring sends x to width - 1 - x, so in the 200-wide picture column 100 lands on
        // column 99.
        assertEquals(0, Color.alpha(mirrored.getPixel(99, 100)));
        // The temp file the frames screen owns is rewritten with the erased picture, not just the
        // views.
        Bitmap temp = BitmapFactory.decodeStream(new FileInputStream(frames.tempImageUri.getPath()));
        assertEquals(0, Color.alpha(temp.getPixel(100, 100)));
    }

    @Test
    public void failedSaveStaysOnScreen() throws Exception {
        ImageEraser e = open(picture(false));
        // A file where the Temp folder should be: the PNG cannot be written.
        new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "Temp")).close();
        // No stroke is needed; pressing done alone starts the save that must fail.
        e.findViewById(R.id.done_eraser).performClick();
        idle(1000);
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        // On failure the screen neither finishes nor sets a result.
        assertFalse(e.isFinishing());
        assertNull(shadowOf(e).getResultIntent());
    }

    @Test
    public void missingOrUnreadablePictureClosesScreen() throws Exception {
        // Without an image_Uri extra the activity finishes during create. A Uri to a file that was
        // never written finishes it too and shows the open-failure toast.
        assertTrue(Robolectric.buildActivity(ImageEraser.class, new Intent()).create().get().isFinishing());
        String gone = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "gone.png")).toString();
        Intent intent = new Intent().putExtra("image_Uri", gone);
        assertTrue(Robolectric.buildActivity(ImageEraser.class, intent).create().get().isFinishing());
        assertEquals("Image could not be opened", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void slightlyTallPictureFitsTheScreenWidth() throws Exception {
        // 300x320 in the 320x350 paint area: fitted to the width, not the height.
        Bitmap fitted = view(open(picture(false, 300, 320))).getBitmap();
        assertEquals(320, fitted.getWidth());
        assertEquals(341, fitted.getHeight());
    }

    @Test
    public void adReceiverIsUnregisteredWhenTheScreenCloses() throws Exception {
        Intent i = new Intent().putExtra("image_Uri", picture(false));
        ActivityController<ImageEraser> controller = Robolectric.buildActivity(ImageEraser.class, i).setup();
        // Private fields are read by reflection because neither the activity nor
        // LocalBroadcastManager exposes its receivers. mReceivers is keyed by the registered
        // receiver.
        Field field = ImageEraser.class.getDeclaredField("mMessageReceiver_share");
        field.setAccessible(true);
        Object receiver = field.get(controller.get());
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        Map<?, ?> registered = (Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(controller.get()));
        assertTrue(registered.containsKey(receiver));
        // Full teardown through destroy. The same map instance is checked again, so only removal
        // from it makes the assert pass.
        controller.pause().stop().destroy();
        assertFalse(registered.containsKey(receiver));
    }

    @Test
    public void brushSizeAndOffsetSetTheStroke() throws Exception {
        ImageEraser e = open(picture(false));
        // The brush button only opens the sliders. The stroke below still uses the starting size
        // 30 and offset 150.
        e.findViewById(R.id.brush).performClick();
        assertEquals(View.VISIBLE, e.findViewById(R.id.seekbar_layout).getVisibility());

        // Size 30, offset 150: a finger at y 250 erases y 85..115.
        stroke(view(e), 50, 250, 150);
        assertEquals(0, alpha(e, 100, 100));
        // 112 lies within 15 of 100 and 120 does not, which pins the radius at half the size.
        assertEquals(0, alpha(e, 100, 112));
        assertEquals(255, alpha(e, 100, 120));
        assertEquals(255, alpha(e, 100, 250));

        // Size 80, offset 50 (bar 0): a finger at y 300 erases y 210..290.
        ((SeekBar) e.findViewById(R.id.seek)).setProgress(80);
        ((SeekBar) e.findViewById(R.id.seek_distance)).setProgress(0);
        stroke(view(e), 50, 300, 150);
        // The centre is 300 - 50 = 250 and the radius is 40. So 280 is inside, while 205 and 300
        // fall just outside.
        assertEquals(0, alpha(e, 100, 250));
        assertEquals(0, alpha(e, 100, 280));
        assertEquals(255, alpha(e, 100, 205));
        assertEquals(255, alpha(e, 100, 300));
    }

    @Test
    public void autoEraseClearsTheTappedColourOnly() throws Exception {
        ImageEraser e = open(picture(true));
        // Auto erase shows the threshold slider, and the tap below uses whatever threshold it
        // starts with.
        e.findViewById(R.id.auto_erase).performClick();
        assertEquals(View.VISIBLE, e.findViewById(R.id.Threshold_layout).getVisibility());

        // The tap clears around the point 150 above the finger: (20, 150), red.
        touch(view(e), MotionEvent.ACTION_DOWN, 20, 300);
        touch(view(e), MotionEvent.ACTION_UP, 20, 300);
        // The corner, the middle and the 215-red band at (195, 345) all clear, so every red within
        // the threshold goes. The blue square at (100, 100) keeps its exact colour.
        assertEquals(0, alpha(e, 5, 5));
        assertEquals(0, alpha(e, 100, 150));
        assertEquals(0, alpha(e, 195, 345));
        assertEquals(Color.BLUE, view(e).getBitmap().getPixel(100, 100));
    }

    @Test
    public void undoBringsBackAndRedoErasesAgain() throws Exception {
        ImageEraser e = open(picture(false));
        e.findViewById(R.id.erase).performClick();
        stroke(view(e), 50, 250, 150);
        assertEquals(0, alpha(e, 100, 100));
        // Undo restores the pixels the last stroke cleared, and redo applies the same stroke
        // again.
        e.findViewById(R.id.undo).performClick();
        assertEquals(255, alpha(e, 100, 100));
        e.findViewById(R.id.redo).performClick();
        assertEquals(0, alpha(e, 100, 100));

        // A new stroke after an undo leaves nothing to redo.
        e.findViewById(R.id.undo).performClick();
        // A second stroke, centred at bitmap y 150, is made while the first is undone. Redo then
        // finds nothing, so y 100 stays opaque and y 150 stays cleared.
        stroke(view(e), 50, 300, 150);
        e.findViewById(R.id.redo).performClick();
        assertEquals(255, alpha(e, 100, 100));
        assertEquals(0, alpha(e, 100, 150));
    }

    @Test
    public void zoomMovesThePictureAndErasingFollowsTheZoom() throws Exception {
        ImageEraser e = open(picture(false));
        ScaleImageView v = view(e);
        // A drag by (50, 40) in view mode puts the picture at screen x 50..250, y 40..390.
        touch(v, MotionEvent.ACTION_DOWN, 100, 100);
        touch(v, MotionEvent.ACTION_MOVE, 150, 140);
        touch(v, MotionEvent.ACTION_UP, 150, 140);

        // Every bitmap pixel is still RED, so the drag moved the view's drawing, not the pixels.
        int[] pixels = new int[200 * 350];
        v.getBitmap().getPixels(pixels, 0, 200, 0, 0, 200, 350);
        for (int c : pixels)
            assertEquals(RED, c);
        Bitmap shown = Bitmap.createBitmap(320, 350, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shown));
        // (30, 30) and (255, 200) lie outside the moved picture and draw transparent, while (55,
        // 45) and (245, 345) sit just inside its corners.
        assertEquals(0, Color.alpha(shown.getPixel(30, 30)));
        assertEquals(RED, shown.getPixel(55, 45));
        assertEquals(RED, shown.getPixel(245, 345));
        assertEquals(0, Color.alpha(shown.getPixel(255, 200)));

        // Pinch 3x about (125, 100): bitmap (x, y) is now on screen at (3x - 100, 3y - 80).
        touch(v, MotionEvent.ACTION_DOWN, 100, 100);
        // The fingers at 100 and 150 are 50 apart; spreading them to 50 and 200 makes them 150
        // apart, a factor of 3. Screen x was x + 50, so it becomes 125 + 3(x + 50 - 125) = 3x -
        // 100. Screen y gives 100 + 3(y + 40 - 100) = 3y - 80.
        touch(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 100);
        touch(v, MotionEvent.ACTION_MOVE, 50, 100, 200, 100);
        touch(v, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 200, 100);
        touch(v, MotionEvent.ACTION_UP, 50, 100);
        e.findViewById(R.id.erase).performClick();
        // The brush circle, 30 wide and 150 above a finger at y 250, covers bitmap y 60 +- 5.
        stroke(v, 80, 250, 140);
        assertEquals(0, alpha(e, 70, 60));
        assertEquals(0, alpha(e, 70, 63));
        // 68 is past 60 + 5 and must stay opaque.
        assertEquals(255, alpha(e, 70, 68));
        assertEquals(255, alpha(e, 70, 110));
    }

    @Test
    public void backgroundSwapTogglesBackgroundAndIcon() throws Exception {
        ImageEraser e = open(picture(false));
        ImageButton swap = (ImageButton) e.findViewById(R.id.background_swap);
        View root = e.findViewById(R.id.rootRelative12);
        // Each click flips the root background and the button icon together, so two clicks return
        // to transparent_1 and trans_icon2.
        swap.performClick();
        assertSame(state(e, R.drawable.transparent_2), root.getBackground().getConstantState());
        assertSame(state(e, R.drawable.trans_icon1), swap.getDrawable().getConstantState());
        swap.performClick();
        assertSame(state(e, R.drawable.transparent_1), root.getBackground().getConstantState());
        assertSame(state(e, R.drawable.trans_icon2), swap.getDrawable().getConstantState());
    }

    /**
     * Comparing constant states matches drawables loaded from the same resource even when the
     * Drawable objects differ.
     */
    private static Drawable.ConstantState state(ImageEraser e, int id) {
        return e.getResources().getDrawable(id).getConstantState();
    }

    @Test
    public void adButtonWithNoFillAsksAgainAndCloseHides() throws Exception {
        ImageEraser e = open(picture(false));
        View panel = e.findViewById(R.id.ad_layout);
        // The looper starts idle, so the ad click is what queues new work. Running that work with
        // no ad loaded leaves the panel invisible.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        e.findViewById(R.id.ad).performClick();
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        idle(0);
        assertEquals(View.INVISIBLE, panel.getVisibility());

        // The panel is shown by hand so the close button has something to hide.
        panel.setVisibility(View.VISIBLE);
        e.findViewById(R.id.close_ad).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    @Test
    public void backAsksToExitNoStaysYesFinishes() throws Exception {
        ImageEraser e = open(picture(false));
        View exit = e.findViewById(R.id.exit_layout);
        // A native ad held for the exit dialog is shown with it.
        AdStateHolder.nativeAd2 = new com.facebook.ads.NativeAd(e, "exit");
        e.onBackPressed();
        // Cleared at once so the held ad cannot reach the rest of this test or other tests.
        AdStateHolder.nativeAd2 = null;
        assertEquals(View.VISIBLE, exit.getVisibility());
        // The held ad is placed into the container as its only child.
        assertEquals(1, ((android.view.ViewGroup) e.findViewById(R.id.native_ad_container2)).getChildCount());
        idle(0);
        // No hides the dialog and keeps the screen open. A second back press followed by yes
        // finishes it.
        e.findViewById(R.id.no).performClick();
        assertEquals(View.INVISIBLE, exit.getVisibility());
        assertFalse(e.isFinishing());

        e.onBackPressed();
        e.findViewById(R.id.yes).performClick();
        assertTrue(e.isFinishing());
    }
}
