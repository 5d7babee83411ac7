package com.dalladex.echogardenmagic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photo and records the outline the user traces over it with a finger. CropView sizes
 * this view to the bitmap, so the touch coordinates kept in points are bitmap pixels and
 * CropView.FinalImage can build its mask from them as they are.
 */
public class FreeCropView extends View {
    // A lift within this many pixels of the first point counts as closing the outline.
    private static final int CLOSE_DISTANCE = 30;

    /**
     * Static, so CropView can read the trace without holding this view. Only one trace exists at a
     * time.
     */
    public static List<Point> points = new ArrayList<>();
    // Whether the last trace was closed: CropView then keeps the inside, otherwise the outside.
    private static boolean isClosed = false;

    Bitmap bitmap;
    Paint paint;

    public FreeCropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        // points is static and CropView counts it after a Reset, so a new view starts empty.
        points.clear();
        isClosed = false;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.WHITE);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
    }

    public static boolean isTraceClosed() {
        return isClosed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);

        // The path is rebuilt from points on every draw, so clearing points wipes the trace at the
        // next invalidate.
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A second finger-down adds to the same list, so a new stroke is joined to the end
                // of the last one by a straight segment.
                points.add(point);
                break;
            case MotionEvent.ACTION_UP:
                Point first = points.get(0);
                // Each axis is tested on its own. A lift 30 px off in both x and y still closes,
                // while one 31 px off on either axis does not.
                isClosed = Math.abs(point.x - first.x) <= CLOSE_DISTANCE
                        && Math.abs(point.y - first.y) <= CLOSE_DISTANCE;
                // The first point is repeated so the mask path ends where it began.
                if (isClosed) {
                    points.add(first);
                }
                break;
        }
        invalidate();
        return true;
    }
}
