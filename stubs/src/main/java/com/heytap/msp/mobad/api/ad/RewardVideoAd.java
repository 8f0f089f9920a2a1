// Stand-in for the ad network SDK (no registry serves it): the members this module calls.
// Ready from a successful load until its show; a completed video also gives onReward.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd extends SdkAd {
    private final IRewardVideoAdListener listener;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        super(context, posId);
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        load();
    }

    public boolean isReady() {
        return isLoaded();
    }

    public void showAd() {
        showDialog();
    }

    public int getRewardScene() {
        return 0;
    }

    public void destroyAd() {
        destroy();
    }

    @Override
    void onLoaded() {
        listener.onAdSuccess();
    }

    @Override
    void onLoadFailed(int code, String msg) {
        listener.onAdFailed(code, msg);
    }

    @Override
    void onShown() {
        listener.onVideoPlayStart();
    }

    @Override
    void onClicked(long playedMs) {
        listener.onAdClick(playedMs);
    }

    @Override
    void onCompleted() {
        listener.onVideoPlayComplete();
        listener.onReward();
    }

    @Override
    void onClosed(long playedMs) {
        listener.onVideoPlayClose(playedMs);
    }
}
