package com.dalladex.echogardenmagic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows the picture ImageEraser scaled to the paint area and erases it. In zoom mode one finger
 * drags and two fingers pinch; in erase mode a finger erases with a round brush, or with
 * ImageEraser.Auto_Erase a tap clears the like-coloured area, at a point offset above the finger.
 * Brush size and offset are screen pixels; the zoom is a matrix whose inverse maps the screen
 * back to bitmap pixels.
 */
public class ScaleImageView extends View {

    /**
     * Radius of the marker drawn under the finger, in screen pixels.
     */
    private static final float POINT_RADIUS = 8;

    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private Matrix matrix = new Matrix();
    private Matrix inverse = new Matrix();
    private Paint erasePaint, circlePaint;
    private boolean flag_erase, circlesVisible;
    /**
     * brushSize and offsetDistance are screen pixels. threshold is a per-channel difference on the
     * 0..255 scale.
     */
    private int brushSize = 30, offsetDistance = 150, threshold = 20;
    // Offset in bitmap pixels at the current zoom, set by ResizeDistanceOffset.
    private float offsetInBitmap = 150;
    private float touchX, touchY, lastX, lastY, lastDistance, lastMidX, lastMidY;
    // Whole-picture snapshots taken before each stroke or auto erase.
    private ArrayList<Bitmap> undoList = new ArrayList<Bitmap>();
    private ArrayList<Bitmap> redoList = new ArrayList<Bitmap>();

