/*
 * Part of the banner ad stand-in (see AdView).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * Only onAdLoaded exists here; the SDK's AdListener also has onAdFailedToLoad.
     */
    public void onAdLoaded() {
    }
}
