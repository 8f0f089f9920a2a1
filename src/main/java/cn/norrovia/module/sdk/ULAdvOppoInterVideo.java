/*
 * Wraps the heytap mobad interstitial video ad as one ad object of the base ad framework. initAdv
 * runs once an activity exists and initState is true; in a single constructor call it builds the
 * SDK ad with getArg() as the placement id and attaches its listener, then starts a preload. The
 * listener sets preLoadState to 1 on ready and 3 on failure, and showAdv reads that state to show
 * or skip. While a video is on screen, game sound is paused and the eventChangeOppoHotSplashLock
 * event is raised with true. Sound is resumed on close, and the lock is released with false on
 * close or on a failed show.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

/**
 * @Description: OPPO_插页视频广告
 */
public class ULAdvOppoInterVideo extends ULAdvObjectBase {

    /**
     * Created only in initAdv and nulled in onDisposeModule; loadAdv and showAdv dereference it
     * without a check, so initAdv must have run first.
     */
    private InterstitialVideoAd mInterstitialVideoAd;
    private static final String OPPO_TAG = ULAdvOppoInterVideo.class.getSimpleName();
    /**
     * Cleared at each showAdv, so only the first click per showing reaches the manager.
     */
    private boolean isAdvClicked = false;

    public ULAdvOppoInterVideo(String advArg) {
        // The ad key is the class name and placement joined by "_"; advArg "123" gives
        // "ULAdvOppoInterVideo_123".
        super(advArg, ULAdvManager.typeExp.interVideo.name(), String.format("%s%s%s", ULAdvOppoInterVideo.class.getSimpleName(), "_", advArg));
        setStatisticsAdvertiser(ULAdvOppo.NORMAL_ADVERTISER);
        // Statistics use the older fullscreen type name, while the ad type passed to the base is
        // interVideo.
        setStatisticsType(ULAdvManager.oldTypeExp.fullscreen.name());
    }

    @Override
    protected void loadAdv() {
        mInterstitialVideoAd.loadAd();//预加载广告
    }

    @Override
    protected void receiveMainActivityCreate() {

    }

    @Override
    public String getMainClassName() {
        return ULAdvOppo.class.getSimpleName();
    }

    @Override
    public void onInitModule() {

    }

    @Override
    public void showAdv(JsonObject uiShow) {
        // isInit is set only in initAdv, so requests made before the SDK ad exists are skipped
        // with a failure message.
        if (!isInit) {
            ULLog.e(OPPO_TAG, "广告对象还未创建，初始化还未完成,无法展示广告");
            dispatchFailMsgToMc("eventShowOppoAdvCallBack", "广告对象还未创建，初始化还未完成,无法展示广告");
            advSkip(uiShow, "adv not init");
            return;
        }
        // State 2 is reported as still loading and the show is skipped, not queued.
        if (preLoadState == 2) {
            ULLog.e(OPPO_TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShowOppoAdvCallBack", "adv is loading");
            advSkip(uiShow, "adv is loading");
            return;
        }
        // State 3 follows onAdFailed, so the skip reason is the stored SDK error text.
        if (preLoadState == 3) {
            ULLog.e(OPPO_TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShowOppoAdvCallBack", onLoadFailMsg);
            advSkip(uiShow, onLoadFailMsg);
            return;
        }
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "showAdv", getArg()));
        isAdvClicked = false;
        // Must be stored before showAd, since every listener callback reads it back through
        // getShowData.
        setShowData(uiShow);
        setOpened(true);
        mInterstitialVideoAd.showAd();
    }

    @Override
    public void closeAdv(JsonValue data) {

    }

