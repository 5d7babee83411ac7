/*
 * Shows a full-screen splash layout for 3000 ms, then opens MainActivity and closes itself. While
 * it waits, it starts loading one Facebook and one AdMob interstitial in parallel. Both ad objects
 * are stored in AdStateHolder straight away. Each successful load sends two local broadcasts so
 * other screens can react. After an ad is dismissed, it reloads on the same object, so the holder
 * keeps pointing at an ad that is being refreshed.
 */
package com.dalladex.echogardenmagic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashScreen extends AppCompatActivity {

    /**
     * Kept as a field because the anonymous listener below reloads this same instance after it
     * closes.
     */
    InterstitialAd admobInterstitialAd;
    boolean adDisplayed=false;
    /**
     * Stored so onDestroy can cancel the delayed launch posted in onCreate.
     */
    Handler handler;

    public void loadAdmobFullScreenAd(){
        admobInterstitialAd=new InterstitialAd(this);
        AdSettings.addTestDevice(AdStateHolder.hashCode);
        admobInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The device registered via AdStateHolder.hashCode is marked as a test device on both the
        // Facebook settings and this request.
        AdRequest request = new AdRequest.Builder().addTestDevice(AdStateHolder.hashCode).build();
        admobInterstitialAd.loadAd(request);

        // The listener is attached after loadAd on the same thread, so it is in place before the
        // load result is delivered to the main thread.
        admobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Preload the next interstitial once the current one is closed
                AdRequest request = new AdRequest.Builder().addTestDevice(AdStateHolder.hashCode).build();
                admobInterstitialAd.loadAd(request);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.println("@@@@@ onAdFailedToLoad  ------------ loadAdmobFullScreenAd :"+errorCode);
                super.onAdFailedToLoad(errorCode);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // This is the same instance already stored at the end of this method; assigning it
                // again here keeps the holder current after each reload.
                AdStateHolder.interstitialAd_admob=admobInterstitialAd;
                System.out.println("Admob Ad loaded ___________________________________");
                // Two actions carry the same extra, so receivers of either action are notified.
                // Each network's load and each later reload sends both again, so one receiver can
                // get several notifications.
                Intent intent = new Intent("AdLoadedNotification");
                intent.putExtra("adLoaded",true);
                LocalBroadcastManager.getInstance(SplashScreen.this).sendBroadcast(intent);

                Intent intent2 = new Intent("AdLoadedNotification_share");
                intent2.putExtra("adLoaded",true);
                LocalBroadcastManager.getInstance(SplashScreen.this).sendBroadcast(intent2);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        // The holder gets the ad before it has loaded, so a reader can find an instance that is
        // not yet ready to show.
        AdStateHolder.interstitialAd_admob=admobInterstitialAd;
    }

    public void loadFacebookFullScreenAd() {
        // Declared final so the anonymous listener can capture it for the reload in
        // onInterstitialDismissed.
        final com.facebook.ads.InterstitialAd facebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, "YOUR_PLACEMENT_ID");
        AdSettings.addTestDevice(AdStateHolder.hashCode);
        facebookInterstitialAd.loadAd();
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onAdLoaded(Ad ad) {
                AdStateHolder.interstitialAd_facebook = facebookInterstitialAd;
                System.out.println("facebook Ad loaded --------------------------------");
                Intent intent = new Intent("AdLoadedNotification");
                intent.putExtra("adLoaded",true);
                LocalBroadcastManager.getInstance(SplashScreen.this).sendBroadcast(intent);

                Intent intent2 = new Intent("AdLoadedNotification_share");
                intent2.putExtra("adLoaded",true);
                LocalBroadcastManager.getInstance(SplashScreen.this).sendBroadcast(intent2);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                System.out.println("@@@@@  onError------- loadFacebookFullScreenAd :"+adError);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloading the dismissed object keeps AdStateHolder's reference valid. No new
                // instance is created.
                facebookInterstitialAd.loadAd();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        AdStateHolder.interstitialAd_facebook = facebookInterstitialAd;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash_screen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both loads are asynchronous and run side by side. Either may finish first, or not finish
        // at all before the 3000 ms timer fires.
        loadFacebookFullScreenAd();
        loadAdmobFullScreenAd();

        // The new object is not kept in any field here.
        new FacebookNativeAd(SplashScreen.this);


        // Fixed 3000 ms delay, dropped in onDestroy if the user leaves first; ad loading keeps
        // going after finish(), and callbacks then broadcast with this finished activity as context.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(SplashScreen.this, MainActivity.class);
                SplashScreen.this.startActivity(mainIntent);
                // Finishing removes the splash from the back stack, so Back in MainActivity does
                // not return here.
                SplashScreen.this.finish();
            }
        }, 3000);

    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler, including the
        // launch runnable.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
