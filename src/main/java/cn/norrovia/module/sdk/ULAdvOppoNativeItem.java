/*
 * Wraps one OPPO NativeAdvanceAd for a single ad id and serializes its loads. load queues a
 * request, and handleAdItemQueue starts at most one loadAd at a time, refusing any request that
 * falls within the cooldown since the last SDK call. The load listener answers through the
 * callback using the gameJson of loadingAdDataItem, then calls rehandleAdItemQueue to clear the
 * busy flag and move on to the next queued request. The queue, the busy flag, the current request
 * and the last request time are shared by these methods and the listener.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.base.adv.ULAdvINativeItemCallBack;
import cn.norrovia.base.adv.ULAdvINativeObjectItem;
import cn.norrovia.base.adv.ULAdvNativeResponseDataItem;
import cn.norrovia.base.adv.ULAdvNativeViewMaker;

import com.eclipsesource.json.JsonObject;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ULAdvOppoNativeItem implements ULAdvINativeObjectItem {
    private static final String TAG = "ULAdvOppoNativeItem";
    private NativeAdvanceAd aNative;
    private INativeAdvanceData mINativeAdvanceData;
    private String advParam;
    private ULAdvINativeItemCallBack mCallBack;

    /** OPPO原生广告接口调用间隔，位毫秒。即每2100毫秒(2.1秒)能调用一次 */
    private static final int OPPO_NATIVE_REQUEST_CD = 1000 * 2 + 100;
    /**
     * Starting at 0 means the first request always passes the cooldown check.
     */
    private long lastNativeRequestTime = 0;

    /**
     * A FIFO of pending requests. loadingAdItem stays true while one loadAd is outstanding, and
     * loadingAdDataItem is the request whose gameJson the listener answers.
     */
    private Queue<MyAdDataItem> loadAdRequestQueue = new LinkedList<>();
    private boolean loadingAdItem = false;
    private MyAdDataItem loadingAdDataItem = null;

    /**
     * @param arg 广告id
     */
    public ULAdvOppoNativeItem(Activity activity, final String arg, final ULAdvINativeItemCallBack callBack) {
        this.advParam = arg;
        this.mCallBack = callBack;

        INativeAdvanceLoadListener nativeAdvanceLoadListener = new INativeAdvanceLoadListener() {

            @Override
            public void onAdSuccess(List<INativeAdvanceData> list) {
                // Only the first returned ad is used; any others are ignored.
                if (list != null && list.size() > 0) {
                    INativeAdvanceData iNativeAdvanceData = list.get(0);
                    // 获取广告是否有效的方法为 isAdValid 广告只有在有效期内才可以展示，否则视为无效
                    if (iNativeAdvanceData != null && iNativeAdvanceData.isAdValid()) {

                        // The splash activity takes priority over the game activity when it
                        // exists.
                        Activity activity = ULSplashActivity.splashActivity == null ? NorroViaManager.getGameActivity() : ULSplashActivity.splashActivity;

                        NativeAdvanceContainer advanceContainer = (NativeAdvanceContainer) ULAdvNativeViewMaker.getViewGroup(activity, NativeAdvanceContainer.class);

                        ViewGroup.LayoutParams layoutParams = ULAdvNativeViewMaker.getViewGroupLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        RelativeLayout relativeLayout = (RelativeLayout) ULAdvNativeViewMaker.getViewGroup(activity, RelativeLayout.class);

                        RelativeLayout.LayoutParams relLayoutParams = ULAdvNativeViewMaker.getRelativeLayoutLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The RelativeLayout is nested inside the container, and the container is
                        // added to the activity's content view before binding, so both views are
                        // attached when bindToView runs.
                        advanceContainer.addView(relativeLayout, relLayoutParams);
                        activity.addContentView(advanceContainer, layoutParams);

                        final ULAdvNativeResponseDataItem dataItem = new ULAdvNativeResponseDataItem(activity,iNativeAdvanceData, advanceContainer, relativeLayout, callBack);
                        // The item reaches the callback before the interact listener is set and
                        // before the views are bound.
                        callBack.onGetItemSuccessed(loadingAdDataItem.getGameJson(), dataItem, arg);

                        iNativeAdvanceData.setInteractListener(new INativeAdvanceInteractListener() {
                            @Override
                            public void onClick() {
                                ULLog.i(TAG, "onClick");
                            }

                            @Override
                            public void onShow() {
                                ULLog.i(TAG, "onShow");
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                ULLog.i(TAG, "onError:code=" + errCode + ";msg=" + errMsg);
                            }
                        });

                        List<View> views = new ArrayList<>();
                        views.add(relativeLayout);
                        // Registers the RelativeLayout as the clickable view for this ad.
                        iNativeAdvanceData.bindToView(activity, advanceContainer, views);
                    } else {
                        callBack.onGetItemFailed(loadingAdDataItem.getGameJson(), arg, "no ad");
                    }
                } else {
                    callBack.onGetItemFailed(loadingAdDataItem.getGameJson(), arg, "no ad");
                }
                // Runs after both the valid and the "no ad" paths, so a success callback always
                // releases the queue.
                rehandleAdItemQueue();
            }

            @Override
            public void onAdFailed(int errCode, String errMsg) {
                String msg = "errCode = " + errCode + ";errMsg = " + errMsg;
                // A failed load also reports to the caller and releases the queue.
                callBack.onGetItemFailed(loadingAdDataItem.getGameJson(), arg, msg);
                rehandleAdItemQueue();
            }
        };

        // A single SDK ad object per item, reused for every loadAd.
        aNative = new NativeAdvanceAd(activity, arg, nativeAdvanceLoadListener);

    }

    private void handleAdItemQueue() {
        // While a load is outstanding, new requests wait in the queue until the listener calls
        // rehandleAdItemQueue.
        if (loadingAdItem) {
            return;
        }
        // After an "in cd" failure the next queued request is polled at once, so each waiting
        // request gets an answer.
        MyAdDataItem adDataItem = loadAdRequestQueue.poll();
        if (adDataItem != null) {
            long currentTimeMillis = System.currentTimeMillis();
            // With the last request at 10000 ms, a request at 11500 ms (1500 < 2100) fails with
            // "in cd", while one at 12100 ms loads. The time is recorded only when a load actually
            // starts.
            if ((currentTimeMillis - lastNativeRequestTime) >= OPPO_NATIVE_REQUEST_CD) {
                loadingAdItem = true;
                loadingAdDataItem = adDataItem;
                aNative.loadAd();
                lastNativeRequestTime = currentTimeMillis;
            } else {
                mCallBack.onGetItemFailed(adDataItem.getGameJson(), advParam, "in cd");
                // Recursing drains the queue: if every waiting request falls within the cooldown,
                // each gets "in cd" in order, and the recursion depth grows with the queue length.
                handleAdItemQueue();
            }
        }

    }

    private void rehandleAdItemQueue() {
        // The flag is cleared first; otherwise handleAdItemQueue would return at once and the
        // queue would stall.
        loadingAdItem = false;
        handleAdItemQueue();
    }


    @Override
    public void load(JsonObject gameJson) {
        MyAdDataItem adDataItem = new MyAdDataItem(gameJson);
        loadAdRequestQueue.offer(adDataItem);
        handleAdItemQueue();
    }


    @Override
    public void onDispose() {
        if (aNative != null) {
            // Destroys the SDK ad and drops the reference; the request queue itself is left as it
            // is.
            aNative.destroyAd();
            aNative = null;
        }
    }

    /**
     * Carries the gameJson of one queued request until the listener answers it.
     */
    class MyAdDataItem {
        private JsonObject gameJson = null;
        public MyAdDataItem(JsonObject gameJson) {
            this.gameJson = gameJson;
        }

        public JsonObject getGameJson() {
            return gameJson;
        }

        public void setGameJson(JsonObject gameJson) {
            this.gameJson = gameJson;
        }
    }
}