    public ScaleImageView(Context context, Bitmap bitmap) {
        super(context);
        // A mutable copy, so erasing never touches the caller's bitmap.
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        bitmapCanvas = new Canvas(this.bitmap);
        erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2);
        circlePaint.setColor(Color.RED);
        resizePointCircle_OffsetCircle();
        ResizeDistanceOffset();
    }

    public void setbooleanflag_erase(boolean erase) {
        flag_erase = erase;
        if (!erase)
            circlesVisible = false;
        invalidate();
    }

    /**
     * The current bitmap goes onto redo as it is, without a copy, and the popped snapshot becomes
     * the one that is drawn and erased.
     */
    public void reDrawUndo() {
        if (!undoList.isEmpty()) {
            redoList.add(bitmap);
            setCurrent(undoList.remove(undoList.size() - 1));
        }
    }

    public void reDrawRedo() {
        if (!redoList.isEmpty()) {
            undoList.add(bitmap);
            setCurrent(redoList.remove(redoList.size() - 1));
        }
    }

    /**
     * The canvas is rebuilt along with the bitmap, or erasing would keep drawing into the old one.
     */
    private void setCurrent(Bitmap b) {
        bitmap = b;
        bitmapCanvas = new Canvas(bitmap);
        invalidate();
    }

    // Keeps the current picture for undo; a new edit ends what could be redone.
    private void saveUndo() {
        // A copy, because the current bitmap goes on being erased in place.
        undoList.add(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        redoList.clear();
    }

    /** The brush circle stays brushSize on screen, so the stroke in bitmap pixels shrinks as the zoom grows. */
    public void resizePointCircle_OffsetCircle() {
        // For example, brushSize 30 at zoom 2 gives a stroke 15 bitmap pixels wide, which appears
        // 30 px wide on screen.
        erasePaint.setStrokeWidth(brushSize / getScale());
        invalidate();
    }

    public void ResizeDistanceOffset() {
        offsetInBitmap = offsetDistance / getScale();
    }

    /**
     * The zoom only scales uniformly and never rotates, so the x scale is the whole zoom factor.
     */
    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void setimageInvisible() {
        circlesVisible = false;
        invalidate();
    }

    public void setBrushSize(int size) {
        brushSize = size;
        resizePointCircle_OffsetCircle();
    }

    public void setOffsetDistanceSize(int size) {
        offsetDistance = size;
        ResizeDistanceOffset();
        invalidate();
    }

    public void setThresholdSize(int size) {
        threshold = size;
    }

    /** True while the picture is zoomed or moved away from its own size and place. */
    public boolean isZoomed() {
        return !matrix.isIdentity();
    }

    public void ResizeBitmap() {
        matrix.reset();
        resizePointCircle_OffsetCircle();
        ResizeDistanceOffset();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, matrix, null);
        if (circlesVisible) {
            canvas.drawCircle(touchX, touchY, POINT_RADIUS, circlePaint);
            // The brush circle sits offsetDistance above the finger and is brushSize across, which
            // matches the scaled erase stroke.
            canvas.drawCircle(touchX, touchY - offsetDistance, brushSize / 2f, circlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!flag_erase)
            zoom(event);
        else if (ImageEraser.Auto_Erase) {
            // Auto erase acts once per tap, on lift. A point off the picture, for example above
            // its top after the offset, saves no undo step.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                float[] p = toBitmap(event.getX(), event.getY());
                int x = (int) p[0], y = (int) p[1];
                if (x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()) {
                    saveUndo();
                    autoErase(x, y);
                    invalidate();
                }
            }
        } else
            brush(event);
        return true;
    }

    // The bitmap point under the offset circle for a finger at (x, y).
    private float[] toBitmap(float x, float y) {
        // Inverted on each call, because every zoom move changes the matrix.
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        // The offset is subtracted after mapping, in bitmap pixels. offsetDistance 150 at zoom 2
        // is 75 bitmap pixels.
        p[1] -= offsetInBitmap;
        return p;
    }

    private void brush(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        circlesVisible = true;
        float[] p = toBitmap(touchX, touchY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // One undo snapshot per stroke, taken before the first dab.
                saveUndo();
                bitmapCanvas.drawPoint(p[0], p[1], erasePaint);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Joining from the previous point keeps fast moves from leaving gaps. Here lastX
                // and lastY hold bitmap coordinates, while zoom keeps screen coordinates in them.
                bitmapCanvas.drawLine(lastX, lastY, p[0], p[1], erasePaint);
                break;
        }
        lastX = p[0];
        lastY = p[1];
        invalidate();
    }

    /** Clears the 4-connected area whose colour is within threshold of the seed pixel, channel by channel. */
    private void autoErase(int sx, int sy) {
        // Three arrays of w*h (ints, booleans, ints), so about 9 bytes per pixel: roughly 9 MB for
        // 1000x1000.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Every pixel is compared with the seed colour, not with its neighbour, so the fill cannot
        // creep along a gradient.
        int seed = pixels[sy * w + sx];
        boolean[] seen = new boolean[w * h];
        int[] queue = new int[w * h];
        int head = 0, tail = 0;
        queue[tail++] = sy * w + sx;
        // Pixels are marked when queued, so each enters the queue at most once and w*h slots are
        // enough.
        seen[sy * w + sx] = true;
        while (head < tail) {
            int i = queue[head++];
            // A pixel is only compared before it is seen, so clearing it here never affects a
            // comparison.
            pixels[i] = Color.TRANSPARENT;
            int x = i % w, y = i / w;
            // -1 marks a neighbour beyond the edge. The x tests keep the fill from wrapping from
            // the end of one row to the start of the next.
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1};
            for (int n : next) {
                if (n >= 0 && !seen[n] && isClose(pixels[n], seed)) {
                    seen[n] = true;
                    queue[tail++] = n;
                }
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private boolean isClose(int c, int seed) {
        // Alpha counts too. With threshold 20, a seed at alpha 255 matches only alpha 235 and
        // above.
        return Math.abs(Color.alpha(c) - Color.alpha(seed)) <= threshold
                && Math.abs(Color.red(c) - Color.red(seed)) <= threshold
                && Math.abs(Color.green(c) - Color.green(seed)) <= threshold
                && Math.abs(Color.blue(c) - Color.blue(seed)) <= threshold;
    }

    private void zoom(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch. A third finger leaves it as it is.
                if (event.getPointerCount() == 2) {
                    lastDistance = distance(event);
                    lastMidX = (event.getX(0) + event.getX(1)) / 2;
                    lastMidY = (event.getY(0) + event.getY(1)) / 2;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                // Zero stops the pinch, since the move branch needs a positive distance until a
                // new second finger comes down.
                lastDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // With three or more fingers, only pointers 0 and 1 steer the pinch.
                if (event.getPointerCount() >= 2 && lastDistance > 0) {
                    float d = distance(event);
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;
                    // The picture moves with the midpoint and then scales about it, so the part
                    // under the fingers stays under them.
                    matrix.postTranslate(midX - lastMidX, midY - lastMidY);
                    matrix.postScale(d / lastDistance, d / lastDistance, midX, midY);
                    lastDistance = d;
                    lastMidX = midX;
                    lastMidY = midY;
                } else if (event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                // The brush button turns erasing on without resizing, so keep the sizes in step.
                resizePointCircle_OffsetCircle();
                ResizeDistanceOffset();
                break;
        }
    }

    private float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
