/*
 * Shows one picked image repeated across fourteen frame layouts over a background, and lets the
 * user flip it, erase parts of it, change the background and save the composed screen. onCreate
 * decodes the image from the "image_Uri" extra, scales it to 90 percent in cropBitmap, and writes
 * it as a temporary PNG; the eraser button opens ImageEraser on that file. The erased image comes
 * back through onActivityResult, which redraws every slot and rewrites the temporary file. The
 * working image lives in editedBitmap and its mirror in flippedBitmap, and SetImage must run again
 * after either changes. Saving captures the root view to a new PNG and opens ShareImage. Back
 * presses show an exit overlay that is filled with a native ad.
 */
package com.dalladex.echogardenmagic;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnTouchListener only so that onCreate can register this activity on the ZoomView it
 * builds.
 */
public class ImageLayoutFrames extends AppCompatActivity implements View.OnTouchListener
{
    /**
     * The fourteen frame containers below are shown one at a time: InitializeViews and
     * OnClickFrames hide every container before making a single one visible.
     */
    RelativeLayout zoomPanLayout;
    RelativeLayout frame1Layout;
    RelativeLayout frame2Layout;
    RelativeLayout frame3Layout;
    RelativeLayout frame4Layout;
    RelativeLayout frame5Layout;
    RelativeLayout frame6Layout;
    RelativeLayout frame7Layout;
    RelativeLayout frame8Layout;
    RelativeLayout frame9Layout;
    RelativeLayout frame10Layout;
    RelativeLayout frame11Layout;
    RelativeLayout frame12Layout;
    RelativeLayout frame13Layout;
    RelativeLayout frame14Layout;
    Uri imageUri;
    /**
     * File URI of the temporary PNG written by saveBitmap. It is null while the last write has
     * failed, and the eraser button will not start ImageEraser in that state.
     */
    Uri tempImageUri;
    /**
     * File URI of the last final save. saveImage passes it to ShareImage and shows an error toast
     * instead when it is null.
     */
    Uri shareImageUri;
    HorizontalScrollView framesScroll;
    HorizontalScrollView backgroundsScroll;
    TextView saveText;
    TextView eraserText;
    TextView flipText;
    TextView mirrorText;
    TextView backgroundText;
    TextView galleryText;
    /**
     * The working image shown in most frame slots. cropBitmap, the flip button and the eraser
     * result each replace it, and each replacement needs a following SetImage call to reach the
     * views.
     */
    Bitmap editedBitmap;
    Bitmap originalBitmap;
    /**
     * Horizontal mirror of editedBitmap. SetImage puts it only in slots 4 to 6 of frames 9 and 10.
     */
    Bitmap flippedBitmap;
    /**
     * Timer created in onResume on API 27 and above and cancelled in onPause. It stays null on
     * older devices.
     */
    Timer refresher;
    /**
     * Request code for the ImageEraser activity. onActivityResult matches on it to load the erased
     * image.
     */
    public static int Request_Code = 200;
    /**
     * Only chooses which icon the flip button shows. The bitmaps are mirrored on every tap
     * whatever its value.
     */
    boolean isFlipped;
    ProgressDialog progressDialog;
    /**
     * Pixel size of the decoded source image, read by cropBitmap to size its output.
     */
    int originalWidth;
    int originalHeight;
    /**
     * Display size in pixels. A landscape gallery background is scaled to exactly this size.
     */
    int screenWidth;
    int screenHeight;
    float screenDensity;
    ImageButton closeZoomPanButton;
    ImageView backgroundView;
    /**
     * Slot views for each frame. Frames 5, 8, 11 and 12 have nine slots; frames 3, 4, 13 and 14
     * have five; frames 6 and 7 have three; frames 1, 2, 9 and 10 have six.
     */
    ImageView frame1Image1;
    ImageView frame1Image2;
    ImageView frame1Image3;
    ImageView frame1Image4;
    ImageView frame1Image5;
    ImageView frame1Image6;
    ImageView frame2Image1;
    ImageView frame2Image2;
    ImageView frame2Image3;
    ImageView frame2Image4;
    ImageView frame2Image5;
    ImageView frame2Image6;
    ImageView frame3Image1;
    ImageView frame3Image2;
    ImageView frame3Image3;
    ImageView frame3Image4;
    ImageView frame3Image5;
    ImageView frame4Image1;
    ImageView frame4Image2;
    ImageView frame4Image3;
    ImageView frame4Image4;
    ImageView frame4Image5;
    ImageView frame5Image1;
    ImageView frame5Image2;
    ImageView frame5Image3;
    ImageView frame5Image4;
    ImageView frame5Image5;
    ImageView frame5Image6;
    ImageView frame5Image7;
    ImageView frame5Image8;
    ImageView frame5Image9;
    ImageView frame6Image1;
    ImageView frame6Image2;
    ImageView frame6Image3;
    ImageView frame7Image1;
    ImageView frame7Image2;
    ImageView frame7Image3;
    ImageView frame8Image1;
    ImageView frame8Image2;
    ImageView frame8Image3;
    ImageView frame8Image4;
    ImageView frame8Image5;
    ImageView frame8Image6;
    ImageView frame8Image7;
    ImageView frame8Image8;
    ImageView frame8Image9;
    ImageView frame9Image1;
    ImageView frame9Image2;
    ImageView frame9Image3;
    ImageView frame9Image4;
    ImageView frame9Image5;
    ImageView frame9Image6;
    ImageView frame10Image1;
    ImageView frame10Image2;
    ImageView frame10Image3;
    ImageView frame10Image4;
    ImageView frame10Image5;
    ImageView frame10Image6;
    ImageView frame11Image1;
    ImageView frame11Image2;
    ImageView frame11Image3;
    ImageView frame11Image4;
    ImageView frame11Image5;
    ImageView frame11Image6;
    ImageView frame11Image7;
    ImageView frame11Image8;
    ImageView frame11Image9;
    ImageView frame12Image1;
    ImageView frame12Image2;
    ImageView frame12Image3;
    ImageView frame12Image4;
    ImageView frame12Image5;
    ImageView frame12Image6;
    ImageView frame12Image7;
    ImageView frame12Image8;
    ImageView frame12Image9;
    ImageView frame13Image1;
    ImageView frame13Image2;
    ImageView frame13Image3;
    ImageView frame13Image4;
    ImageView frame13Image5;
    ImageView frame14Image1;
    ImageView frame14Image2;
    ImageView frame14Image3;
    ImageView frame14Image4;
    ImageView frame14Image5;
    ImageButton saveButton;
    ImageButton eraserButton;
    ImageButton flipButton;
    ImageButton mirrorButton;
    ImageButton backgroundButton;


    Button yesButton;
    Button noButton;
    /**
     * Frame thumbnail that is currently tinted blue. onCreate starts it at frame1 so that
     * OnClickFrames always has a previous button to reset.
     */
    ImageButton selectedFrameButton;
    /**
     * Background thumbnail whose background colour marks it as selected. It starts at backgrond1,
     * which matches the garden_25 image that InitializeViews sets.
     */
    ImageButton selectedBackgroundButton;
    /**
     * Exit overlay. It is hidden in onCreate and shown only by onBackPressed.
     */
    RelativeLayout exitLayout;

