/* Stand-in for the ad SDK, which is not rebuilt here: every load answers "no fill". */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Draws nothing, unlike the SDK view, which shows the AdChoices icon.
 */
public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
