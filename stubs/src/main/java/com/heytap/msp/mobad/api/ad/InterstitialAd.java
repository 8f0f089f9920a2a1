// Stand-in for the ad network SDK (no registry serves it): the members this module calls.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

/**
 * In this stub, each load, show, click and close event from SdkAd goes straight to the listener
 * set by setAdListener.
 */
public class InterstitialAd extends SdkAd {
    private IInterstitialAdListener listener;

    public InterstitialAd(Activity activity, String posId) {
        super(activity, posId);
    }

    public void setAdListener(IInterstitialAdListener listener) {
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
    void onClosed(long playedMs) {
        listener.onAdClose();
    }
}
