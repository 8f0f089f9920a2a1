/*
 * Manages one banner ad placement in the MobAdManager SDK for the ad framework. Once the main
 * class reports a successful init, initAdv builds a BannerAd and a bottom-aligned container in the
 * game activity, then starts a preload. SDK callbacks move preLoadState: 1 when ready, 3 on a load
 * failure while not shown. showAdv reads that state to skip or to make the container visible.
 * Closing, whether by the SDK or by closeAdv, is reported to ULAdvManager. onDisposeModule tears
 * the views down on the UI thread.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class ULAdvOppoBanner extends ULAdvObjectBase {

    private static final String OPPO_TAG = ULAdvOppoBanner.class.getSimpleName();
    /**
     * Reset on each successful showAdv, so at most one click per show is reported.
     */
    private boolean isAdvClicked = false;

    // 添加Banner广告到媒体View中
    private RelativeLayout mBannerContainer;
    // Banner广告实例
    private BannerAd mBannerAd;

    public ULAdvOppoBanner(String advKey) {
        // The third argument joins the class name and key, so key "a1" gives "ULAdvOppoBanner_a1";
        // statistics are credited to the normal advertiser id.
        super(advKey, ULAdvManager.typeExp.banner.name(),
                String.format("%s%s%s", ULAdvOppoBanner.class.getSimpleName(), "_", advKey));
        setStatisticsAdvertiser(ULAdvOppo.NORMAL_ADVERTISER);
    }

    @Override
    public void onInitModule() {
    }

    /**
     * 预加载广告数据
     */
    @Override
    protected void loadAdv() {
        // 加载Banner广告前先将其可见性设置为View.INVISIBLE，展示时再设置为View.VISIBLE
        if (mBannerContainer != null) {
            mBannerContainer.setVisibility(View.INVISIBLE);
        }
        // mBannerAd is built in initAdv, so this runs only after initAdv has succeeded.
        mBannerAd.loadAd();
    }

    /**
     * 广告对应主渠道类名
     *
     * @return
     */
    @Override
    public String getMainClassName() {
        // The same simple name ULAdvOppo uses as its key when it forwards the SDK init result.
        return ULAdvOppo.class.getSimpleName();
    }

    @Override
    public void showAdv(JsonObject showData) {
        //此处兼容，当sdk未初始化时，进行结果回调
        if (!isInit) {
            ULLog.e(OPPO_TAG, "sdk初始化失败或未初始化");
            dispatchFailMsgToMc("eventShowOppoAdvCallBack", "sdk初始化失败或未初始化");
            //当需要展示广告时，但无法展示广告时，进行跳过
            advSkip(showData, "adv not init");
            return;
        }

        // State 2 is reported as "adv is loading"; state 3 reports the last error message recorded
        // by onAdFailed.
        if (preLoadState == 2) {
            ULLog.e(OPPO_TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShowOppoAdvCallBack", "adv is loading");
            advSkip(showData, "adv is loading");
            return;
        } else if (preLoadState == 3) {
            ULLog.e(OPPO_TAG, "广告未加载就绪,直接跳过当前广告展示");
            // 广告加载失败进行回调失败，广告加载失败无法展示广告，进行跳过
            dispatchFailMsgToMc("eventShowOppoAdvCallBack", onLoadFailMsg);
            advSkip(showData, onLoadFailMsg);
            if (mBannerAd == null || mBannerContainer == null) {
                // A rebuild is attempted only when the ad or its container is missing.
                initAdv();
            }
            return;
        }

        // The show data is stored so the show, click and close callbacks can pass it back to
        // ULAdvManager.
        setShowData(showData);
        //点击标签置为false
        isAdvClicked = false;

        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "showAdv", getArg()));
        showBanner();
    }

    /**
     * 接收来自父类的初始化进程结果回调
     *
     * @param isInitSuccess
     */
    @Override
    public void receiveInitState(boolean isInitSuccess) {
        // On failure isInit stays false, so a later showAdv reports that the SDK is not
        // initialized and skips.
        this.initState = isInitSuccess;
        if (isInitSuccess) {
            initAdv();
        }
    }

    @Override
    protected void receiveSetVersion() {
        // The guards in initAdv make repeated calls from here or receiveInitState build at most
        // one banner.
        initAdv();
    }

    @Override
    protected void receiveMainActivityCreate() {
    }

    /**
     * 广告预初始化
     */
    @Override
    protected void initAdv() {
        Activity mainActivity = NorroViaManager.getGameActivity();
        if (mainActivity == null) {
            return;
        }
        // isInit is set before anything is built, so a second call returns here even if the first
        // created no container.
        if (!initState) {
            return;
        }
        if (isInit) {
            return;
        }
        isInit = true;

        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", getArg()));

        mBannerAd = new BannerAd(mainActivity, getArg());
        mBannerAd.setAdListener(new IBannerAdListener() {
            @Override
            public void onAdReady() {
                ULLog.i(OPPO_TAG, "onAdReady");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onAdReady", getArg()));
                // State 1 lets the next showAdv pass both state checks.
                setPreLoadState(1);
            }

            @Override
            public void onAdClose() {
                ULLog.i(OPPO_TAG, "onAdClose");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onAdClose", getArg()));
                // An SDK-side close marks the banner not opened, starts a reload for the next show
                // and reports the close with the stored show data.
                setOpened(false);
                // 广告关闭，重新加载预备下次显示
                preLoadAdv();
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
            }

            @Override
            public void onAdShow() {
                ULLog.i(OPPO_TAG, "onAdShow");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onAdShow", getArg()));
            }

            /**
             * @param errMsg 错误信息描述
             */
            @Override
            public void onAdFailed(String errMsg) {
                ULLog.e(OPPO_TAG, "onAdFailed(String):" + errMsg);
            }

            /**
             * @param errCode 错误码
             * @param errMsg  错误信息描述
             */
            @Override
            public void onAdFailed(int errCode, String errMsg) {
                String errMsgDetail = "errCode=" + errCode + ";errMsg=" + errMsg;
                ULLog.e(OPPO_TAG, "onAdFailed(int,String):" + errMsgDetail);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onAdFailed", getArg(), errMsgDetail));
                //广告加载失败记录errMsgDetail，失败状态置为3
                onLoadFailMsg = errMsgDetail;

                // A failure while the banner is visible leaves its state and visibility as they
                // are.
                if (!isOpened()) {
                    setPreLoadState(3);
                    // 隐藏Banner广告控件
                    hideBanner();
                }
            }

            @Override
            public void onAdClick() {
                ULLog.i(OPPO_TAG, "onAdClick");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onAdClick", getArg()));
                //标识一次展示允许回调1次点击动作
                if (!isAdvClicked) {
                    // The flag is cleared only by showAdv, so extra clicks on the same show are
                    // logged but not reported.
                    isAdvClicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "click adv", null, getShowData());
                }
            }
        });

        View adView = mBannerAd.getAdView();
        // If the SDK returns no view, no container is created or attached.
        if (adView != null) {
            RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            mBannerContainer = new RelativeLayout(NorroViaManager.getGameActivity());
            RelativeLayout.LayoutParams containerLayoutParams;
            // In landscape the width is the screen height divided by density, used as pixels: a
            // 1080 px height at density 3.0 gives a 360 px wide container.
            if (ULTool.isLandscape(NorroViaManager.getGameActivity())) {
                // 横屏，宽为屏幕高度除以屏幕密度，高wrap_content
                int pixelWidth = ULTool.getScreenHeight(NorroViaManager.getGameActivity());
                int gamePixelWidth = (int) (pixelWidth / NorroViaManager.getGameActivity().getResources().getDisplayMetrics().density);
                containerLayoutParams = new RelativeLayout.LayoutParams(gamePixelWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                // 竖屏，宽填满，高wrap_content
                containerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            containerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mBannerContainer.addView(adView, bannerLayoutParams);
            // The container is added over the game's content view and stays invisible until
            // showBanner runs.
            NorroViaManager.getGameActivity().addContentView(mBannerContainer, containerLayoutParams);
        }

        // The preload starts only after the listener and views are in place, so onAdReady and
        // onAdFailed find them.
        preLoadAdv();
    }

    /**
     * 主动关闭广告
     *
     * @param data
     */
    @Override
    public void closeAdv(JsonValue data) {
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "closeAdv", getArg()));
        hideBanner();
        setOpened(false);

        // data must be a JSON object: minimal-json's asObject throws for any other value. The
        // close result is then sent with code 1.
        ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), data.asObject());
        //关闭广告回调成功状态
        ULAdvManager.responseCloseAdvResult(data, 1, "close adv");
    }

    private void hideBanner() {
        if (mBannerContainer != null) {
            // Only a banner marked opened is hidden; one that was never shown keeps its
            // visibility.
            if (isOpened()) {
                mBannerContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showBanner() {
        // The container must exist here; showing marks the banner opened and reports the show to
        // ULAdvManager.
        mBannerContainer.setVisibility(View.VISIBLE);
        setOpened(true);
        ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "show adv success", null, getShowData());
    }

    private void removeBanner() {
        // View teardown runs on the UI thread; both fields are nulled after the ad is destroyed
        // and the container is detached.
        NorroViaManager.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerAd != null) {
                    mBannerAd.destroyAd();
                    mBannerAd = null;
                }
                if (mBannerContainer != null) {
                    mBannerContainer.removeAllViews();
                    mBannerContainer.removeAllViewsInLayout();
                    ViewGroup parent = (ViewGroup) mBannerContainer.getParent();
                    if (parent != null) {
                        parent.removeView(mBannerContainer);
                    }
                    mBannerContainer = null;
                }
            }
        });
    }

    @Override
    public void onDisposeModule() {
        removeBanner();
    }

    @Override
    public String onJsonRpcCall(String callMethodName) {
        return null;
    }

    @Override
    public String onJsonAPI(String jsonString) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject jsonObject) {
        return null;
    }
}
