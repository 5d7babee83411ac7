/*
 * Loads an image from the URI string passed in the intent extra "image_Uri", scales it to fit the
 * screen above a 120dp toolbar, and hands it to a ScaleImageView for zooming, manual erasing and
 * auto erasing with undo, redo, brush, offset and threshold controls. The tool buttons set the
 * static mode flags flag_zoom, flag_erase and Auto_Erase together with the view's own erase flag,
 * and recolor the toolbar to mark the active tool. Saving writes the view's bitmap as a PNG,
 * registers it with MediaStore and returns its file URI to the caller with result code 2.
 * Interstitial ads are shared through AdStateHolder and announced by the local broadcast
 * "AdLoadedNotification_share", an AdMob native ad fills a panel behind the ad button, and the
 * back key opens an exit panel with a native ad. onDestroy recycles the bitmap and empties the
 * app's cache directory.
 */
package com.dalladex.echogardenmagic;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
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

public class ImageEraser extends AppCompatActivity implements View.OnClickListener {

    /**
     * The mode flags are static, so they outlive this activity and onCreate resets them to zoom
     * mode; the zoom, eraser and auto-erase handlers each set exactly one of the three to true.
     */
    public static boolean flag_erase = false,Auto_Erase;
    public static  boolean flag_zoom = true;
    ImageButton brushButton, backgroundSwapButton,adIcon,adButton,closeAdButton;
    RelativeLayout paintLayout, rootLayout,adLayout,adContainerLayout,exitLayout;
    TextView adText,autoEraseText;
    TextView swapText;
     Button yesButton,noButton;
    SeekBar brushSizeSeekBar,distanceSeekBar,thresholdSeekBar;
    /**
     * brushSize holds the raw slider value 0 to 100, offsetDistance the distance slider value plus
     * 50 (50 to 250), and thresholdValue 0 to 50; the slider listeners are the only code that sets
     * them.
     */
    int brushSize,offsetDistance,thresholdValue;
    Handler handler;
    private ImageButton undo;
    private AdChoicesView adChoicesView2;
    RelativeLayout thresholdLayout;
    /**
     * Set to true once an interstitial has been shown, so later load broadcasts do not show a
     * second one from this screen.
     */
    boolean adShown = false;
    Uri imageUri = null;
    /**
     * Cleared in onDestroy so a native ad that finishes loading after the activity is gone is not
     * inflated into its layout.
     */
    boolean isActive = true;
    private ScaleImageView scaleImageView;
    private ImageButton zoomButton, eraserButton,autoEraseButton;
    private ImageButton redo,doneButton;
    Bitmap bitmap;
    InterstitialAd admobInterstitial;

    private NativeAd nativeAd2;
    private LinearLayout nativeAdContainer2;
    private LinearLayout ExitAdview;
    TextView eraserText,redoText,undoText,brushText,doneText,zoomText;
    RelativeLayout seekbarLayout;
    ProgressDialog progressDialog;
    Bitmap resultBitmap;
    Uri savedUri;
    boolean backgroundSwapped = false;
    /**
     * True only while a native ad sits in fl_adplaceholder; the ad button opens the panel only
     * when it is set, and a failed load clears it.
     */
    boolean adLoaded;

    private static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    private static final String ADMOB_AD_UNIT_ID = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";
    /**
     * Any exception from getCacheDir or the deletion is swallowed, so a failed cleanup never stops
     * the caller.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }
    /**
     * Depth-first recursive delete that stops at the first entry it cannot remove and returns
     * false, leaving the remaining entries in place; null or a path that is neither file nor
     * directory also yields false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // The directory is removed only after all its children, because File.delete fails on a
            // non-empty directory.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
    /**
     * Binds the headline, body, call-to-action and icon of an app-install ad into adView, shows
     * either the video media view or the first image, and copies the same icon onto the toolbar ad
     * button.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();

        // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
        // VideoController will call methods on this object when events occur in the video
        // lifecycle.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }
        });
        // The asset views are assigned to the ad view before any text is set, and setNativeAd runs
        // last, so every asset view is known to the ad view when it takes the ad.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        // Exactly one of the two media views stays visible: the MediaView for video content,
        // otherwise the ImageView filled with the first listed image.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAppInstallAd.getImages();
            mainImageView.setImageDrawable(images.get(0).getDrawable());
        }
        // The toolbar ad button shows the ad's icon, so it changes each time a new native ad is
        // loaded.
        adIcon.setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        adView.setNativeAd(nativeAppInstallAd);


    }


    /**
     * Scales b to the largest size that fits inside width x height and keeps the aspect ratio.
     * Example: a 1000x2000 bitmap in 1080x1600 gives factor 0.8 and a result of 800x1600; a
     * 2000x1000 bitmap in 1080x1600 gives factor 0.54 and a result of 1080x540.
     */
    public static Bitmap scaleToFitWidth(Bitmap b, int width,int height)
    {
        float factor;
        // Only a bitmap taller in proportion than the limits takes the height branch, so the
        // scaled width never exceeds the given width.
        if((float)b.getHeight() / b.getWidth() > (float)height / width){
            factor =(float) height / b.getHeight();
           width =(int) (b.getWidth() * factor);}
        else{
            factor = (float)width/b.getWidth();
            height =(int)(b.getHeight() * factor);;}
        // The target size always has the source aspect ratio, and filtering is on so the
        // downscaled image is smoothed.
        return Bitmap.createScaledBitmap(b, width, height, true);
    }

