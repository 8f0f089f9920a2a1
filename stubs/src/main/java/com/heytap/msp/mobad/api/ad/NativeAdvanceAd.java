// Stand-in for the ad network SDK (no registry serves it): the members this module calls.
// A load answers one ad whose texts and files are made from the placement id; destroying the ad
// takes the containers its data was bound in off the screen.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * onLoaded wraps one Data in a list for onAdSuccess; each Data's bindToView adds its container to
 * the shared boundContainers list that destroyAd empties, and routes clicks and a posted onShow to
 * the interact listener, which must be set before then.
 */
public class NativeAdvanceAd extends SdkAd {
    private final INativeAdvanceLoadListener listener;
    private final List<NativeAdvanceContainer> boundContainers = new ArrayList<>();

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener listener) {
        super(context, posId);
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    public void destroyAd() {
        destroy();
        for (NativeAdvanceContainer container : boundContainers) {
            ViewGroup parent = (ViewGroup) container.getParent();
            if (parent != null) {
                parent.removeView(container);
            }
        }
        boundContainers.clear();
    }

    @Override
    void onLoaded() {
        List<INativeAdvanceData> list = new ArrayList<>();
        list.add(new Data());
        listener.onAdSuccess(list);
    }

    @Override
    void onLoadFailed(int code, String msg) {
        listener.onAdFailed(code, msg);
    }

    private class Data implements INativeAdvanceData {
        private INativeAdvanceInteractListener interactListener;

        @Override
        public String getTitle() {
            return "Title " + posId;
        }

        @Override
        public String getDesc() {
            return "Description " + posId;
        }

        @Override
        public String getClickBnText() {
            return "Open " + posId;
        }

        @Override
        public int getCreativeType() {
            return 2;
        }

        @Override
        public List<INativeAdFile> getImgFiles() {
            return Collections.singletonList(() -> "img/" + posId + ".png");
        }

        @Override
        public List<INativeAdFile> getIconFiles() {
            return Collections.singletonList(() -> "icon/" + posId + ".png");
        }

        @Override
        public boolean isAdValid() {
            return true;
        }

        @Override
        public void setInteractListener(INativeAdvanceInteractListener listener) {
            interactListener = listener;
        }

        @Override
        public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
            boundContainers.add(container);
            for (View view : clickViews) {
                view.setOnClickListener(v -> interactListener.onClick());
            }
            handler.post(() -> interactListener.onShow());
        }
    }
}
