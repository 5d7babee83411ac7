/* Stand-in for the ad SDK, which is not rebuilt here: every load answers "no fill". */
package com.facebook.ads;

public interface Ad {
}