    /**
     * Order matters here: the window is made fullscreen before setContentView, the image is
     * decoded and checked before any view uses it, and the ScaleImageView exists before the slider
     * listeners that call into it are attached.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_eraser);
        // Shows a cached interstitial right away if one is ready; otherwise it starts the missing
        // loads, whose completion is broadcast to the receiver registered next.
        showFullscreenAd_Share();
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mMessageReceiver_share, new IntentFilter("AdLoadedNotification_share"));
        brushSizeSeekBar = (SeekBar) findViewById(R.id.seek);
        distanceSeekBar = (SeekBar) findViewById(R.id.seek_distance);
        thresholdSeekBar = (SeekBar) findViewById(R.id.seek_thresold);
        thresholdLayout = (RelativeLayout)findViewById(R.id.Threshold_layout) ;
        // Both slider panels start hidden; the brush button toggles the brush and distance panel
        // and the auto-erase or threshold buttons toggle the threshold panel.
        thresholdLayout.setVisibility(View.INVISIBLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        zoomButton = (ImageButton) findViewById(R.id.zoom);
        zoomText = (TextView)findViewById(R.id.zoom_text);
        eraserButton = (ImageButton) findViewById(R.id.erase);
        eraserText = (TextView)findViewById(R.id.eraser_text);
        autoEraseButton = (ImageButton) findViewById(R.id.auto_erase);
        autoEraseText = (TextView)findViewById(R.id.auto_erase_text);
        brushButton = (ImageButton) findViewById(R.id.brush);
        brushText = (TextView)findViewById(R.id.brush_text);
        undo = (ImageButton) findViewById(R.id.undo);
        redo = (ImageButton) findViewById(R.id.redo);
        doneButton = (ImageButton)findViewById(R.id.done_eraser);
        redoText = (TextView)findViewById(R.id.redo_text);
        undoText = (TextView)findViewById(R.id.undo_text);
        doneText = (TextView)findViewById(R.id.done_text_eraser);
        adText = (TextView)findViewById(R.id.ad_text);
        seekbarLayout = (RelativeLayout)findViewById(R.id.seekbar_layout);
        seekbarLayout.setVisibility(View.INVISIBLE);
        handler = new Handler();
        paintLayout = (RelativeLayout) findViewById(R.id.paintlayout);
        // Zoom is highlighted at start to match flag_zoom being set to true further down.
        zoomButton.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
        zoomText.setTextColor(Color.BLUE);



        // Undo flashes its button and label blue and a Handler turns them white again 300 ms
        // later, giving tap feedback without leaving the button selected.
        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undo.setColorFilter(Color.BLUE);
                undoText.setTextColor(Color.BLUE);
                scaleImageView.reDrawUndo();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        undo.setColorFilter(Color.WHITE);
                        undoText.setTextColor(Color.WHITE);
                    }

                }, 300l);

            }
        });

        // Redo uses the same 300 ms blue flash as undo.
        redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redo.setColorFilter(Color.BLUE);
                redoText.setTextColor(Color.BLUE);
                scaleImageView.reDrawRedo();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                         redo.setColorFilter(Color.WHITE);
                        redoText.setTextColor(Color.WHITE);
                    }

                }, 300l);


            }

        });


        // Only zoom and eraser are routed to this activity's onClick; the other tools have their
        // own listeners or layout handlers.
        zoomButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        String strImageUri = getIntent().getStringExtra("image_Uri");
        if (strImageUri != null) {
            imageUri = Uri.parse(strImageUri);
        }
        if (imageUri != null) {
            InputStream imageStream = null;
            try {
                // When the URI cannot be opened the stream stays null, no bitmap is decoded, and
                // the null check below ends the activity.
                imageStream = this.getContentResolver().openInputStream(imageUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            bitmap = BitmapFactory.decodeStream(imageStream);
            try {
                if (imageStream != null) {
                    imageStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            Toast.makeText(this, "Image could not be opened", Toast.LENGTH_SHORT).show();
            finish();
            // The return is needed because finish only schedules the close; without it onCreate
            // would go on to scale a null bitmap.
            return;
        }
        // The static flags may still hold the mode of an earlier instance, so they are reset to
        // zoom mode for every new image.
        flag_zoom = true;
        flag_erase = false;
        Auto_Erase = false;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        float scale = getResources().getDisplayMetrics().density;
        // The 120dp toolbar is removed from the usable height; for example at density 3.0 it is
        // 360 px, so a 1080x2340 screen leaves 1080x1980 for the image.
        int toolbarHeightPx = (int) (120 * scale);
        int h = dm.heightPixels - toolbarHeightPx;

        bitmap = scaleToFitWidth(bitmap, w,h);
        final ViewTreeObserver viewTreeObserver = paintLayout.getViewTreeObserver();
        // The pre-draw listener removes itself on its first call, so paintLayout is forced to the
        // w by h area exactly once before the first frame.
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            int measuredHeight;
            int measuredWidth;
            public boolean onPreDraw() {
                paintLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                measuredHeight = paintLayout.getMeasuredHeight();
                measuredWidth = paintLayout.getMeasuredWidth();
                paintLayout.getLayoutParams().width = w;
                paintLayout.getLayoutParams().height = h;
                paintLayout.requestLayout();

                return true;
            }



        });



        // The eraser view goes in at index 0, beneath the other children of paintLayout;
        // saveImage's fallback reads getChildAt(0) and relies on this position.
        scaleImageView = new ScaleImageView(this,bitmap);
        paintLayout.addView(scaleImageView, 0);
        scaleImageView.setBackgroundColor(Color.TRANSPARENT);
        backgroundSwapButton = (ImageButton) findViewById(R.id.background_swap);
        swapText = (TextView)findViewById(R.id.swap_text);
        adIcon = (ImageButton)findViewById(R.id.ad);
        adLayout = (RelativeLayout)findViewById(R.id.ad_layout);
        rootLayout = (RelativeLayout)findViewById(R.id.rootRelative12) ;
        adLayout.setVisibility(View.INVISIBLE);
        scaleImageView.setbooleanflag_erase(false);
        // A native ad is requested at start only when some network is connected; the ad button
        // handles later requests.
        if (isConnectingToInternet()) {
            AdmobNativeAddLoad();
        }



        // adButton refers to the same view as adIcon and adContainerLayout to the same view as
        // adLayout, so the icon set in populateAppInstallAdView appears on this button.
        adButton = (ImageButton)findViewById(R.id.ad);
        adContainerLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        adContainerLayout.setVisibility(View.INVISIBLE);
        closeAdButton = (ImageButton)findViewById(R.id.close_ad) ;

        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isConnectingToInternet() ) {
                    // With a loaded ad and a hidden panel the tap opens it; any other case hides
                    // the panel and requests a new ad, so a tap on the open panel closes it and
                    // fetches a fresh one.
                    if(adLoaded && adContainerLayout.getVisibility() == View.INVISIBLE){
                        adContainerLayout.setVisibility(View.VISIBLE);
                    }
                    else{
                        adContainerLayout.setVisibility(View.INVISIBLE);
                        AdmobNativeAddLoad();
                    }

                }
                else{
                    Toast.makeText(ImageEraser.this, "Please connect to internet", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Closing the panel also starts a new load, so the next open shows a different ad.
        closeAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adContainerLayout.setVisibility(View.INVISIBLE);
                AdmobNativeAddLoad();

            }
        });
        noButton = (Button)findViewById(R.id.no) ;
        yesButton = (Button)findViewById(R.id.yes);
        exitLayout = (RelativeLayout)findViewById(R.id.exit_layout) ;
        exitLayout.setVisibility(View.INVISIBLE);

        // The No answer hides the exit panel and keeps the user on this screen.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exitLayout.setVisibility(View.INVISIBLE);
                new FacebookNativeAd(ImageEraser.this);

            }
        });

        // The Yes answer requests sensor landscape orientation and finishes without calling
        // setResult, so the caller receives RESULT_CANCELED.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                new FacebookNativeAd(ImageEraser.this);
                finish();

            }
        });

        // The shake animation runs once when the screen opens, on the ad button only.
        final Animation shake=AnimationUtils.loadAnimation(this,R.anim.shake_animation);
        adButton.startAnimation(shake);

        // Alternates the root background between two transparency pattern drawables;
        // backgroundSwapped records which one is shown and the label turns blue while the second
        // is active.
        backgroundSwapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backgroundSwapped == false) {

                    backgroundSwapped = true;
                    swapText.setTextColor(Color.BLUE);
                    backgroundSwapButton.setImageResource(R.drawable.trans_icon1);
                    rootLayout.setBackgroundResource(R.drawable.transparent_2);


                } else {
                    backgroundSwapped = false;
                    swapText.setTextColor(Color.WHITE);
                    backgroundSwapButton.setImageResource(R.drawable.trans_icon2);
                    rootLayout.setBackgroundResource(R.drawable.transparent_1);
                }

            }
        });

        // Auto-erase clears every other highlight, turns on the view's erase flag and makes
        // Auto_Erase the only true mode flag; it always hides the brush panel and toggles the
        // threshold panel, so a second tap hides the panel while the mode stays on.
        autoEraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtonColor();
                changeTextColor();
                autoEraseButton.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
                autoEraseText.setTextColor(Color.BLUE);
                scaleImageView.setbooleanflag_erase(true);
                flag_zoom = false;
                flag_erase = false;
                Auto_Erase = true;
                scaleImageView.resizePointCircle_OffsetCircle();
                scaleImageView.ResizeDistanceOffset();
                scaleImageView.setimageInvisible();
                seekbarLayout.setVisibility(View.INVISIBLE);

                if(thresholdLayout.getVisibility() == View.INVISIBLE)
                {
                    System.out.println("@@@@@@@@@@");
                    thresholdLayout.setVisibility(View.VISIBLE);
                }
                else{
                    System.out.println("@@@@@@@@@@  ********");
                    thresholdLayout.setVisibility(View.INVISIBLE);}
            }
        });





        // setProgress runs before the listener is attached, so brushSize stays 0 and setBrushSize
        // is not called until the slider first moves.
        brushSizeSeekBar.setMax(100);
        brushSizeSeekBar.setProgress(30);
        brushSizeSeekBar.getProgressDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
        brushSizeSeekBar.getThumb().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
        brushSizeSeekBar.setVisibility(View.VISIBLE);


        brushSizeSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        brushSize = progress;
                        scaleImageView.setBrushSize(brushSize);
                        System.out.println(".....333......."+progress);
                    }
                });


        //distance size
        distanceSeekBar.setMax(200);
        // The distance slider spans 0 to 200 and starts at 100, with the same order of setProgress
        // before the listener.
        distanceSeekBar.setProgress(100);
        distanceSeekBar.getProgressDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
        distanceSeekBar.getThumb().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
        distanceSeekBar.setVisibility(View.VISIBLE);


        distanceSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // The 50 offset keeps the distance from reaching zero; progress 100 gives
                        // 150 and the full range maps to 50 through 250.
                        offsetDistance = progress + 50;
                        scaleImageView.setOffsetDistanceSize(offsetDistance);
                        System.out.println(".....333......." + progress);
                    }
                });




        //set threshold
        thresholdSeekBar.setMax(50);
        // The threshold slider spans 0 to 50 and starts at 20; thresholdValue is only set once the
        // user drags it.
        thresholdSeekBar.setProgress(20);
        thresholdSeekBar.getProgressDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
        thresholdSeekBar.getThumb().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
        thresholdSeekBar.setVisibility(View.VISIBLE);

        thresholdSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        thresholdValue = progress;
                        scaleImageView.setThresholdSize(thresholdValue);
                        System.out.println(".....333......." + progress);
                    }
                });



    }

    /**
     * Each call initializes MobileAds, builds a loader for app-install native ads with muted
     * video, and starts one request; success fills fl_adplaceholder and sets adLoaded, failure
     * hides the ad panel and clears adLoaded.
     */
    public void AdmobNativeAddLoad(){
        MobileAds.initialize(this,ADMOB_APP_ID);
        AdLoader.Builder builder = new AdLoader.Builder(this, ADMOB_AD_UNIT_ID);
        new AdRequest.Builder().addTestDevice(AdStateHolder.hashCode);

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {

                // The isActive guard keeps a late callback from touching the layout of a destroyed
                // activity.
                if (isActive == true) {
                    FrameLayout frameLayout =
                            (FrameLayout) findViewById(R.id.fl_adplaceholder);
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                            .inflate(R.layout.ad_app_install, null);
                    populateAppInstallAdView(appInstallAd, adView);
                    // Old content is removed first, so repeated loads replace the previous ad
                    // instead of stacking views.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                    adLoaded = true;


                }
            }
        });


    // Determines whether or not this ad should be populated with video assets.
    VideoOptions videoOptions = new VideoOptions.Builder()
            .setStartMuted(true)
            .build();

