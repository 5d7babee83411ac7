/* Stand-in for the ad SDK, which is not rebuilt here: every load answers "no fill". */
package com.facebook.ads;

public class AdSettings {
    /**
     * Ignores the hash; the SDK marks that device for test ads.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}
