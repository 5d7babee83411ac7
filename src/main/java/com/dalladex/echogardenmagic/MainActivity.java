/*
 * Home screen whose button opens the system picker for any image type. A picked result is passed
 * on to CropView as a URI string under the "image_Uri" extra.
 */
package com.dalladex.echogardenmagic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

/**
 * Home screen: its button picks a photo from the gallery and opens CropView with it.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Matched in onActivityResult, so results from any other request are ignored.
     */
    private static final int PICK_IMAGE_REQUEST = 10;
    Button pickButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        pickButton = (Button) findViewById(R.id.pick_image);
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK with an image MIME pattern lets any app that handles it return a
                // picture.
                Intent gallery = new Intent(Intent.ACTION_PICK);
                gallery.setType("image/*");
                startActivityForResult(gallery, PICK_IMAGE_REQUEST);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the user here.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            Intent intent = new Intent(MainActivity.this, CropView.class);
            // The URI travels as a string, and CropView reads it under this same key.
            intent.putExtra("image_Uri", data.getData().toString());
            startActivity(intent);
        }
    }
}