// Populates the ad with video if available, images otherwise.
    NativeAdOptions adOptions = new NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build();
    builder.withNativeAdOptions(adOptions);

    AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Clearing adLoaded means the next ad button tap falls into the reload branch
                // instead of opening an empty panel.
                adContainerLayout.setVisibility(View.INVISIBLE);
                adLoaded = false;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
};

    // The request sent to the loader is a plain AdRequest built here, with the ad listener
    // attached just before build.
    builder.withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());


    }

    /**
     * Exit-dialog fallback when no Facebook native ad is cached: uses the AdMob ad held in AdStateHolder
     * if builder2 is set, otherwise hands loading to FacebookNativeAd.
     */
    public void AdmobNativeAddLoad2(){
        System.out.println("!!!!!!!!!!! ------------------------ ");

        // A non-null builder2 is taken as the sign that AdStateHolder.nativeAppInstallAd2 is ready
        // to be shown in the exit panel's fl_adplaceholder2.
        if(AdStateHolder.builder2 != null) {
            FrameLayout frameLayout =
                    (FrameLayout) findViewById(R.id.fl_adplaceholder2);
            NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                    .inflate(R.layout.ad_app_install, null);
            populateAppInstallAdView(AdStateHolder.nativeAppInstallAd2, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        }
        else{
            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");
            // Without a stored AdMob ad the loading is handed to FacebookNativeAd, given this
            // activity as context.
            FacebookNativeAd facebookNativeAd = new FacebookNativeAd(this);
            facebookNativeAd.SplashNativeAd(this);
            facebookNativeAd.AdmobNativeAddLoad(this);
        }

    }




    /**
     * Brush tool handler: turns on the view's erase flag but leaves the static mode flags as they
     * were, highlights the brush button, hides the threshold panel and toggles the brush and
     * distance panel.
     */
    public void SLider_Show(View view){
        scaleImageView.setbooleanflag_erase(true);
        resetButtonColor();
        changeTextColor();
        brushButton.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
        brushText.setTextColor(Color.BLUE);
        thresholdLayout.setVisibility(View.INVISIBLE);

        if(seekbarLayout.getVisibility() == View.VISIBLE)
        {
            seekbarLayout.setVisibility(View.INVISIBLE);
        }
        else{
            seekbarLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Toggles the threshold panel and always hides the brush panel, so at most one slider panel is
     * visible after the call.
     */
    public void ThresholdVisible(View view){
        seekbarLayout.setVisibility(View.INVISIBLE);
        if(thresholdLayout.getVisibility() == View.INVISIBLE)
        {
            System.out.println("@@@@@@@@@@");
            thresholdLayout.setVisibility(View.VISIBLE);
        }
        else{
            System.out.println("@@@@@@@@@@  ********");
            thresholdLayout.setVisibility(View.INVISIBLE);}
    }
    /**
     * Paired with resetButtonColor before a tool is highlighted, so exactly one tool label ends up
     * blue.
     */
    public void changeTextColor(){
        autoEraseText.setTextColor(Color.WHITE);
        eraserText.setTextColor(Color.WHITE);
        zoomText.setTextColor(Color.WHITE);
        brushText.setTextColor(Color.WHITE);
        swapText.setTextColor(Color.WHITE);
        adText.setTextColor(Color.WHITE);
        undoText.setTextColor(Color.WHITE);
        redoText.setTextColor(Color.WHITE);
        doneText.setTextColor(Color.WHITE);
    }

    /**
     * Returns true as soon as any network reported by ConnectivityManager is in the CONNECTED
     * state, and false when there is no manager, no network list or no connected entry.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager!=null)
        {NetworkInfo[] info=connectivityManager.getAllNetworkInfo();
            if(info!=null) {
                for(int i=0;i<info.length;i++){
                    if(info[i].getState()== NetworkInfo.State.CONNECTED){
                        return true;
                    }
                }
            }
        } return false;
    }

    /**
     * Creates the AdMob interstitial and stores it in AdStateHolder.interstitialAd_admob both immediately
     * and again on load, so showFullscreenAd_Share does not start a second load while this one is
     * pending.
     */
    public void loadAdmobFullScreenAd(){
        admobInterstitial = new InterstitialAd(this);
        AdSettings.addTestDevice(AdStateHolder.hashCode);
        admobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdStateHolder.hashCode).build();
        admobInterstitial.loadAd(adRequest);

        // On load the ad is stored and the share broadcast is sent so a waiting screen can show
        // it; after it is closed the same object loads again, keeping one AdMob interstitial
        // ready.
        admobInterstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                System.out.println("Ad loaded admob !!!!!!!!!!!!!!");
                AdStateHolder.interstitialAd_admob = admobInterstitial;

                Intent intent = new Intent("AdLoadedNotification_share");
                intent.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(ImageEraser.this).sendBroadcast(intent);


            }
            public void onAdOpened(){
                super.onAdOpened();
            }



            public void onAdFailedToLoad(int errorCode){
                super.onAdFailedToLoad(errorCode);
            }

            public void onAdClosed(){
                super.onAdClosed();
                AdRequest adRequest =new AdRequest.Builder().addTestDevice(AdStateHolder.hashCode).build();
                admobInterstitial.loadAd(adRequest);
            }

        });
        AdStateHolder.interstitialAd_admob = admobInterstitial;
    }

    /**
     * Same pattern for the Facebook interstitial: the object goes into AdStateHolder at once so
     * showFullscreenAd_Share does not start a second load, the share broadcast is sent on load,
     * and dismissal starts a reload of the same object.
     */
    public void loadFacebookFullScreenAd(){
        final com.facebook.ads.InterstitialAd facebookInterstitial = new com.facebook.ads.InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
        AdSettings.addTestDevice(AdStateHolder.hashCode);
        System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
        facebookInterstitial.loadAd();
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                System.out.println("ad loaded^^^^^^^^^^^^^^^");
                // The holder is set again on load, pointing at the same object stored at the end
                // of this method.
                AdStateHolder.interstitialAd_facebook = facebookInterstitial;

                Intent intent = new Intent("AdLoadedNotification_share");
                intent.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(ImageEraser.this).sendBroadcast(intent);

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
                System.out.println("Dismissed  ^^^^^^^^^^^^^^^");

                facebookInterstitial.loadAd();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        AdStateHolder.interstitialAd_facebook = facebookInterstitial;
    }

    @Override
    public void onBackPressed() {
        exitLayout.setVisibility(View.VISIBLE);
        showNativeAd_exit();
    }

    /**
     * Fills the exit panel with the Facebook native ad cached in AdStateHolder.nativeAd2,
     * inflating ad_units_new into native_ad_container2; without a cached ad it falls back to
     * AdmobNativeAddLoad2.
     */
    private void showNativeAd_exit(){
        if(AdStateHolder.nativeAd2 != null) {
            nativeAd2 = AdStateHolder.nativeAd2;
            // Add the Native Ad View to your ad container.
            nativeAdContainer2 = findViewById(R.id.native_ad_container2);
            LayoutInflater inflater = LayoutInflater.from(ImageEraser.this);
            ExitAdview = (LinearLayout) inflater.inflate(R.layout.ad_units_new, nativeAdContainer2, false);
            nativeAdContainer2.addView(ExitAdview);

            LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
            AdChoicesView adChoicesView = new AdChoicesView(ImageEraser.this, nativeAd2, true);
            adChoicesContainer.addView(adChoicesView, 0);

            AdIconView nativeAdIcon = (AdIconView) ExitAdview.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = (TextView) ExitAdview.findViewById(R.id.native_ad_title);
            com.facebook.ads.MediaView nativeAdMedia = (com.facebook.ads.MediaView) ExitAdview.findViewById(R.id.native_ad_media);
            TextView sponsoredLabel = (TextView) ExitAdview.findViewById(R.id.sponsored_label);
            Button nativeAdCallToAction = (Button) ExitAdview.findViewById(R.id.native_ad_call_to_action);

            // Set the Text.
            nativeAdTitle.setText(nativeAd2.getAdvertiserName());

            // The call-to-action button stays in the layout but turns invisible when the ad has
            // none.
            nativeAdCallToAction.setVisibility(nativeAd2.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd2.getAdCallToAction());

            sponsoredLabel.setText(nativeAd2.getSponsoredTranslation());

            // Register the Title and Call To Action to the native ad.

            List<View> clickabaleViews = new ArrayList<>();
            clickabaleViews.add(nativeAdTitle);
            clickabaleViews.add(nativeAdCallToAction);
            // Only the title and call-to-action are registered as clickable; the media and icon
            // views are passed so the SDK fills them.
            nativeAd2.registerViewForInteraction(ExitAdview, nativeAdMedia, nativeAdIcon, clickabaleViews);

        }
        else{
            System.out.println("!!!!!!!!!!! facebook Ad NOT  loded in imageselection ");
            AdmobNativeAddLoad2();

        }

    }
    @Override
    public void onClick(View view) {

        // Zoom mode turns off the view's erase flag, makes flag_zoom the only true mode flag and
        // hides the brush panel, leaving the threshold panel as it was.
        if (zoomButton.equals(view)) {
            flag_zoom = true;
            flag_erase = false;
            Auto_Erase = false;
            scaleImageView.setbooleanflag_erase(false);

            resetButtonColor();
            changeTextColor();
            zoomText.setTextColor(Color.BLUE);
            zoomButton.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);

            seekbarLayout.setVisibility(View.INVISIBLE);

        } else if (eraserButton.equals(view)) {
            // Eraser mode makes flag_erase the only true mode flag, turns on the view's erase flag
            // and hides both slider panels before resizing the view's circles.
            resetButtonColor();
            changeTextColor();
            eraserText.setTextColor(Color.BLUE);
            eraserButton.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);

            flag_zoom = false;
            flag_erase = true;
            Auto_Erase = false;
            scaleImageView.setbooleanflag_erase(flag_erase);
            thresholdLayout.setVisibility(View.INVISIBLE);
            seekbarLayout.setVisibility(View.INVISIBLE);
            scaleImageView.resizePointCircle_OffsetCircle();
            scaleImageView.ResizeDistanceOffset();
            scaleImageView.setbooleanflag_erase(true);


        }
    }

    /**
     * Either interstitial loader can trigger this receiver; adShown and the unregistering in
     * showFullscreenAd_Share keep a later broadcast from showing another interstitial.
     */
    private BroadcastReceiver mMessageReceiver_share = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getExtras is non-null here because both senders put the "adLoaded" extra into the
            // intent.
            boolean adLoaded = intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded ***********************");
            if(adLoaded && adShown == false){
                showFullscreenAd_Share();
            }
        }
    };

    @Override
    protected void onDestroy() {
        Runtime.getRuntime().gc();
        // isActive is cleared first so native ad callbacks that arrive during or after teardown
        // skip their layout work.
        isActive = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver_share);
        if(bitmap != null) {
            // The scaled bitmap is recycled and the field cleared so no later code in this class
            // reuses the freed pixels.
            bitmap.recycle();
            bitmap = null;
        }
        // The whole cache directory is deleted, including the directory itself, not only files
        // written by this screen.
        deleteCache(this);

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

        super.onDestroy();
    }

    /**
     * Whites out every toolbar button, including undo, redo and done, before one of them is
     * highlighted.
     */
    public void resetButtonColor() {
        zoomButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        eraserButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        redo.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        undo.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        brushButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        doneButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        autoEraseButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Writes the bitmap as PNG into a Temp folder on external storage and registers it with
     * MediaStore. The name uses a random number from 0 to 999, so a later save can reuse and
     * overwrite an earlier file. savedUri stays null when nothing was written.
     */
    public void saveBitmap(Bitmap bitmap) {
        savedUri = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            // The folder is the Temp directory at the root of external storage; the result of
            // mkdirs is not checked, so a folder that cannot be created shows up as a failed open
            // below and leaves savedUri null.
            File dir = new File(Environment.getExternalStorageDirectory() + "/Temp");
            dir.mkdirs();
            // The random suffix ranges from temp_0.png to temp_999.png.
            String fileName = String.format("%s_%d.png", "temp", new Random().nextInt(1000));
            File outFile = new File(dir, fileName);
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(outFile);
                // Quality 100 has no effect on PNG, which is always lossless; on a write error no
                // MediaStore row is inserted.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream)) {
                    return;
                }
            } catch (Exception e) {
                return;
            } finally {
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                } catch (IOException e) {
                }
            }
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.ImageColumns.TITLE, "temp");
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.ImageColumns.DATA, outFile.getAbsolutePath());
            ContentResolver cr = getContentResolver();
            // savedUri is the file URI of the PNG, not the content URI that insert returns for the
            // new MediaStore row.
            savedUri = Uri.fromFile(outFile.getAbsoluteFile());
            cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        }
    }


    /**
     * Done handler: a zoomed view is resized first, then the progress dialog is shown and the save
     * runs 1000 ms later on the main thread, after the dialog has appeared.
     */
    public void saveImage(View view) {
        doneButton.setColorFilter(Color.BLUE);
        doneText.setTextColor(Color.BLUE);
        if (scaleImageView.isZoomed() == true)
            scaleImageView.ResizeBitmap();

        progressDialog = ProgressDialog.show(ImageEraser.this,"Please Wait", "Image is processing");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doneButton.setColorFilter(Color.WHITE);
                doneText.setTextColor(Color.WHITE);
                // The view's own bitmap is preferred; the drawing cache is only read when the view
                // returns null.
                resultBitmap = scaleImageView.getBitmap();
                // fall back to the drawing cache of the eraser view
                if (resultBitmap == null) {
                    RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.paintlayout);
                    View v1 = relativeLayout.getChildAt(0);
                    v1.setDrawingCacheEnabled(true);
                    resultBitmap = v1.getDrawingCache();
                }
                // savedUri is set only when saveBitmap has written the bitmap; otherwise the
                // screen stays open.
                saveBitmap(resultBitmap);
                if (savedUri == null) {
                    progressDialog.dismiss();
                    Toast.makeText(ImageEraser.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("erase_image", savedUri.toString());
                // The caller gets result code 2 rather than RESULT_OK, with the saved file URI as
                // a string in the "erase_image" extra.
                setResult(2, intent);
                progressDialog.dismiss();
                // The orientation request is made just before finish, so it applies as the screen
                // closes.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                finish();
            }

        }, 1000l);
    }

    /**
     * Starts loads for any interstitial not yet in AdStateHolder, then shows the Facebook one if
     * it is loaded, else the AdMob one, unregistering the receiver and setting adShown; if neither
     * is ready, adShown stays false and the next load broadcast calls this again.
     */
    public void showFullscreenAd_Share(){
        System.out.println("isadshowvalue................................................"+adShown);
        // The local copies are read before the loads start, so on a call that creates an ad the
        // local stays null and that ad can only be shown on a later call triggered by its
        // broadcast.
        com.facebook.ads.InterstitialAd facebookInterstitial = AdStateHolder.interstitialAd_facebook;
        if(facebookInterstitial == null ){
            loadFacebookFullScreenAd();
        }
        com.google.android.gms.ads.InterstitialAd admobInterstitial = AdStateHolder.interstitialAd_admob;
        if(admobInterstitial == null ){
            loadAdmobFullScreenAd();
        }


        // Example: on the first open both holders are empty, both loads start and nothing is
        // shown; when the AdMob ad finishes first, its broadcast reruns this method, the Facebook
        // check fails and the AdMob branch shows it.
        if(facebookInterstitial != null &&  facebookInterstitial.isAdLoaded()){
            adShown = true;
            LocalBroadcastManager.getInstance(ImageEraser.this).unregisterReceiver(mMessageReceiver_share);
            facebookInterstitial.show();
        }
        else if(admobInterstitial != null &&  admobInterstitial.isLoaded()){
            adShown = true;
            LocalBroadcastManager.getInstance(ImageEraser.this).unregisterReceiver(mMessageReceiver_share);
            admobInterstitial.show();
        }
        else{
            adShown = false;
            System.out.println("######################################");
        }
    }

    /**
     * Toggles the brush slider itself; each opening resets it to 0 to 100 at 30 and attaches a new
     * listener that replaces the one from onCreate.
     */
    public void showSlider(View view) {
        if (brushSizeSeekBar.getVisibility() == View.VISIBLE)
            brushSizeSeekBar.setVisibility(View.INVISIBLE);
        else {
            brushSizeSeekBar.setVisibility(View.VISIBLE);
            brushSizeSeekBar.setMax(100);
            // setProgress runs while the earlier listener is still attached, so moving the bar
            // back to 30 already reaches setBrushSize before the new listener is set.
            brushSizeSeekBar.setProgress(30);

            brushSizeSeekBar.setVisibility(View.VISIBLE);
            brushSizeSeekBar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress,
                                                      boolean fromUser) {
                            brushSize = progress;
                            scaleImageView.setBrushSize(brushSize);
                            System.out.println(".....333......." + progress);
                        }
                    });
        }
    }
}
