package com.dalladex.echogardenmagic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ZoomView extends RelativeLayout {
    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomView(Context context, int width, int height) {
        super(context);
    }
}
