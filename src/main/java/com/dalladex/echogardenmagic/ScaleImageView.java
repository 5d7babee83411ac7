package com.dalladex.echogardenmagic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class ScaleImageView extends View {
    public ScaleImageView(Context context, Bitmap bitmap) {
        super(context);
    }

    public void setbooleanflag_erase(boolean erase) {
    }

    public void reDrawUndo() {
    }

    public void reDrawRedo() {
    }

    public void resizePontCircle_OffsetCircle() {
    }

    public void ResizeDustanceOffset() {
    }

    public void setimageInvisible() {
    }

    public void setBrushSize(int size) {
    }

    public void setOffsetDistanceSize(int size) {
    }

    public void sethresoldSize(int size) {
    }

    public boolean sendvalue() {
        return false;
    }

    public void ResizeBitmap() {
    }

    public Bitmap getBitmap2() {
        return null;
    }
}
