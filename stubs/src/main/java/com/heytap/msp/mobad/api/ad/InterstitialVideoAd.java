// Stand-in for the ad network SDK (no registry serves it): the members this module calls.
// An interstitial whose video completes after it has played for VIDEO_MS.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

public class InterstitialVideoAd extends InterstitialAd {
    private final IInterstitialVideoAdListener listener;

    public InterstitialVideoAd(Activity activity, String posId, IInterstitialVideoAdListener listener) {
        super(activity, posId);
        setAdListener(listener);
        this.listener = listener;
    }

    @Override
    void onCompleted() {
        listener.onVideoPlayComplete();
    }
}
