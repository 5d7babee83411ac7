/*
 * Starts two native-ad loads each time an instance is built, one through the Facebook ads SDK and
 * one through AdMob. Results arrive later through listeners. Only a successful load writes to the
 * static AdStateHolder fields, so a reader sees the last ad that loaded, or whatever was there
 * before. A failure only prints its error.
 */
package com.dalladex.echogardenmagic;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

/**
 * Loads the native ads that the next exit dialog shows. Creating one starts both loads; each ad
 * reaches AdStateHolder only once it has loaded.
 */
public class FacebookNativeAd {

    /**
     * Both calls only start loading and return at once.
     */
    public FacebookNativeAd(Context context) {
        SplashNativeAd(context);
        AdmobNativeAddLoad(context);
    }

    public void SplashNativeAd(Context context) {
        final NativeAd nativeAd = new NativeAd(context, "YOUR_PLACEMENT_ID");
        // AdStateHolder.hashCode is read here, when loading starts, so a value set afterwards does
        // not reach this request.
        AdSettings.addTestDevice(AdStateHolder.hashCode);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                System.out.println("@@@@@ onError------- SplashNativeAd :" + adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is published only after it loads, so the exit dialog never gets one still
                // in flight.
                AdStateHolder.nativeAd2 = nativeAd;
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    public void AdmobNativeAddLoad(Context context) {
        // Final so that the loaded listener can store this same builder with its ad.
        final AdLoader.Builder builder = new AdLoader.Builder(context, "YOUR_ADMOB_NATIVE_AD_UNIT_ID");
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                // Both are set together: a reader that finds builder2 uses nativeAppInstallAd2.
                AdStateHolder.nativeAppInstallAd2 = nativeAppInstallAd;
                AdStateHolder.builder2 = builder;
            }
        });
        // The request carries the same test-device id as the Facebook load.
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.println("@@@@@ onAdFailedToLoad  ------------ AdmobNativeAddLoad :" + errorCode);
            }
        }).build().loadAd(new AdRequest.Builder().addTestDevice(AdStateHolder.hashCode).build());
    }
}
