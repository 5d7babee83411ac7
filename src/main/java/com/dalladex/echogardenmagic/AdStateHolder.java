package com.dalladex.echogardenmagic;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

/**
 * The ads shared between the screens: the interstitials that SplashScreen starts loading, and the
 * native ads that FacebookNativeAd loads for the next exit dialog.
 */
public class AdStateHolder {
    /** The test-device id handed to both ad networks. */
    public static String hashCode;
    public static InterstitialAd interstitialAd_admob;
    public static com.facebook.ads.InterstitialAd interstitialAd_facebook;
    /**
     * Set by FacebookNativeAd only after the ad has loaded, so it stays null until the first load
     * succeeds. A later load replaces it.
     */
    public static NativeAd nativeAd2;
    /** Set together with builder2, and only once the ad has loaded. */
    public static NativeAppInstallAd nativeAppInstallAd2;
    public static AdLoader.Builder builder2;
}