    String savedPath = null;
    Handler handler = new Handler();
    private LinearLayout nativeAdContainer2;
    private NativeAd nativeAd2;
    private LinearLayout ExitAdview;
    private AdChoicesView adChoicesView2;
    /**
     * Filesystem path of the last gallery pick, as resolved by getPath. adjustImageOrientation
     * reads EXIF data from this path, so it must be set before that call.
     */
    String imagePath = null;
    /**
     * The value stored once the help close button is tapped. onCreate compares the stored value
     * with it to decide whether the button appears.
     */
    String firstTimeKey = "isFirstTimetrue";

    /**
     * Request code for the gallery picker launched by openGallery.
     */
    private static final int IMAGE_GALLERY_REQUEST = 20;

    /**
     * Does not call super, so a back press never closes the activity directly. The overlay's yes
     * button is the only path in this code that finishes it.
     */
    @Override
    public void onBackPressed()
    {

        exitLayout.setVisibility(View.VISIBLE);
        showNativeAd_exit();

    }

    /** ZoomView handles its own pinch and drag, so the touch is left to it. */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // Returning false leaves the event unconsumed, so the view's own handling still runs.
        return false;
    }

    /**
     * Order matters here: the window feature and flags come before setContentView, and
     * InitializeViews must run before SetImage touches the slot views. editedBitmap must exist
     * before saveBitmap, flip and SetImage use it. Every listener is attached only after the image
     * has decoded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before the content view is set, which is why this
        // call precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_layout_frames);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        saveText = (TextView)findViewById(R.id.save_text);
        eraserText = (TextView)findViewById(R.id.eraser_text);
        flipText = (TextView)findViewById(R.id.flip_text);
        mirrorText = (TextView)findViewById(R.id.mirror_text);
        backgroundText = (TextView)findViewById(R.id.bg_text);
        galleryText = (TextView)findViewById(R.id.gallery_text);
        framesScroll = (HorizontalScrollView)findViewById(R.id.Frames_Scroll);
        backgroundsScroll = (HorizontalScrollView)findViewById(R.id.backgrounds);
        closeZoomPanButton = (ImageButton)findViewById(R.id.close_zoom_pan);

        InitializeViews();
        // Both option panels start hidden. The mirror and background buttons toggle them later.
        framesScroll.setVisibility(View.INVISIBLE);
        backgroundsScroll.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        // The caller must supply the image as a URI string under "image_Uri".
        imageUri = Uri.parse(intent.getStringExtra("image_Uri"));
        InputStream inputStream = null;
        try
        {
            inputStream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        originalBitmap = BitmapFactory.decodeStream(inputStream);
        try
        {
            if (inputStream != null)
            {
                inputStream.close();
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        // A stream that failed to open or decode ends here. The method returns before any listener
        // or button field is set up, so nothing else on the screen is wired.
        if (originalBitmap == null)
        {
            Toast.makeText(ImageLayoutFrames.this, "Image could not be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        originalWidth = originalBitmap.getWidth();
        originalHeight = originalBitmap.getHeight();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.density;
        ZoomView zoomView = (ZoomView)findViewById(R.id.zoomView);
        zoomView = new ZoomView(ImageLayoutFrames.this, screenWidth, screenHeight);
        zoomView.setOnTouchListener(ImageLayoutFrames.this);

        // cropBitmap scales the whole source to 90 percent; a 1000x800 source becomes 900x720.
        // Saving it right away gives the eraser button a file to open.
        editedBitmap = cropBitmap();
        saveBitmap(editedBitmap);
        saveButton = (ImageButton)findViewById(R.id.save);
        eraserButton = (ImageButton)findViewById(R.id.eraser);
        flipButton = (ImageButton)findViewById(R.id.flip);
        mirrorButton = (ImageButton)findViewById(R.id.mirror);
        backgroundButton = (ImageButton)findViewById(R.id.backgrond_button);
        zoomPanLayout = (RelativeLayout)findViewById(R.id.ZoomPan_Layout);

        // GetSharedPreference returns null until the close button has been tapped once, so the
        // button is shown. After the tap the stored value equals firstTimeKey and the button stays
        // hidden on later launches.
        if(!firstTimeKey.equals(GetSharedPreference()))
        {
            closeZoomPanButton.setVisibility(View.VISIBLE);
        }
        closeZoomPanButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Stores firstTimeKey itself as the value, which is what makes the comparison
                // above match from then on.
                SharedPreferenceFirstTime(firstTimeKey);
                closeZoomPanButton.setVisibility(View.INVISIBLE);

            }
        });
        // Built before SetImage because frames 9 and 10 read flippedBitmap.
        flippedBitmap = flip(editedBitmap);
        SetImage();
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveImage();
            }
        });
        eraserButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // tempImageUri is null when saveBitmap could not write the PNG, so there is no
                // file to hand to the eraser.
                if (tempImageUri == null)
                {
                    Toast.makeText(ImageLayoutFrames.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                    return;
                }
                eraserButton.setColorFilter(Color.BLUE);
                eraserText.setTextColor(Color.BLUE);
                // The activity is started 300 ms later on the main thread, after the dialog has
                // been shown. The dialog is dismissed and the highlight restored in the same
                // runnable.
                progressDialog = ProgressDialog.show(ImageLayoutFrames.this,"Please Wait","Image is Processing");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        Intent intent = new Intent(ImageLayoutFrames.this, ImageEraser.class);
                        intent.putExtra("image_Uri", tempImageUri.toString());
                        // ImageEraser reports back through onActivityResult with Request_Code.
                        // Result code 2 carries the erased image.
                        startActivityForResult(intent, Request_Code);
                        eraserButton.setColorFilter(Color.WHITE);
                        eraserText.setTextColor(Color.WHITE);
                        progressDialog.dismiss();
                    }
                }, 300L);
            }
        });
        mirrorButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opening the frames panel always closes the backgrounds panel and clears its
                // highlight, so these two buttons never leave both panels open.
                backgroundsScroll.setVisibility(View.INVISIBLE);
                backgroundButton.setColorFilter(Color.WHITE);
                backgroundText.setTextColor(Color.WHITE);
                if(framesScroll.getVisibility() == View.INVISIBLE)
                {
                    framesScroll.setVisibility(View.VISIBLE);
                    mirrorButton.setColorFilter(Color.BLUE);
                    mirrorText.setTextColor(Color.BLUE);
                }
                else
                {
                    framesScroll.setVisibility(View.INVISIBLE);
                    mirrorButton.setColorFilter(Color.WHITE);
                    mirrorText.setTextColor(Color.WHITE);
                }
            }
        });
        backgroundButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // This is the mirror image of the frames toggle: the frames panel is closed before
                // the backgrounds panel is toggled.
                framesScroll.setVisibility(View.INVISIBLE);
                mirrorButton.setColorFilter(Color.WHITE);
                mirrorText.setTextColor(Color.WHITE);
                if(backgroundsScroll.getVisibility() == View.INVISIBLE)
                {
                    backgroundsScroll.setVisibility(View.VISIBLE);
                    backgroundButton.setColorFilter(Color.BLUE);
                    backgroundText.setTextColor(Color.BLUE);
                }
                else
                {
                    backgroundsScroll.setVisibility(View.INVISIBLE);
                    backgroundButton.setColorFilter(Color.WHITE);
                    backgroundText.setTextColor(Color.WHITE);
                }
            }
        });
        // Starts unflipped, matching the plain flip icon.
        isFlipped = false;
        flipButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The blue tint is only a brief tap cue. It reverts to white after 200 ms,
                // whatever the flip state.
                flipButton.setColorFilter(Color.BLUE);
                flipText.setTextColor(Color.BLUE);
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        flipButton.setColorFilter(Color.WHITE);
                        flipText.setTextColor(Color.WHITE);
                    }
                }, 200L);
                if (!isFlipped) {
                    isFlipped = true;
                    flipButton.setImageResource(R.drawable.flip_2);
                } else {
                    isFlipped = false;
                    flipButton.setImageResource(R.drawable.flip);
                }
                // Both bitmaps are mirrored together, so the two halves of frames 9 and 10 stay
                // mirror images of each other. After one tap, editedBitmap holds the mirrored
                // picture and flippedBitmap holds the original orientation.
                editedBitmap = flip(editedBitmap);
                flippedBitmap = flip(flippedBitmap);
                SetImage();
            }
        });
        // Initial highlights match the frame1 layout and garden_25 background that InitializeViews
        // has already shown.
        selectedFrameButton = (ImageButton)findViewById(R.id.frame1);
        selectedFrameButton.setColorFilter(Color.BLUE);
        selectedBackgroundButton = (ImageButton)findViewById(R.id.backgrond1);
        selectedBackgroundButton.setBackgroundColor(getResources().getColor(R.color.text_color1));
        noButton = (Button)findViewById(R.id.no);
        yesButton = (Button)findViewById(R.id.yes);
        exitLayout = (RelativeLayout)findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);

        noButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
               exitLayout.setVisibility(View.INVISIBLE);
                // Closes the overlay and builds a new FacebookNativeAd with this activity. The
                // instance is not kept.
                new FacebookNativeAd(ImageLayoutFrames.this);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                exitLayout.setVisibility(View.INVISIBLE);
                new FacebookNativeAd(ImageLayoutFrames.this);
                // Same as the no button, followed by finishing the activity.
                finish();
            }
        });

    }

    /**
     * Called from onBackPressed each time the overlay is shown. Ads are read from static fields of
     * AdStateHolder and are not loaded here.
     */
    private void showNativeAd_exit() {
        // Uses the Facebook ad held in AdStateHolder.nativeAd2 when there is one, and falls back to the
        // AdMob ad otherwise.
        if (AdStateHolder.nativeAd2 != null) {
            nativeAd2 = AdStateHolder.nativeAd2;

            nativeAdContainer2 = (LinearLayout) findViewById(R.id.native_ad_container2);
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated with attachToRoot false and then added explicitly, so the returned view is
            // the ad row itself rather than the container.
            ExitAdview = (LinearLayout) inflater.inflate(R.layout.ad_units_new, nativeAdContainer2, false);
            nativeAdContainer2.addView(ExitAdview);

            //Facebook Ad Choices Added
            LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
            // Placed at index 0, ahead of any children already in the choices container.
            AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd2, true);
            adChoicesContainer.addView(adChoicesView, 0);

            AdIconView nativeAdIcon = (AdIconView) ExitAdview.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = (TextView) ExitAdview.findViewById(R.id.native_ad_title);
            com.facebook.ads.MediaView nativeAdMedia = (com.facebook.ads.MediaView) ExitAdview.findViewById(R.id.native_ad_media);
            TextView sponsoredLabel = (TextView) ExitAdview.findViewById(R.id.sponsored_label);
            Button nativeAdCallToAction = (Button) ExitAdview.findViewById(R.id.native_ad_call_to_action);


            nativeAdTitle.setText(nativeAd2.getAdvertiserName());
            // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
            nativeAdCallToAction.setVisibility(nativeAd2.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd2.getAdCallToAction());
            sponsoredLabel.setText(nativeAd2.getSponsoredTranslation());


            // Register the Title and CTA button to listen for clicks.
            List<View> clickableViews2 = new ArrayList<>();
            clickableViews2.add(nativeAdTitle);
            clickableViews2.add(nativeAdCallToAction);
            // Only the title and call-to-action views respond to clicks. The media and icon views
            // are passed so that the ad can fill them.
            nativeAd2.registerViewForInteraction(ExitAdview, nativeAdMedia, nativeAdIcon, clickableViews2);

        } else {
            System.out.println("!!!!!!!!!!! facebook Ad NOT  loded in imageselection ");
            AdmobNativeAddLoad2();
        }
    }


    /**
     * Shows the AdMob app-install ad held in AdStateHolder when its builder exists. Otherwise it
     * asks FacebookNativeAd to run its splash and AdMob loads for this activity.
     */
    public void AdmobNativeAddLoad2() {

        System.out.println("!!!!!!!!!!! ------------------------ ");
        if (AdStateHolder.builder2 != null) {


            System.out.println("!!!!!!!!!!! MyApplicationClass.builder!=null " + AdStateHolder.builder2);


            System.out.println("!!!!!!!!!!! nativeAppInstallAd " + AdStateHolder.nativeAppInstallAd2);
            // Any failure while inflating or populating is swallowed, and the placeholder then
            // keeps whatever it showed before.
            try {

                FrameLayout frameLayout =
                        (FrameLayout) findViewById(R.id.fl_adplaceholder2);
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);
                populateAppInstallAdView(AdStateHolder.nativeAppInstallAd2, adView);
                // Cleared first so that the placeholder holds only the ad built in this call.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            } catch (Exception ex) {
            }


        }
        else
        {
            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");
            // Nothing is shown in the exit placeholder on this path. Only the FacebookNativeAd
            // calls run.
            FacebookNativeAd facebookNativeAd = new FacebookNativeAd(this);
            facebookNativeAd.SplashNativeAd(this);
            facebookNativeAd.AdmobNativeAddLoad(this);
        }
    }

    /**
     * Wires the headline, body, call-to-action and icon views to the ad's assets, then chooses
     * between video and a still image. setNativeAd comes last, after every asset view has been set
     * and filled.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAd, NativeAppInstallAdView adView) {

        VideoController vc = nativeAd.getVideoController();
        // The callback only forwards onVideoEnd to the default implementation.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        // Exactly one of the media view and the image view stays visible; the other is set to
        // GONE.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);


            // Only the first image is used. An ad with an empty image list throws here, and the
            // caller's catch absorbs the exception.
            mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());


        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Must run after setContentView, because it looks every view up by id. It leaves frame1 as the
     * only visible frame and garden_25 as the background.
     */
    public void InitializeViews()
    {
        frame1Layout = (RelativeLayout)findViewById(R.id.First_Frame);
        frame2Layout = (RelativeLayout)findViewById(R.id.Second_Frame);
        frame3Layout = (RelativeLayout)findViewById(R.id.Third_Frame);
        frame4Layout = (RelativeLayout)findViewById(R.id.Fourth_Frame);
        frame5Layout = (RelativeLayout)findViewById(R.id.Five_Frame);
        frame6Layout = (RelativeLayout)findViewById(R.id.Sixth_Frame);
        frame7Layout = (RelativeLayout)findViewById(R.id.Seven_Frame);
        frame8Layout = (RelativeLayout)findViewById(R.id.Eight_Frame);
        frame9Layout = (RelativeLayout)findViewById(R.id.Nine_Frame);
        frame10Layout = (RelativeLayout)findViewById(R.id.Ten_Frame);
        frame11Layout = (RelativeLayout)findViewById(R.id.Leven_Frame);
        frame12Layout = (RelativeLayout)findViewById(R.id.Twelve_Frame);
        frame13Layout = (RelativeLayout)findViewById(R.id.Thirteenth_Frame);
        frame14Layout = (RelativeLayout)findViewById(R.id.Fourteen_frame);

        frame1Layout.setVisibility(View.VISIBLE);
        frame2Layout.setVisibility(View.INVISIBLE);
        frame3Layout.setVisibility(View.INVISIBLE);
        frame4Layout.setVisibility(View.INVISIBLE);
        frame5Layout.setVisibility(View.INVISIBLE);
        frame6Layout.setVisibility(View.INVISIBLE);
        frame7Layout.setVisibility(View.INVISIBLE);
        frame8Layout.setVisibility(View.INVISIBLE);
        frame9Layout.setVisibility(View.INVISIBLE);
        frame10Layout.setVisibility(View.INVISIBLE);
        frame11Layout.setVisibility(View.INVISIBLE);
        frame12Layout.setVisibility(View.INVISIBLE);
        frame13Layout.setVisibility(View.INVISIBLE);
        frame14Layout.setVisibility(View.INVISIBLE);

        backgroundView = (ImageView)findViewById(R.id.background);
        backgroundView.setImageResource(R.drawable.garden_25);


        frame1Image1 = (ImageView)findViewById(R.id.imagef1_1);
        frame1Image2 = (ImageView)findViewById(R.id.imagef1_2);
        frame1Image3 = (ImageView)findViewById(R.id.imagef1_3);
        frame1Image4 = (ImageView)findViewById(R.id.imagef1_4);
        frame1Image5 = (ImageView)findViewById(R.id.imagef1_5);
        frame1Image6 = (ImageView)findViewById(R.id.imagef1_6);

        frame2Image1 = (ImageView)findViewById(R.id.imagef2_1);
        frame2Image2 = (ImageView)findViewById(R.id.imagef2_2);
        frame2Image3 = (ImageView)findViewById(R.id.imagef2_3);
        frame2Image4 = (ImageView)findViewById(R.id.imagef2_4);
        frame2Image5 = (ImageView)findViewById(R.id.imagef2_5);
        frame2Image6 = (ImageView)findViewById(R.id.imagef2_6);

        frame3Image1 = (ImageView)findViewById(R.id.imagef3_1);
        frame3Image2 = (ImageView)findViewById(R.id.imagef3_2);
        frame3Image3 = (ImageView)findViewById(R.id.imagef3_3);
        frame3Image4 = (ImageView)findViewById(R.id.imagef3_4);
        frame3Image5 = (ImageView)findViewById(R.id.imagef3_5);

        frame4Image1 = (ImageView)findViewById(R.id.imagef4_1);
        frame4Image2 = (ImageView)findViewById(R.id.imagef4_2);
        frame4Image3 = (ImageView)findViewById(R.id.imagef4_3);
        frame4Image4 = (ImageView)findViewById(R.id.imagef4_4);
        frame4Image5 = (ImageView)findViewById(R.id.imagef4_5);

        frame5Image1 = (ImageView)findViewById(R.id.imagef5_1);
        frame5Image2 = (ImageView)findViewById(R.id.imagef5_2);
        frame5Image3 = (ImageView)findViewById(R.id.imagef5_3);
        frame5Image4 = (ImageView)findViewById(R.id.imagef5_4);
        frame5Image5 = (ImageView)findViewById(R.id.imagef5_5);
        frame5Image6 = (ImageView)findViewById(R.id.imagef5_6);
        frame5Image7 = (ImageView)findViewById(R.id.imagef5_7);
        frame5Image8 = (ImageView)findViewById(R.id.imagef5_8);
        frame5Image9 = (ImageView)findViewById(R.id.imagef5_9);


        frame6Image1 = (ImageView)findViewById(R.id.imagef6_1);
        frame6Image2 = (ImageView)findViewById(R.id.imagef6_2);
        frame6Image3 = (ImageView)findViewById(R.id.imagef6_3);

        frame7Image1 = (ImageView)findViewById(R.id.imagef7_1);
        frame7Image2 = (ImageView)findViewById(R.id.imagef7_2);
        frame7Image3 = (ImageView)findViewById(R.id.imagef7_3);

        frame8Image1 = (ImageView)findViewById(R.id.imagef8_1);
        frame8Image2 = (ImageView)findViewById(R.id.imagef8_2);
        frame8Image3 = (ImageView)findViewById(R.id.imagef8_3);
        frame8Image4 = (ImageView)findViewById(R.id.imagef8_4);
        frame8Image5 = (ImageView)findViewById(R.id.imagef8_5);
        frame8Image6 = (ImageView)findViewById(R.id.imagef8_6);
        frame8Image7 = (ImageView)findViewById(R.id.imagef8_7);
        frame8Image8 = (ImageView)findViewById(R.id.imagef8_8);
        frame8Image9 = (ImageView)findViewById(R.id.imagef8_9);

        frame9Image1 = (ImageView)findViewById(R.id.imagef9_1);
        frame9Image2 = (ImageView)findViewById(R.id.imagef9_2);
        frame9Image3 = (ImageView)findViewById(R.id.imagef9_3);
        frame9Image4 = (ImageView)findViewById(R.id.imagef9_4);
        frame9Image5 = (ImageView)findViewById(R.id.imagef9_5);
        frame9Image6 = (ImageView)findViewById(R.id.imagef9_6);

        frame10Image1 = (ImageView)findViewById(R.id.imagef10_1);
        frame10Image2 = (ImageView)findViewById(R.id.imagef10_2);
        frame10Image3 = (ImageView)findViewById(R.id.imagef10_3);
        frame10Image4 = (ImageView)findViewById(R.id.imagef10_4);
        frame10Image5 = (ImageView)findViewById(R.id.imagef10_5);
        frame10Image6 = (ImageView)findViewById(R.id.imagef10_6);

        frame11Image1 = (ImageView)findViewById(R.id.imagef11_1);
        frame11Image2 = (ImageView)findViewById(R.id.imagef11_2);
        frame11Image3 = (ImageView)findViewById(R.id.imagef11_3);
        frame11Image4 = (ImageView)findViewById(R.id.imagef11_4);
        frame11Image5 = (ImageView)findViewById(R.id.imagef11_5);
        frame11Image6 = (ImageView)findViewById(R.id.imagef11_6);
        frame11Image7 = (ImageView)findViewById(R.id.imagef11_7);
        frame11Image8 = (ImageView)findViewById(R.id.imagef11_8);
        frame11Image9 = (ImageView)findViewById(R.id.imagef11_9);

        frame12Image1 = (ImageView)findViewById(R.id.imagef12_1);
        frame12Image2 = (ImageView)findViewById(R.id.imagef12_2);
        frame12Image3 = (ImageView)findViewById(R.id.imagef12_3);
        frame12Image4 = (ImageView)findViewById(R.id.imagef12_4);
        frame12Image5 = (ImageView)findViewById(R.id.imagef12_5);
        frame12Image6 = (ImageView)findViewById(R.id.imagef12_6);
        frame12Image7 = (ImageView)findViewById(R.id.imagef12_7);
        frame12Image8 = (ImageView)findViewById(R.id.imagef12_8);
        frame12Image9 = (ImageView)findViewById(R.id.imagef12_9);

        frame13Image1 = (ImageView)findViewById(R.id.imagef13_1);
        frame13Image2 = (ImageView)findViewById(R.id.imagef13_2);
        frame13Image3 = (ImageView)findViewById(R.id.imagef13_3);
        frame13Image4 = (ImageView)findViewById(R.id.imagef13_4);
        frame13Image5 = (ImageView)findViewById(R.id.imagef13_5);

        frame14Image1 = (ImageView)findViewById(R.id.imagef14_1);
        frame14Image2 = (ImageView)findViewById(R.id.imagef14_2);
        frame14Image3 = (ImageView)findViewById(R.id.imagef14_3);
        frame14Image4 = (ImageView)findViewById(R.id.imagef14_4);
        frame14Image5 = (ImageView)findViewById(R.id.imagef14_5);
    }

    /**
     * Writes valueName under a fixed key in the private "helpFirstTime" file. The key's text is
     * the same as firstTimeKey's value.
     */
    public void SharedPreferenceFirstTime(String valueName)
    {

        SharedPreferences pref;
        SharedPreferences.Editor editor;
        pref=getSharedPreferences("helpFirstTime",MODE_PRIVATE);
        editor = pref.edit();
        editor.putString("isFirstTimetrue", valueName);
        editor.apply();
        editor.commit();
    }

    /**
     * Returns null until SharedPreferenceFirstTime has written the key at least once.
     */
    public String GetSharedPreference(){
        String returnValue = null;
        SharedPreferences pref;
        pref=getSharedPreferences("helpFirstTime",MODE_PRIVATE);
        returnValue = pref.getString("isFirstTimetrue", null);
        return returnValue;
    }

    /**
     * Pushes the current bitmaps into every slot and sets per-slot alpha. It must be called again
     * whenever editedBitmap or flippedBitmap is replaced, because the views keep the old bitmap
     * objects.
     */
    public void  SetImage()
    {
        frame1Image1.setImageBitmap(editedBitmap);
        frame1Image2.setImageBitmap(editedBitmap);
        frame1Image3.setImageBitmap(editedBitmap);
        frame1Image4.setImageBitmap(editedBitmap);
        frame1Image5.setImageBitmap(editedBitmap);
        frame1Image6.setImageBitmap(editedBitmap);

        frame2Image1.setImageBitmap(editedBitmap);
        frame2Image2.setImageBitmap(editedBitmap);
        frame2Image3.setImageBitmap(editedBitmap);
        frame2Image4.setImageBitmap(editedBitmap);
        frame2Image5.setImageBitmap(editedBitmap);
        frame2Image6.setImageBitmap(editedBitmap);

        frame3Image1.setImageBitmap(editedBitmap);
        frame3Image2.setImageBitmap(editedBitmap);
        frame3Image3.setImageBitmap(editedBitmap);
        frame3Image4.setImageBitmap(editedBitmap);
        frame3Image5.setImageBitmap(editedBitmap);

        frame4Image1.setImageBitmap(editedBitmap);
        frame4Image2.setImageBitmap(editedBitmap);
        frame4Image3.setImageBitmap(editedBitmap);
        frame4Image4.setImageBitmap(editedBitmap);
        frame4Image5.setImageBitmap(editedBitmap);

        frame5Image1.setImageBitmap(editedBitmap);
        frame5Image2.setImageBitmap(editedBitmap);
        frame5Image3.setImageBitmap(editedBitmap);
        frame5Image4.setImageBitmap(editedBitmap);
        frame5Image5.setImageBitmap(editedBitmap);
        frame5Image6.setImageBitmap(editedBitmap);
        frame5Image7.setImageBitmap(editedBitmap);
        frame5Image8.setImageBitmap(editedBitmap);
        frame5Image9.setImageBitmap(editedBitmap);

        frame6Image1.setImageBitmap(editedBitmap);
        frame6Image2.setImageBitmap(editedBitmap);
        frame6Image3.setImageBitmap(editedBitmap);

        frame7Image1.setImageBitmap(editedBitmap);
        frame7Image2.setImageBitmap(editedBitmap);
        frame7Image3.setImageBitmap(editedBitmap);

        frame8Image1.setImageBitmap(editedBitmap);
        frame8Image2.setImageBitmap(editedBitmap);
        frame8Image3.setImageBitmap(editedBitmap);
        frame8Image4.setImageBitmap(editedBitmap);
        frame8Image5.setImageBitmap(editedBitmap);
        frame8Image6.setImageBitmap(editedBitmap);
        frame8Image7.setImageBitmap(editedBitmap);
        frame8Image8.setImageBitmap(editedBitmap);
        frame8Image9.setImageBitmap(editedBitmap);

        frame9Image1.setImageBitmap(editedBitmap);
        frame9Image2.setImageBitmap(editedBitmap);
        frame9Image3.setImageBitmap(editedBitmap);
        // Frames 9 and 10 are the only layouts that mix bitmaps: slots 1 to 3 show editedBitmap
        // and slots 4 to 6 show its mirror.
        frame9Image4.setImageBitmap(flippedBitmap);
        frame9Image5.setImageBitmap(flippedBitmap);
        frame9Image6.setImageBitmap(flippedBitmap);

        frame10Image1.setImageBitmap(editedBitmap);
        frame10Image2.setImageBitmap(editedBitmap);
        frame10Image3.setImageBitmap(editedBitmap);
        frame10Image4.setImageBitmap(flippedBitmap);
        frame10Image5.setImageBitmap(flippedBitmap);
        frame10Image6.setImageBitmap(flippedBitmap);

        frame11Image1.setImageBitmap(editedBitmap);
        frame11Image2.setImageBitmap(editedBitmap);
        frame11Image3.setImageBitmap(editedBitmap);
        frame11Image4.setImageBitmap(editedBitmap);
        frame11Image5.setImageBitmap(editedBitmap);
        frame11Image6.setImageBitmap(editedBitmap);
        frame11Image7.setImageBitmap(editedBitmap);
        frame11Image8.setImageBitmap(editedBitmap);
        frame11Image9.setImageBitmap(editedBitmap);

        frame12Image1.setImageBitmap(editedBitmap);
        frame12Image2.setImageBitmap(editedBitmap);
        frame12Image3.setImageBitmap(editedBitmap);
        frame12Image4.setImageBitmap(editedBitmap);
        frame12Image5.setImageBitmap(editedBitmap);
        frame12Image6.setImageBitmap(editedBitmap);
        frame12Image7.setImageBitmap(editedBitmap);
        frame12Image8.setImageBitmap(editedBitmap);
        frame12Image9.setImageBitmap(editedBitmap);

        frame13Image1.setImageBitmap(editedBitmap);
        frame13Image2.setImageBitmap(editedBitmap);
        frame13Image3.setImageBitmap(editedBitmap);
        frame13Image4.setImageBitmap(editedBitmap);
        frame13Image5.setImageBitmap(editedBitmap);

        frame14Image1.setImageBitmap(editedBitmap);
        frame14Image2.setImageBitmap(editedBitmap);
        frame14Image3.setImageBitmap(editedBitmap);
        frame14Image4.setImageBitmap(editedBitmap);
        frame14Image5.setImageBitmap(editedBitmap);


        // Alpha runs from 0 (transparent) to 255 (opaque), so later slots fade out; 127 is about
        // half opacity. Slots given no value here keep the alpha from the layout.
        frame1Image2.setAlpha(240);
        frame1Image3.setAlpha(210);
        frame1Image4.setAlpha(167);
        frame1Image5.setAlpha(127);
        frame1Image6.setAlpha(100);

        frame2Image2.setAlpha(240);
        frame2Image3.setAlpha(210);
        frame2Image4.setAlpha(167);
        frame2Image5.setAlpha(127);
        frame2Image6.setAlpha(127);

        frame3Image2.setAlpha(240);
        frame3Image3.setAlpha(210);
        frame3Image4.setAlpha(127);
        frame3Image5.setAlpha(100);

        frame4Image2.setAlpha(240);
        frame4Image3.setAlpha(210);
        frame4Image4.setAlpha(127);
        frame4Image5.setAlpha(100);

        frame5Image1.setAlpha(127);
        frame5Image2.setAlpha(180);
        frame5Image3.setAlpha(180);
        frame5Image4.setAlpha(210);
        frame5Image5.setAlpha(210);
        frame5Image6.setAlpha(240);
        frame5Image6.setAlpha(240);


        frame8Image4.setAlpha(220);
        frame8Image5.setAlpha(220);

        frame8Image6.setAlpha(180);
        frame8Image7.setAlpha(180);

        frame8Image8.setAlpha(127);
        frame8Image9.setAlpha(127);
    }

    /**
     * Switches the visible frame to the one for the tapped thumbnail and moves the blue tint to
     * that thumbnail. The view must be an ImageButton because of the cast.
     */
    public void OnClickFrames(View view)
    {
        if (selectedFrameButton!= null)
        {
            selectedFrameButton.setColorFilter(Color.WHITE);
        }

        selectedFrameButton = (ImageButton)view;
        selectedFrameButton.setColorFilter(Color.BLUE);
        // Every frame is hidden first, so only the matched layout ends up visible. An id outside
        // frame1 to frame14 leaves all frames hidden.
        resetviews();
        switch (view.getId())
        {
            case R.id.frame1:
                frame1Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame2:
                frame2Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame3:
                frame3Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame4:
                frame4Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame5:
                frame5Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame6:
                frame6Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame7:
                frame7Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame8:
                frame8Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame9:
                frame9Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame10:
                frame10Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame11:
                frame11Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame12:
                frame12Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame13:
                frame13Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame14:
                frame14Layout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Writes the bitmap as a PNG to a fixed temporary file under external storage and records its
     * file URI in tempImageUri. A null or recycled bitmap, or a failed write, leaves tempImageUri
     * null.
     */
    public void saveBitmap(Bitmap bitmap)
    {
        FileOutputStream out = null;
        // Cleared before any work is done, so a URI from an earlier successful call never survives
        // a failure in this one.
        tempImageUri = null;
        if (bitmap == null||bitmap.isRecycled())
        {
            return;
        }
        File folder = new File(Environment.getExternalStorageDirectory()+"/Temp");
        if (!folder.exists())
        {
            folder.mkdirs();
        }
        String name = "temp";
        // The name is always temp_100.png, so each call replaces the previous temporary image.
        String fileName = String.format("%s_%d.png", name,100);
        File file = new File(folder, fileName);
        // An existing file is deleted and recreated empty before the stream opens it.
        if (file.exists() && file.delete())
        {
            try
            {
                file.createNewFile();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            out = new FileOutputStream(file);
            // PNG is a lossless format, the compression factor (100) is ignored
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
            {
                return;
            }
        } catch (Exception e)
        {
            return;
        }
        finally
        {
            try
            {
                if (out != null)
                {
                    out.close();
                }
            } catch (Throwable ignore)
            {
            }
        }
        // The file is also registered with MediaStore through its DATA path, so media queries can
        // find it.
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.TITLE, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // tempImageUri is set only when the PNG was written; it stays null after a failed write.
        tempImageUri = Uri.fromFile(file.getAbsoluteFile());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        System.out.println("imageFile" + file);
    }

    /**
     * Same write steps as saveBitmap, but into a kept folder under a name that does not clash,
     * with the result placed in shareImageUri.
     */
    public void FinalsaveBitmap(Bitmap bitmap)
    {
        FileOutputStream out = null;
        shareImageUri = null;
        if (bitmap == null||bitmap.isRecycled())
        {
            return;
        }
        File folder = new File(Environment.getExternalStorageDirectory()+"/Echo Garden Magic");
        if (!folder.exists())
        {
            folder.mkdirs();
        }
        String name = "Echo_garden_magic";
        Random num = new Random();
        // nextInt(1000) gives a starting number from 0 to 999.
        int n = num.nextInt(1000);
        // The name starts from a random number from 0 to 999 and counts up past any number that an
        // earlier saved image already has, so no saved image is overwritten.
        String fileName = String.format("%s_%d.png", name,n);
        File file = new File(folder, fileName);
        // For example, if the start is 417 and files _417 and _418 already exist, the loop ends at
        // Echo_garden_magic_419.png.
        while (file.exists())
        {
            file = new File(folder, String.format("%s_%d.png", name, ++n));
        }
        try
        {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
            {
                return;
            }
        } catch (Exception e)
        {
            return;
        }
        finally
        {
            try
            {
                if (out != null)
                {
                    out.close();
                }
            } catch (Throwable ignore)
            {
            }
        }
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.TITLE, "Echo_garden_magic");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // shareImageUri is read by saveImage right after this call, so it must be set before that
        // call returns. It stays null after a failed write.
        shareImageUri = Uri.fromFile(file.getAbsoluteFile());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        System.out.println("imageFile" + file);
    }


    /**
     * Returns a new bitmap of the same size, mirrored left to right; a pixel at x = 0 moves to x =
     * width - 1. The source is left unchanged.
     */
    public Bitmap flip(Bitmap src)
    {
        Matrix m = new Matrix();
        m.preScale(-1, 1);// horizontal flip
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);

        // DENSITY_DEFAULT is 160 dpi, so the result is treated as an mdpi bitmap when it is drawn.
        dst.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return dst;
    }
    /**
     * Same as flip, but the scale mirrors top to bottom.
     */
    public Bitmap flipVertical(Bitmap src)
    {
        Matrix m = new Matrix();
        m.preScale(1, -1);// vertical flip
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
        dst.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return dst;
    }
    /**
     * Scales the whole original into a bitmap 90 percent of its width and height; it does not cut
     * anything away. The sizes are truncated, so 1001x801 gives 900x720. A source narrower or
     * shorter than 2 pixels gives a zero size, which Bitmap.createBitmap rejects with an
     * exception.
     */
    private Bitmap cropBitmap()
    {

        System.out.println();
        Bitmap output = Bitmap.createBitmap((int)(originalWidth*0.9), (int)(originalHeight*0.9), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(output);
        Rect rect = new Rect(0, 0, (int)(originalWidth*0.9), (int)(originalHeight*0.9));
        // A null source rect means the entire original is drawn and scaled to fill rect.
        canvas.drawBitmap(originalBitmap,null,rect,paint);
        return output;
    }
    /**
     * Clears the app's internal cache directory. Any exception is swallowed, so callers get no
     * report of failure.
     */
    public static void deleteCache(Context context)
    {
        try
        {
            File dir = context.getCacheDir();
            deleteDir(dir);
        }
        catch (Exception e)
        { }
    }
    /**
     * Deletes depth first: children are removed before their directory. It returns false at the
     * first child that fails and leaves the rest in place. A null path, or one that is neither a
     * file nor a directory, also gives false.
     */
    public static boolean deleteDir(File dir)
    {
        if (dir != null && dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success)
                {
                    return false;
                }
            }
            return dir.delete();
        }
        else if(dir!= null && dir.isFile())
        {
            return dir.delete();
        }
        else
        {
            return false;
        }
    }
    /**
     * Returns the "_data" column of the first row matched by the query, or null when there is no
     * cursor or no rows. The cursor is closed in every case, including when getColumnIndexOrThrow
     * throws.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,String[] selectionArgs)
    {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = { column };

        try
        {
            cursor = context.getContentResolver().query(uri, projection, selection,selectionArgs, null);
            if (cursor != null && cursor.moveToFirst())
            {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally
        {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
    /**
     * Resolves a picker URI to a filesystem path in three ways: document URIs are looked up by id
     * in the image table, other content URIs are queried directly, and file URIs give their own
     * path. Any other scheme returns null.
     */
    public static String getPath(final Context context, final Uri uri) {


        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        String selection = null;
        String[] selectionArgs = null;
        // Document Uris carry the media type and id in their last path segment
        if (isKitKat && (uri + "").contains("media.documents")) {

            String s = uri + "";

            String segments[] = s.split("/");

            String lastSegment = segments[segments.length - 1];

            // The last segment holds the type and id joined by an encoded colon; for example,
            // "image%3A42" gives type "image" and id "42".
            String[] typeAndId = lastSegment.split("%3A");


            String id = typeAndId[1];

            String type = typeAndId[0];

            Uri contentUri = null;
            // Only the image type selects a MediaStore table. For video, audio or any other type,
            // contentUri stays null.
            if ("image".equals(type)) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {
            } else if ("audio".equals(type)) {
            }


            selection = "_id=?";
            selectionArgs = new String[] { typeAndId[1]};

            return getDataColumn(context, contentUri, selection, selectionArgs);
        }
        else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        else if ("file".equalsIgnoreCase(uri.getScheme()))
        {
            // File URIs already carry the path, so no query is needed.
            return uri.getPath();
        }

        return null;
    }

    @Override
    protected void onDestroy()
    {
        // Deletes the cache directory and its contents, then asks the runtime to run finalizers
        // and a garbage collection before the usual teardown.
        deleteCache(ImageLayoutFrames.this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }
    /**
     * Handles two requests: the eraser result replaces the working image, and the gallery result
     * may set a custom background.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == Request_Code)
        {
            // Result code 2 is the eraser's success code, with the erased image URI string under
            // "erase_image". Any other code leaves the current image as it is.
            if(resultCode == 2)
            {
                imageUri = Uri.parse(data.getStringExtra("erase_image"));
                InputStream inputStream = null;
                try
                {
                    inputStream = getContentResolver().openInputStream(imageUri);
                } catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                editedBitmap = BitmapFactory.decodeStream(inputStream);
                try
                {
                    if (inputStream != null)
                    {
                        inputStream.close();
                    }
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                // The mirrored copy shown in frames 9 and 10 is rebuilt from the erased image.
                flippedBitmap = flip(editedBitmap);
                SetImage();
                // Rewrites the temporary file so that the next eraser session starts from the
                // erased image.
                saveBitmap(editedBitmap);
            }
        }
        else if(requestCode == IMAGE_GALLERY_REQUEST)
        {
            if (resultCode == RESULT_OK) {
                Uri selectedImage = data.getData();
                // Resolved before decoding because adjustImageOrientation reads EXIF data from
                // imagePath.
                imagePath  = getPath(ImageLayoutFrames.this, selectedImage);
                if (selectedImage != null) {
                    try
                    {
                        InputStream inputStream =null;
                        try {
                            inputStream = getContentResolver().openInputStream(selectedImage);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        Bitmap pickedBitmap = BitmapFactory.decodeStream(inputStream);
                        if (inputStream != null)
                        {
                            inputStream.close();
                        }
                        try
                        {
                            // If adjustImageOrientation returns null, getWidth below throws and
                            // the outer catch shows the "Incompatable Image" toast.
                            pickedBitmap = adjustImageOrientation(pickedBitmap);
                        }
                        catch (Exception e3)
                        {

                        }
                        int width = pickedBitmap.getWidth();
                        int height = pickedBitmap.getHeight();
                        // Only landscape picks are used. A square image fails this test too and
                        // gets the warning toast.
                        if(width>height)
                        {
                            // The built-in background button loses its highlight and the gallery
                            // container gains it.
                            selectedBackgroundButton.setBackgroundResource(0);
                            findViewById(R.id.gallery_LLayout).setBackgroundColor(getResources().getColor(R.color.text_color1));
                            while (width > screenWidth || height > screenHeight)
                            {
                                width = (int) (width * 0.9);
                                height = (int) (height * 0.9);
                            }
                            // Each quotient is 1, so the background is stretched to exactly the
                            // screen size; a 4000x3000 pick on a 1920x1080 screen becomes
                            // 1920x1080, and its aspect ratio changes.
                            Bitmap backgroundBitmap = Bitmap.createScaledBitmap(pickedBitmap, (width / width) * screenWidth, (height / height) * screenHeight, true);
                            backgroundView.setImageBitmap(backgroundBitmap);
                        }
                        else
                        {
                            Toast.makeText(ImageLayoutFrames.this,"Incompatible Image !!! Width should be greater than height.",Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(ImageLayoutFrames.this,"Incompatable Image",Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    // With no URI returned, only the gallery container's highlight is cleared.
                    findViewById(R.id.gallery_LLayout).setBackgroundColor(getResources().getColor(R.color.button_default1));
                }
            }

        }

    }

    /**
     * Launches the system image picker. The chosen image comes back to onActivityResult under
     * IMAGE_GALLERY_REQUEST.
     */
    public void openGallery(View view)
    {
        selectedBackgroundButton.setBackgroundColor(getResources().getColor(R.color.text_color1));
        Intent gallery = new Intent(Intent.ACTION_PICK);
        // Set the type to "image/*"
        gallery.setDataAndType(
                Uri.parse(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).getPath()), "image/*");
        startActivityForResult(gallery, IMAGE_GALLERY_REQUEST);
    }
    /**
     * Maps each background thumbnail id to a drawable and then moves the highlight to that
     * thumbnail. Thumbnail numbers and drawable numbers do not always line up; for example,
     * backgrond12 shows garden_5. An unknown id returns early and changes nothing.
     */
    public void SetBackground(View view)
    {
        switch(view.getId())
        {
            case R.id.backgrond1:
                backgroundView.setImageResource(R.drawable.garden_25);
                break;
            case R.id.backgrond3:
                backgroundView.setImageResource(R.drawable.garden_23);
                break;
            case R.id.backgrond4:
                backgroundView.setImageResource(R.drawable.garden_21);
                break;
            case R.id.backgrond5:
                backgroundView.setImageResource(R.drawable.garden_12);
                break;
            case R.id.backgrond6:
                backgroundView.setImageResource(R.drawable.garden_6);
                break;
            case R.id.backgrond7:
                backgroundView.setImageResource(R.drawable.garden_7);
                break;
            case R.id.backgrond8:
                backgroundView.setImageResource(R.drawable.garden_8);
                break;
            case R.id.backgrond9:
                backgroundView.setImageResource(R.drawable.garden_9);
                break;
            case R.id.backgrond10:
                backgroundView.setImageResource(R.drawable.garden_10);
                break;
            case R.id.backgrond11:
                backgroundView.setImageResource(R.drawable.garden_11);
                break;
            case R.id.backgrond12:
                backgroundView.setImageResource(R.drawable.garden_5);
                break;
            case R.id.backgrond13:
                backgroundView.setImageResource(R.drawable.garden_13);
                break;
            case R.id.backgrond14:
                backgroundView.setImageResource(R.drawable.garden_14);
                break;
            case R.id.backgrond15:
                backgroundView.setImageResource(R.drawable.garden_15);
                break;
            case R.id.backgrond16:
                backgroundView.setImageResource(R.drawable.garden_16);
                break;
            case R.id.backgrond17:
                backgroundView.setImageResource(R.drawable.garden_17);
                break;
            case R.id.backgrond18:
                backgroundView.setImageResource(R.drawable.garden_18);
                break;
            case R.id.backgrond19:
                backgroundView.setImageResource(R.drawable.garden_19);
                break;
            case R.id.backgrond20:
                backgroundView.setImageResource(R.drawable.garden_20);
                break;
            case R.id.backgrond21:
                backgroundView.setImageResource(R.drawable.garden_4);
                break;
            case R.id.backgrond22:
                backgroundView.setImageResource(R.drawable.garden_22);
                break;
            case R.id.backgrond23:
                backgroundView.setImageResource(R.drawable.garden_3);
                break;
            case R.id.backgrond24:
                backgroundView.setImageResource(R.drawable.garden_24);
                break;
            case R.id.backgrond25:
                backgroundView.setImageResource(R.drawable.garden_1);
                break;
            case R.id.backgrond26:
                backgroundView.setImageResource(R.drawable.garden_2);
                break;
            case R.id.backgrond27:
                backgroundView.setImageResource(R.drawable.garden_27);
                break;
            case R.id.backgrond28:
                backgroundView.setImageResource(R.drawable.garden_28);
                break;
            case R.id.backgrond29:
                backgroundView.setImageResource(R.drawable.garden_29);
                break;
            case R.id.backgrond30:
                backgroundView.setImageResource(R.drawable.garden_30);
                break;
            case R.id.backgrond2:
                backgroundView.setImageResource(R.drawable.garden_26);
                break;
            case R.id.gallery_1:
                // The gallery thumbnail only starts the picker here; the background changes later,
                // in onActivityResult.
                openGallery(view);
                break;
            default:
                return;
        }
        highlightBackgroundButton(view);
    }


    /**
     * Clears the gallery container and the previous selection to the default colour, then marks
     * the given view. The view must be an ImageButton because of the cast.
     */
    public void highlightBackgroundButton(View view)
    {
        findViewById(R.id.gallery_LLayout).setBackgroundColor(getResources().getColor(R.color.button_default1));
        if(selectedBackgroundButton != null)
        {
            selectedBackgroundButton.setBackgroundColor(getResources().getColor(R.color.button_default1));
        }
        selectedBackgroundButton = (ImageButton) view;
        selectedBackgroundButton.setBackgroundColor(getResources().getColor(R.color.text_color1));
    }

    /**
     * Hides all fourteen frames. OnClickFrames depends on this running before it shows the new
     * one.
     */
    public void resetviews()
    {
        frame1Layout.setVisibility(View.INVISIBLE);
        frame2Layout.setVisibility(View.INVISIBLE);
        frame3Layout.setVisibility(View.INVISIBLE);
        frame4Layout.setVisibility(View.INVISIBLE);
        frame5Layout.setVisibility(View.INVISIBLE);
        frame6Layout.setVisibility(View.INVISIBLE);
        frame7Layout.setVisibility(View.INVISIBLE);
        frame8Layout.setVisibility(View.INVISIBLE);
        frame9Layout.setVisibility(View.INVISIBLE);
        frame10Layout.setVisibility(View.INVISIBLE);
        frame11Layout.setVisibility(View.INVISIBLE);
        frame12Layout.setVisibility(View.INVISIBLE);
        frame13Layout.setVisibility(View.INVISIBLE);
        frame14Layout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
        {
            refresher = new Timer();

            // On API 27 and above, landscape is requested again every 300 ms, starting at once. It
            // runs on the timer thread until onPause cancels the timer.
            refresher.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }, 0, 300);

            System.out.println("%%%%%%%%%%% RESUME landscape");
        }

        // super.onResume runs after the timer has been set up.
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        // Null on devices below API 27, where onResume never creates the timer.
        if (refresher != null)
        {
            refresher.cancel();
        }
        super.onPause();
    }

    /**
     * Renders the root layout into a new ARGB_8888 bitmap. The drawing-cache copy only supplies
     * the width and height; the returned image comes from calling view.draw on a fresh canvas.
     */
    public  Bitmap getScreenShot()
    {
        View view = findViewById(R.id.rootRelative);
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        Bitmap b2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b2);
        view.draw(c);
        return b2;
    }

    /**
     * Highlights the save button, shows a dialog, and 500 ms later on the main thread captures the
     * screen, writes it with FinalsaveBitmap and either opens ShareImage or shows an error toast.
     */
    public void saveImage()
    {
        saveButton.setColorFilter(Color.BLUE);
        saveText.setTextColor(Color.BLUE);

        progressDialog = ProgressDialog.show(ImageLayoutFrames.this,"Please Wait","Image is saving");
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {

                Bitmap bitmap = getScreenShot();
                FinalsaveBitmap(bitmap);
                // FinalsaveBitmap has already set this field or left it null, so it reflects only
                // this save.
                if (shareImageUri == null)
                {
                    Toast.makeText(ImageLayoutFrames.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Intent intent = new Intent(ImageLayoutFrames.this, ShareImage.class);
                    intent.putExtra("imageToShare-uri", shareImageUri.toString());
                    startActivity(intent);
                }
                saveButton.setColorFilter(Color.WHITE);
                saveText.setTextColor(Color.WHITE);
                // The highlight is reset and the dialog dismissed on both the success path and the
                // failure path.
                progressDialog.dismiss();
            }
        }, 500L);

    }

    /**
     * Rotates the bitmap to undo the EXIF rotation recorded in the file at imagePath. A 90 or 270
     * degree value swaps the sides, so a 4000x3000 bitmap becomes 3000x4000. It returns null when
     * the EXIF data cannot be read.
     */
    private Bitmap adjustImageOrientation(Bitmap image) {
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotationAngle = 0;
            // Only the three plain rotations are undone. Every other value, mirrored ones
            // included, returns the image unchanged.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;

            // Rotate Image if Needed
            if (rotationAngle != 0) {
                int imgWidth = image.getWidth();
                int imgHeight = image.getHeight();
                Matrix mtx = new Matrix();
                mtx.preRotate(rotationAngle);
                image = Bitmap.createBitmap(image, 0, 0, imgWidth, imgHeight, mtx, false);
            }
        } catch (IOException e) {
            // The null reaches the gallery handler, whose getWidth call then throws into its catch
            // block.
            return null;
        }

        return image;
    }

}
