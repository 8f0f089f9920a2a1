// Stand-in for the ad network SDK (no registry serves it): the members this module calls.
// The banner's ad view: a click on it is onAdClick, its close control onAdClose. A load shows
// the ad in it. An empty placement id gets no ad view.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd extends SdkAd {
    private IBannerAdListener listener;
    private final LinearLayout adView;

    public BannerAd(Activity activity, String posId) {
        super(activity, posId);
        TextView ad = new TextView(activity);
        ad.setText("Ad " + posId);
        ad.setOnClickListener(v -> listener.onAdClick());
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> listener.onAdClose());
        adView = new LinearLayout(activity);
        adView.addView(ad);
        adView.addView(close);
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return posId == null || posId.isEmpty() ? null : adView;
    }

    public void loadAd() {
        load();
    }

    public void destroyAd() {
        destroy();
    }

    @Override
    void onLoaded() {
        listener.onAdReady();
        listener.onAdShow();
    }

    @Override
    void onLoadFailed(int code, String msg) {
        listener.onAdFailed(code, msg);
    }
}
