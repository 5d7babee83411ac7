/*
 * Saves a real PNG file, opens the share screen on it, and checks both the picture it displays and
 * the send intent that its share button launches.
 */
package com.dalladex.echogardenmagic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareImageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsSavedPictureAndSharesItsUri() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // TemporaryFolder deletes the file after the test, so each run starts from a fresh
        // saved.png.
        File file = folder.newFile("saved.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Uri uri = Uri.fromFile(file);

        // The screen gets the picture only as the string form of a file URI under the
        // imageToShare-uri extra; setup() runs the activity from create through resume.
        ShareImage share = Robolectric.buildActivity(ShareImage.class,
                new Intent().putExtra("imageToShare-uri", uri.toString())).setup().get();

        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.shared_image))
                .getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        // Pixel (20, 15) is the centre of the 40 by 30 picture, so a red pixel there and a width
        // of 40 show that the saved file was decoded into the view.
        assertEquals(Color.RED, shown.getPixel(20, 15));

        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual send intent sits inside the chooser as EXTRA_INTENT, and it must carry the
        // same URI that was passed in, with type image/png.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
