/*
 * Reads a URI string passed under "imageToShare-uri" and decodes that picture into the image view.
 * The share button sends the same URI to an app the user picks. The picture itself is not
 * attached; receivers read it through the URI.
 */
package com.dalladex.echogardenmagic;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Shows the saved picture from "imageToShare-uri" and shares it through a chooser.
 */
public class ShareImage extends AppCompatActivity {

    ImageView sharedImageView;
    Button shareButton;
    Uri shareImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is why the window is set up first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share_image);

        // Kept in a field so the click handler shares the same picture that is shown.
        shareImageUri = Uri.parse(getIntent().getStringExtra("imageToShare-uri"));
        sharedImageView = (ImageView) findViewById(R.id.shared_image);
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(shareImageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        sharedImageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));

        shareButton = (Button) findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // The MIME type tells receivers to expect a PNG image.
                share.setType("image/png");
                share.putExtra(Intent.EXTRA_STREAM, shareImageUri);
                // A chooser titled "Share Image" lets the user pick the target app each time, even
                // when a default exists.
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }
}
