// Stand-in for the ad network SDK (no registry serves it): the members this module calls.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

public class InterstitialVideoAd extends SdkAd {
    private final IInterstitialVideoAdListener listener;

    public InterstitialVideoAd(Activity activity, String posId, IInterstitialVideoAdListener listener) {
        super(activity, posId);
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    public void showAd() {
        showDialog();
    }

    public void destroyAd() {
        destroy();
    }

    @Override
    void onLoaded() {
        listener.onAdReady();
    }

    @Override
    void onLoadFailed(int code, String msg) {
        listener.onAdFailed(code, msg);
    }

    @Override
    void onShown() {
        listener.onAdShow();
    }

    @Override
    void onClicked(long playedMs) {
        listener.onAdClick();
    }

    @Override
    void onCompleted() {
        listener.onVideoPlayComplete();
    }

    @Override
    void onClosed(long playedMs) {
        listener.onAdClose();
    }
}
