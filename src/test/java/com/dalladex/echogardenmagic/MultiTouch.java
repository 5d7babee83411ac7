package com.dalladex.echogardenmagic;

import android.view.MotionEvent;
import android.view.View;

/** Test helper: touch events with several pointers for the pinch and drag tests. */
class MultiTouch {
    /** One event with a pointer at each (x, y) pair. */
    static void touch(View view, int action, float... xy) {
        // An odd trailing value is dropped: five floats give two pointers.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Ids run 0 to n-1, matching the index; pointer-down actions must carry that index
            // themselves.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        MotionEvent event = MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
