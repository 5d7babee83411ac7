package com.dalladex.echogardenmagic;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Holds the frame layouts. Two fingers pinch them bigger or smaller, one finger drags them over
 * the background. The children keep their layout; only their drawing is scaled and moved.
 */
public class ZoomView extends RelativeLayout {
    /**
     * 0.5 to 4 times the frames' own size.
     */
    private static final float MIN_ZOOM = 0.5f;
    private static final float MAX_ZOOM = 4f;

    // Screen size given by the code; 0 when inflated, then the view's own size is used.
    private int screenWidth;
    private int screenHeight;
    private float zoom = 1f;
    private float panX;
    private float panY;
    private float lastX;
    private float lastY;
    private float startSpan;
    private float startZoom;

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomView(Context context, int width, int height) {
        super(context);
        screenWidth = width;
        screenHeight = height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The span is measured when each finger lands. Zoom follows the span ratio from
                // that moment: fingers 100 px apart spreading to 200 px double startZoom, capped
                // at 4.
                startSpan = span(event);
                startZoom = zoom;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // Two fingers on the same spot give a span of 0, and the pinch then waits
                    // instead of dividing by it.
                    if (startSpan > 0) {
                        zoomTo(startZoom * span(event) / startSpan,
                                (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                } else {
                    // Drags move by screen pixels whatever the zoom.
                    moveTo(panX + event.getX() - lastX, panY + event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger still down goes on dragging from where it is, without a jump.
                int kept = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(kept);
                lastY = event.getY(kept);
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(panX, panY);
        // Translate comes before scale, so a child point p is drawn at pan + zoom * p.
        canvas.scale(zoom, zoom);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    private float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    // Scales about the point between the fingers, so what lies under it stays there.
    private void zoomTo(float newZoom, float focusX, float focusY) {
        newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        float ratio = newZoom / zoom;
        zoom = newZoom;
        // Example: zoom 1 to 2 about focus 100 with pan 0 gives pan -100, and child point 100 is
        // drawn at -100 + 200 = 100, where it was.
        moveTo(focusX - (focusX - panX) * ratio, focusY - (focusY - panY) * ratio);
    }

    // The centre of the scaled frames is kept on the screen, so they can never be lost.
    private void moveTo(float x, float y) {
        int width = screenWidth > 0 ? screenWidth : getWidth();
        int height = screenHeight > 0 ? screenHeight : getHeight();
        // The centre of the scaled frames is pan + width*zoom/2, and this range keeps it within
        // 0..width. For width 1000 at zoom 2, pan stays within -1000..0.
        panX = Math.max(-width * zoom / 2, Math.min(width - width * zoom / 2, x));
        panY = Math.max(-height * zoom / 2, Math.min(height - height * zoom / 2, y));
        invalidate();
    }
}
