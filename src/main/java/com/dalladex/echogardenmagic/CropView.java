/*
 * An activity that lets the user trace an outline over a picture, cuts the picture out along that
 * outline, saves the cut-out as a PNG and opens ImageLayoutFrames with it. onCreate decodes the
 * image named by the "image_Uri" extra, scales it to fit the screen and hosts a FreeCropView over
 * it. Done runs CropAction, which masks the static sourceImage with FreeCropView's static point
 * list in FinalImage and trims the result; saveImage then captures rootRelative to a file and
 * passes its Uri on. Alongside this, it loads Facebook and AdMob interstitials into AdStateHolder
 * and shows the first one that is ready, with isAdShown and a local broadcast receiver guarding
 * against a second. Back shows an exit panel with a native ad instead of closing.
 */
package com.dalladex.echogardenmagic;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CropView extends AppCompatActivity {
    RelativeLayout cropLayout, closeViewLayout, resetLayout, exitLayout;
    ImageButton resetButton, doneButton, closeButton, drawOnImageButton;
    TextView resetText, doneText;
    /**
     * Display size in pixels read in onCreate, with 50 dp taken off screenHeight; together they
     * bound the scaled sourceImage and size the mask bitmap in FinalImage.
     */
    int screenWidth, screenHeight;
    ImageView ourImageView, showView;
    /**
     * The decoded, screen-fitted image being cropped. Because it is static it is shared with any
     * code reading CropView.sourceImage, and onDestroy recycles it without clearing the field.
     */
    static Bitmap sourceImage;
    /**
     * Set when showFullscreenAd_Share shows an interstitial; the share receiver checks it, so a
     * load broadcast arriving after a show does not show a second one.
     */
    boolean isAdShown =false;

    FreeCropView cropView;
    Uri imageUri, savedImageUri;
    ProgressDialog progressDialog;
    Handler handler;
    CardView cardView;
    RelativeLayout rootLayout;
    private LinearLayout adView;
    Button noButton, yesButton;
    private NativeAd nativeAd, nativeAd2;
    private LinearLayout nativeAdContainer, nativeAdContainer2;
    private LinearLayout ExitAdview;
    InterstitialAd admobInterstitialAd;
    private AdChoicesView adChoicesView2;
    Timer orientationTimer;

    /**
     * Value of the "cat_no" extra, 0 when the extra is absent.
     */
    int categoryNo = 0;

    /**
     * Crops a bitmap to the rectangle holding every pixel whose ARGB value is not 0. It scans
     * columns from the left and from the right, and rows from the top and from the bottom, for the
     * first such pixel. Each outer loop runs only while its bound is still 0, and the inner break
     * ends that column or row as soon as a pixel is found.
     */
    public static Bitmap TrimBitmap(Bitmap source) {
        int imgHeight = source.getHeight();
        int imgWidth = source.getWidth();
        // All four bounds start at 0, which also marks "not found yet" for the loops below; on a
        // fully transparent bitmap they stay 0 and the result is the single pixel at (0, 0).
        int smallX = 0, largeX = 0, smallY = 0, largeY = 0;
        int i, j;
        for (i = 0; i < imgWidth && smallX == 0; i++)
            for (j = 0; j < imgHeight; j++) {
                if (source.getPixel(i, j) != 0) {
                    smallX = i;
                    break;
                }
            }
        // Right edge: scans columns from the last one inward.
        for (i = imgWidth - 1; i >= 0 && largeX == 0; i--) {
            for (j = 0; j < imgHeight; j++) {
                if (source.getPixel(i, j) != 0) {
                    largeX = i;
                    break;
                }
            }

        }
        // The top and bottom scans walk rows, so getPixel takes (column j, row i) here, the
        // reverse of the column scans above.
        for (i = 0; i < imgHeight && smallY == 0; i++) {
            for (j = 0; j < imgWidth; j++) {
                if (source.getPixel(j, i) != 0) {
                    smallY = i;
                    break;
                }
            }

        }
        for (i = (imgHeight - 1); i >= 0 && largeY == 0; i--) {
            for (j = 0; j < imgWidth; j++) {
                if (source.getPixel(j, i) != 0) {
                    largeY = i;
                    break;
                }
            }

        }

        // Width and height count the found bounds themselves. For example, content in columns
        // 10..90 gives width 81, and a single column of content gives width 1.
        return Bitmap.createBitmap(source, smallX, smallY, largeX - smallX + 1,
                largeY - smallY + 1);
    }

    /**
     * Listens for "AdLoadedNotification_share", which both interstitial loaders send when an ad
     * finishes loading. It is registered in onCreate and unregistered as soon as an ad is shown,
     * and again in onDestroy.
     */
    private BroadcastReceiver mMessageReceiver_share = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extract data included in the Intent
            boolean isAdLoaded= intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded ***********************");
            // A show attempt is made only when the broadcast reports a load and no interstitial
            // has been shown yet.
            if (isAdLoaded && !isAdShown) {
                showFullscreenAd_Share();
            }
        }
    };
    /**
     * Removes the app's cache directory and its contents through deleteDir; any exception is
     * swallowed, so a failure passes silently.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes a file, or a directory depth-first after its children. The first child that cannot
     * be deleted stops the walk and returns false, leaving the remaining entries; null, or a path
     * that is neither file nor directory, gives false.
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
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Binds an AdMob app-install native ad to the inflated ad_app_install view. Headline, body,
     * call-to-action and icon views are registered and filled, then either the media view (for
     * video) or the image view is used and the other hidden, and setNativeAd is called once every
     * asset view has been set.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Assign native ad object to the native view.

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        com.google.android.gms.ads.formats.MediaView mediaView = (com.google.android.gms.ads.formats.MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            // Without video the ad's first image is shown, so this branch needs getImages() to
            // hold at least one entry.
            mainImageView.setImageDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
        }
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Fills the exit panel with the Facebook native ad cached in AdStateHolder.nativeAd2: it
     * inflates ad_units_new into native_ad_container2 and adds an AdChoicesView. When no Facebook
     * ad is cached it falls back to AdmobNativeAddLoad2.
     */
    private void showNativeAd_exit() {
        if (AdStateHolder.nativeAd2 != null) {
            nativeAd2 = AdStateHolder.nativeAd2;
            nativeAdContainer2 = (LinearLayout) findViewById(R.id.native_ad_container2);
            ExitAdview = (LinearLayout) LayoutInflater.from(CropView.this).inflate(R.layout.ad_units_new, nativeAdContainer2, false);
            nativeAdContainer2.addView(ExitAdview);
            AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd2, true);
            LinearLayout adChoicesContainer1 = (LinearLayout) findViewById(R.id.ad_choices_container);
            adChoicesContainer1.addView(adChoicesView, 0);
            AdIconView nativeAdIcon = (AdIconView) ExitAdview.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = (TextView) ExitAdview.findViewById(R.id.native_ad_title);
            com.facebook.ads.MediaView nativeAdMedia = (com.facebook.ads.MediaView) ExitAdview.findViewById(R.id.native_ad_media);
            TextView sponsoredLabel = (TextView) ExitAdview.findViewById(R.id.sponsored_label);
            Button nativeAdCallToAction = (Button) ExitAdview.findViewById(R.id.native_ad_call_to_action);
            nativeAdTitle.setText(nativeAd2.getAdvertiserName());
            nativeAdCallToAction.setVisibility(nativeAd2.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd2.getAdCallToAction());
            sponsoredLabel.setText(nativeAd2.getSponsoredTranslation());
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            // Only the title and the call-to-action button are passed as clickable views; the
            // media and icon views are handed to the ad for rendering.
            nativeAd2.registerViewForInteraction(ExitAdview, nativeAdMedia, nativeAdIcon, clickableViews);
        } else {
            System.out.println("!!!!!!!!!!! facebook Ad NOT  loded in imageselection ");
            AdmobNativeAddLoad2();
        }
    }

    /**
     * Shows the cached AdMob app-install ad in fl_adplaceholder2 when AdStateHolder.builder2 is
     * set. Any exception while inflating or binding is swallowed, leaving the placeholder
     * unchanged or empty. Without a builder it creates a FacebookNativeAd and calls its
     * SplashNativeAd and AdmobNativeAddLoad.
     */
    public void AdmobNativeAddLoad2() {

        System.out.println("!!!!!!!!!!! ------------------------ ");

        if (AdStateHolder.builder2 != null) {
            System.out.println("!!!!!!!!!!! MyApplicationClass.builder!=null " + AdStateHolder.builder2);
            NativeAppInstallAd nativeAppInstallAd = AdStateHolder.nativeAppInstallAd2;
            System.out.println("!!!!!!!!!!! nativeAppInstallAd " + nativeAppInstallAd);
            try {

                FrameLayout frameLayout =
                        (FrameLayout) findViewById(R.id.fl_adplaceholder2);
                com.google.android.gms.ads.formats.NativeAppInstallAdView adView = (com.google.android.gms.ads.formats.NativeAppInstallAdView)
                        getLayoutInflater()
                                .inflate(R.layout.ad_app_install, null);

                populateAppInstallAdView(nativeAppInstallAd, adView);
                // Clearing before adding keeps a single ad view in the placeholder across repeated
                // calls.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
            catch(Exception e)
            {

            }
        }
        else
        {
            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");
            FacebookNativeAd fbAd=new FacebookNativeAd(this);
            fbAd.SplashNativeAd(this);
            fbAd.AdmobNativeAddLoad(this);
        }
    }

    /**
     * Handler for Done. It checks how many points FreeCropView has recorded: a trace with none, or
     * with 10 or fewer, is rejected with a toast and Reset, and 11 or more start the crop. The
     * crop runs 500 ms later on the main thread, behind a progress dialog that saveImage
     * dismisses.
     */
    public void CropAction() {
        // rootLayout starts INVISIBLE rather than GONE, so it has already been measured; making it
        // visible shows the result that getScreenShot later captures.
        rootLayout.setVisibility(View.VISIBLE);
        int n = FreeCropView.points.size();

        if (n == 0) {
            Toast.makeText(this, "Please crop it", Toast.LENGTH_SHORT).show();
            Reset();
        } else if (n <= 10) {
            Toast.makeText(this, "Please crop it properly ", Toast.LENGTH_SHORT).show();
            Reset();
        } else {
            progressDialog = ProgressDialog.show(this, "Please Wait",
                    "Image is processing");
            Handler handle = new Handler();
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A closed trace keeps the inside of the outline, an open one the outside.
                    // That result selects SRC_IN or SRC_OUT in FinalImage.
                    boolean isinside = FreeCropView.isTraceClosed();
                    System.out.println("boolean_value" + isinside);
                    FinalImage(isinside);
                    saveImage();

                }
            }, 500);
        }

    }

    /**
     * Builds the cut-out. The traced points are drawn as one filled, blurred path on a transparent
     * screen-sized bitmap. sourceImage is then drawn over it with a Porter-Duff mode that keeps
     * its pixels either under the path (SRC_IN) or outside it (SRC_OUT). The result is trimmed to
     * its visible pixels and shown in ourImageView.
     */
    public void FinalImage(boolean value) {

        System.out.println("ImageCrop=-=-=-=-=-");
        // The mask is screen-sized, not image-sized; after resizeImageToNewSize, sourceImage fits
        // within screenWidth by screenHeight, so drawing it at (0, 0) stays inside the mask.
        Bitmap maskBitmap = Bitmap.createBitmap(screenWidth, screenHeight, sourceImage.getConfig());
        Canvas cs = new Canvas(maskBitmap);
        Paint paint = new Paint();
        // The 30-pixel normal blur softens the mask's edge, so the cut-out fades over a band
        // around the outline instead of ending sharply.
        paint.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);
        Path path = new Path();

        int n = FreeCropView.points.size();
        // The outline starts at the first traced point, not at the canvas origin.
        path.moveTo(FreeCropView.points.get(0).x, FreeCropView.points.get(0).y);
        for (int i = 0; i < n; i++) {
            path.lineTo(FreeCropView.points.get(i).x, FreeCropView.points.get(i).y);
        }
        System.out.println("points" + FreeCropView.points.size());
        // Paint's default FILL style fills the outline as if it were closed back to its first
        // point, in opaque black; only the alpha of this mask matters to the next draw.
        cs.drawPath(path, paint);

        // SRC_IN keeps source pixels where the mask has alpha; SRC_OUT keeps them where the mask
        // is transparent, which keeps everything outside the trace.
        if (value)
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        else
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        cs.drawBitmap(sourceImage, 0, 0, paint);

        // Trimming removes the transparent border left around the cut-out inside the screen-sized
        // mask.
        Bitmap trimmedBitmap = TrimBitmap(maskBitmap);

        ourImageView.setImageBitmap(trimmedBitmap);
    }

    /**
     * Discards the current FreeCropView and the shown result, then builds a new FreeCropView over
     * sourceImage inside cropLayout. cropLayout is first set to exactly the image's width and
     * height.
     */
    public void Reset() {

        cropLayout.removeAllViews();
        ourImageView.setImageBitmap(null);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropLayout
                .getLayoutParams();
        params.height = sourceImage.getHeight();
        params.width = sourceImage.getWidth();
        cropLayout.setLayoutParams(params);

        cropView = new FreeCropView(this, sourceImage);
        cropLayout.addView(cropView);
    }

    /**
     * Renders rootRelative into an ARGB_8888 bitmap. The background is made transparent first, so
     * areas outside the cropped image stay transparent in the saved PNG. On failure it returns
     * null, and saveBitmap then writes nothing.
     */
    public Bitmap getScreenShot() {
        Bitmap bitmap = null;
        try {

            // This is the same view as rootLayout. Its measured size sets the bitmap size, so a
            // view that has not been measured gives 0, createBitmap throws, and the catch leaves
            // bitmap null.
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.rootRelative);
            rl.setBackgroundColor(Color.TRANSPARENT);
            bitmap = Bitmap.createBitmap(rl.getMeasuredWidth(),
                    rl.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            rl.draw(canvas);

        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:"
                    + e.getMessage());
        }
        return bitmap;
    }
    /**
     * Creates an AdMob interstitial, starts loading it, and publishes it in
     * AdStateHolder.interstitialAd_admob straight away, before it has loaded. A later
     * showFullscreenAd_Share therefore does not start another load, and readiness is checked with
     * isLoaded instead.
     */
    public void loadAdmobFullScreenAd() {
        admobInterstitialAd = new InterstitialAd(this);
        AdSettings.addTestDevice(AdStateHolder.hashCode);
        admobInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdStateHolder.hashCode).build();
        admobInterstitialAd.loadAd(adRequest);

        admobInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdClosed() {
                // After the ad is closed, a new request is loaded into the same object, so the
                // cached interstitial can become ready again.
                super.onAdClosed();
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdStateHolder.hashCode)
                        .build();
                admobInterstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                System.out.println( " ##### Admob Ad loaded admob C fullscreen failed "+i);
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Both actions are broadcast; this activity listens only for
                // "AdLoadedNotification_share".
                AdStateHolder.interstitialAd_admob = admobInterstitialAd;
                System.out.println("###### Admob Ad loaded ___________________________________");
                Intent intent = new Intent("AdLoadedNotification");
                intent.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(CropView.this).sendBroadcast(intent);

                Intent intent_share = new Intent("AdLoadedNotification_share");
                intent_share.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(CropView.this).sendBroadcast(intent_share);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        AdStateHolder.interstitialAd_admob=admobInterstitialAd;
    }
    /**
     * Facebook counterpart of loadAdmobFullScreenAd: the interstitial is stored in
     * AdStateHolder.interstitialAd_facebook before it loads, and its onAdLoaded sends the same two
     * broadcasts.
     */
    public void loadFacebookFullScreenAd(){
        final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(this,"YOUR_PLACEMENT_ID");
        AdSettings.addTestDevice(AdStateHolder.hashCode);
        interstitialAd.loadAd();

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // A dismissed ad reloads itself in place, ready for the next show.
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                System.out.println( "###### facebook C fullscreen failed "+adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                AdStateHolder.interstitialAd_facebook = interstitialAd;
                System.out.println( "###### facebook Ad loaded --------------------------------");
                Intent intent = new Intent("AdLoadedNotification");
                intent.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(CropView.this).sendBroadcast(intent);

                Intent intent_share = new Intent("AdLoadedNotification_share");
                intent_share.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(CropView.this).sendBroadcast(intent_share);

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        AdStateHolder.interstitialAd_facebook=interstitialAd;
    }

    /**
     * Back never finishes the activity here: it shows the exit panel and its native ad, and only
     * the Yes button closes the screen.
     */
    @Override
    public void onBackPressed() {
        exitLayout.setVisibility(View.VISIBLE);
        showNativeAd_exit();
        return;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView adds content, so the window setup
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop_view);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The first show attempt runs before the receiver is registered. If neither interstitial
        // is loaded yet, a later "AdLoadedNotification_share" broadcast reaches the receiver and
        // retries.
        showFullscreenAd_Share();
        // Registering BroadcastReceiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver_share,
                new IntentFilter("AdLoadedNotification_share"));

        cropLayout = (RelativeLayout) findViewById(R.id.crop_it);
        resetButton = (ImageButton) findViewById(R.id.reset);
        doneButton = (ImageButton) findViewById(R.id.done);
        resetText = (TextView) findViewById(R.id.reset_text);
        resetLayout = (RelativeLayout) findViewById(R.id.reset_layout);
        doneText = (TextView) findViewById(R.id.done_text);
        closeViewLayout = (RelativeLayout) findViewById(R.id.closeView);
        closeButton = (ImageButton) findViewById(R.id.CloseView);
        showView = (ImageView) findViewById(R.id.show);
        ourImageView = (ImageView) findViewById(R.id.our_image);
        cardView = (CardView) findViewById(R.id.card_view);
        cardView.setVisibility(View.GONE);
        rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);
        // INVISIBLE keeps the result area laid out but hidden until CropAction shows it.
        rootLayout.setVisibility(View.INVISIBLE);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        float scale = getResources().getDisplayMetrics().density;
        // Reserves 50 dp at the bottom. For example, at density 3.0 a 1920-pixel-high display
        // leaves 1920 - 150 = 1770 pixels for the image.
        screenHeight = (int) (screenHeight - (50 * scale));

        String getUri = getIntent().getStringExtra("image_Uri");
        categoryNo = getIntent().getIntExtra("cat_no", 0);
        // Without an image Uri there is nothing to crop, so the activity closes before touching
        // any view state that depends on sourceImage.
        if (getUri == null) {
            finish();
            return;
        }

        imageUri = Uri.parse(getUri);

        InputStream imageStream;
        try {
            imageStream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            imageStream = null;
        }

        // If the stream could not be opened, imageStream is null here, and decodeStream returns
        // null for it.
        sourceImage = BitmapFactory.decodeStream(imageStream);
        try {
            if (imageStream != null) {
                imageStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (sourceImage == null) {
            Toast.makeText(this, "Image could not be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // sourceImage is static, so it is shared with the other code that reads
        // CropView.sourceImage. It is recycled in onDestroy.
        sourceImage = resizeImageToNewSize(sourceImage, screenWidth, screenHeight);

        // cropLayout takes the exact pixel size of the scaled image, so the FreeCropView placed in
        // it spans the image.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropLayout
                .getLayoutParams();
        params.height = sourceImage.getHeight();
        params.width = sourceImage.getWidth();
        cropLayout.setLayoutParams(params);

        cropView = new FreeCropView(this, sourceImage);
        cropLayout.addView(cropView);

        handler = new Handler();

        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button and its label turn blue for 200 ms as press feedback, then return to
                // white.
                resetButton.setColorFilter(Color.BLUE);
                resetText.setTextColor(Color.BLUE);
                Reset();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetButton.setColorFilter(Color.WHITE);
                        resetText.setTextColor(Color.WHITE);
                    }
                }, 200);

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeViewLayout.setVisibility(View.INVISIBLE);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doneButton.setColorFilter(Color.BLUE);
                doneText.setTextColor(Color.BLUE);
                // CropAction returns right after posting its delayed work, so the 300 ms colour
                // reset does not wait for the crop.
                CropAction();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doneButton.setColorFilter(Color.WHITE);
                        doneText.setTextColor(Color.WHITE);
                    }
                }, 300);

            }
        });
        // Reset removes the FreeCropView added above and adds a fresh one, so the screen starts
        // with a single crop view over sourceImage.
        Reset();

        drawOnImageButton = (ImageButton) findViewById(R.id.draw_on_image);
        drawOnImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CropView.this, "Draw on Image ", Toast.LENGTH_SHORT).show();
            }
        });
        ////////////exit///////////
        noButton = (Button) findViewById(R.id.no);
        yesButton = (Button) findViewById(R.id.yes);
        exitLayout = (RelativeLayout) findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                new FacebookNativeAd(CropView.this);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Yes hides the panel and finishes the activity, the only way out through the exit
                // panel.
                exitLayout.setVisibility(View.INVISIBLE);
                new FacebookNativeAd(CropView.this);
                CropView.this.finish();
            }
        });


        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) CropView.this.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // availMem is divided as a long before the conversion to double, so the megabytes are
        // truncated: 1,600,000,000 bytes gives 1525, not 1525.88.
        double availableMegs = mi.availMem / 1048576L;

        System.out.println("############# availableMegs Crop " + availableMegs);

        //Percentage can be calculated for API 16+
        double percentAvail = mi.availMem / (double) mi.totalMem * 100.0;
        System.out.println("############# percentAvail Crop " + percentAvail);
    }

    /**
     * Recycles the shared sourceImage, stops listening for share-ad broadcasts, and deletes the
     * cache directory. It then requests finalization and garbage collection before the superclass
     * call.
     */
    @Override
    protected void onDestroy() {
        System.runFinalization();

        if (sourceImage != null) {
            sourceImage.recycle();
        }

        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver_share);
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();


        super.onDestroy();
    }

    /**
     * Each resume re-applies portrait orientation; the Timer cancelled in onPause cannot be
     * scheduled again, so a new one is made here.
     */
    @Override
    protected void onResume() {
        // Re-applies portrait orientation every 300 ms while the activity is resumed. A new Timer
        // is created on every resume and cancelled in onPause.
        orientationTimer = new Timer();
        orientationTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                CropView.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }

        }, 0, 300);
        super.onResume();
    }

    /**
     * Stops the orientation Timer started in onResume, so the orientation is not re-applied while
     * the activity is paused.
     */
    @Override
    protected void onPause() {
        orientationTimer.cancel();
        super.onPause();
    }

    /**
     * Scales src to fit inside newWidth by newHeight while keeping its aspect ratio, using the
     * smaller of the two axis ratios for both sides. For example, 4000x3000 into 1080x1770 gives
     * ratios 0.27 and 0.59; 0.27 is picked and the result is 1080x810. Smaller images are scaled
     * up the same way.
     */
    public Bitmap resizeImageToNewSize(Bitmap src, int newWidth, int newHeight) {

        int width = src.getWidth();
        int height = src.getHeight();
        // When the size already matches, these hold the target dimensions themselves rather than
        // ratios, and the scaling branch is skipped.
        float scaleX = newWidth;
        float scaleY = newHeight;
        if (height != newHeight || width != newWidth) {
            scaleX = (float) newWidth / width;
            scaleY = (float) newHeight / height;
            if (scaleX < scaleY) {
                scaleY = scaleX;
            } else {
                scaleX = scaleY;
            }
            scaleX *= width;
            scaleY *= height;
        }
        // The float sizes are truncated when cast, so a product such as 809.99 becomes 809.
        return Bitmap.createScaledBitmap(src, (int) scaleX, (int) scaleY, true);
    }

    /**
     * Writes to a fixed file name, temp_100.png, under /Temp on external storage. Each save
     * therefore overwrites the previous one. It then registers that path with MediaStore.
     * savedImageUri stays null when nothing was written, and saveImage then stops.
     */
    public void saveBitmap(Bitmap bitmap) {
        savedImageUri = null;
        if ((bitmap == null) || (bitmap.isRecycled())) {
            return;
        }

        File folder = new File(Environment.getExternalStorageDirectory(), "/Temp");
        folder.mkdirs();
        File file = new File(folder, String.format("%s_%d.png", "temp", 100));
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // A compress call that returns false counts as a failed save. The early return leaves
            // savedImageUri null, and the finally block still closes the stream.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                    fos)) {
                return;
            }
        } catch (Exception e) {
            return;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
        ContentValues values = new ContentValues(3);
        values.put(Images.Media.TITLE, "temp");
        values.put(Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.ImageColumns.DATA,

                file.getAbsolutePath());

        // savedImageUri is a file Uri for the PNG, not the content Uri that insert returns, and it
        // is this file Uri that ImageLayoutFrames receives.
        savedImageUri = Uri.fromFile(file.getAbsoluteFile());

        getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Runs 500 ms after being posted, about 1 s after Done, on the main thread. It captures
     * rootRelative after FinalImage has placed the trimmed image, writes it through saveBitmap,
     * and either opens ImageLayoutFrames with the file Uri or shows a failure toast. The progress
     * dialog from CropAction is dismissed on both paths, so this must only run after CropAction
     * has shown it.
     */
    public void saveImage() {
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap b = getScreenShot();
                saveBitmap(b);
                if (savedImageUri == null) {
                    progressDialog.dismiss();
                    Toast.makeText(CropView.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(CropView.this, ImageLayoutFrames.class);
                intent.putExtra("image_Uri", savedImageUri.toString());
                startActivity(intent);
                progressDialog.dismiss();
            }
        }, 500);
    }

    /**
     * Starts a load for each interstitial missing from AdStateHolder, then shows the Facebook one
     * if it is loaded, otherwise the AdMob one if that is loaded. Each local is read before its
     * own load starts, so a network whose load was just started cannot be shown in the same call;
     * that ad appears later through mMessageReceiver_share.
     */
    public void showFullscreenAd_Share() {
        System.out.println("isadshowvalue................................................"+isAdShown);
        com.facebook.ads.InterstitialAd mInterstitialAd_facebook = AdStateHolder.interstitialAd_facebook;
        if (mInterstitialAd_facebook == null) {
            loadFacebookFullScreenAd();
            System.out.println("!!!!!!!! facebook C fullscreen calling ");
        } else {
            System.out.println("!!!!!!!! facebook C fullscreen not calling ");
        }
        InterstitialAd mInterstitialAd_admob = AdStateHolder.interstitialAd_admob;
        if (mInterstitialAd_admob == null) {
            loadAdmobFullScreenAd();
            System.out.println("!!!!!!!! admob C fullscreen calling ");
        } else {
            System.out.println("!!!!!!!! admob C fullscreen not calling ");
        }
        if (mInterstitialAd_facebook != null && mInterstitialAd_facebook.isAdLoaded()) {
            // Once an ad is shown, the share receiver is unregistered, so later load broadcasts
            // cannot show a second interstitial.
            isAdShown =true;
            //Unregister the share ad receiver
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver_share);
            mInterstitialAd_facebook.show();
            System.out.println("!!!!!!!! facebook C fullscreen show ");
        } else if (mInterstitialAd_admob != null && mInterstitialAd_admob.isLoaded()) {
            isAdShown =true;
            //Unregister the share ad receiver
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver_share);
            mInterstitialAd_admob.show();
            System.out.println("!!!!!!!! admob C fullscreen show ");
        } else {
            // isAdShown stays false, so the next "AdLoadedNotification_share" broadcast tries
            // again.
            isAdShown =false;
            System.out.println("###################################### failed ");
        }
    }
}
