/* Stand-in for the ad SDK, which is not rebuilt here: every load answers "no fill". */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