    @Override
    public String onJsonAPI(String api) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject channelInfo) {
        return null;
    }

    @Override
    public void receiveInitState(boolean isInitSuccess) {
        // Stored before initAdv because its guard checks initState; with false the ad stays
        // uncreated.
        this.initState = isInitSuccess;
        if (isInitSuccess) {
            initAdv();
        }
    }

    @Override
    protected void receiveSetVersion() {
        // Both this and receiveInitState call initAdv, whose guards let only the first call that
        // has an activity and a true initState build the ad.
        this.initAdv();
    }

    @Override
    public String onJsonRpcCall(String jsonRpc) {
        return null;
    }

    @Override
    protected void initAdv() {
        Activity mainActivity = NorroViaManager.getGameActivity();
        if (mainActivity == null) {
            // Leaves isInit false here, so a later call can retry once the game activity exists.
            return;
        }
        if (!initState) {
            return;
        }
        if (isInit) {
            return;
        }
        // Set before construction so repeated entry calls never create a second SDK ad.
        isInit = true;
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", getArg()));
        mInterstitialVideoAd = new InterstitialVideoAd(mainActivity, getArg(), new IInterstitialVideoAdListener() {

            @Override
            public void onVideoPlayComplete() {
                // Only logged and recorded; completion triggers no lifecycle call here.
                ULLog.i(OPPO_TAG, "onVideoPlayComplete");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onVideoPlayComplete", getArg()));
            }

            @Override
            public void onAdReady() {
                ULLog.i(OPPO_TAG, "onAdReady");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onAdReady", getArg()));
                // Marks the load as ready, which is what allows showAdv to call showAd.
                setPreLoadState(1);
            }

            @Override
            public void onAdClose() {
                ULLog.i(OPPO_TAG, "onAdClose");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onAdClose", getArg()));
                // Resumes the sound paused in onAdShow before the manager is told the ad closed.
                ULAdvManager.resumeSound();
                setOpened(false);
                // Starts the next load right away so a later showAdv can find a ready ad.
                preLoadAdv();//预加载广告
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
                // Releases the lock raised with true in onAdShow.
                ULEventDispatcher.getInstance().dispatchEventWith("eventChangeOppoHotSplashLock",false);
            }

            @Override
            public void onAdShow() {
                ULLog.i(OPPO_TAG, "onAdShow");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onAdShow", getArg()));
                // Paused while the video plays, then resumed in onAdClose.
                ULAdvManager.pauseSound();
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "show adv success", null, getShowData());
                ULEventDispatcher.getInstance().dispatchEventWith("eventChangeOppoHotSplashLock",true);
            }

            @Override
            public void onAdFailed(String errMsg) {
                // Only logs; state changes and recovery happen in the int, String overload.
                ULLog.e(OPPO_TAG, "onAdFailed(string)");
            }

            @Override
            public void onAdFailed(int errCode, String msg) {
                String errMsg = "errCode=" + errCode + ";errMsg=" + msg;
                ULLog.e(OPPO_TAG, "onAdFailed(int,String):" + errMsg);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onAdFailed", getArg(), errMsg));
                onLoadFailMsg = errMsg;
                // State 1 means an ad had loaded, so this counts as a failed show: callers get the
                // SDK message alone, while the log and record keep the code too, and the lock is
                // released. Any other state is counted as a load failure for this ad key.
                if (getPreLoadState() == 1) {
                    setOpened(false);
                    dispatchFailMsgToMc("eventShowOppoAdvCallBack", msg);
                    advSkip(getShowData(), msg);
                    ULEventDispatcher.getInstance().dispatchEventWith("eventChangeOppoHotSplashLock",false);
                } else {
                    ULAdvManager.addAdvFailCount(getAdvKey());
                }
                // Set after the branch so the branch sees the state from before this failure.
                setPreLoadState(3);
                ULAdvOppoInterVideo.this.reLoadAdv();//预加载广告
            }

            @Override
            public void onAdClick() {
                ULLog.i(OPPO_TAG, "onAdClick");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onAdClick", getArg()));
                if (!isAdvClicked) {
                    isAdvClicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "click adv", null, getShowData());
                }
            }
        });
        preLoadAdv();//预加载广告
    }

    @Override
    public void onDisposeModule() {
        // Guarded because initAdv may never have built the ad.
        if (mInterstitialVideoAd != null) {
            mInterstitialVideoAd.destroyAd();
            mInterstitialVideoAd = null;
        }
    }

}
