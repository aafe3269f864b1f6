// Stand-in for the Google Mobile Ads SDK's ad listener, which no registry here serves. The stand-in
// AdView loads no ad, so nothing calls onAdLoaded.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
