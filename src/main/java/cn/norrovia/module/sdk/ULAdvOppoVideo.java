/*
 * Wraps a rewarded video ad from the HeyTap mobile ad SDK as an advertising object that the shared
 * ad manager drives. Initialization builds the SDK ad with a listener, creates a timeout helper
 * and starts a preload. Each load bumps a serial number and registers a timeout task keyed by it,
 * which a success or failure callback cancels. showAdv checks the init flag and preLoadState
 * before playing. The listener callbacks then report play start, completion, click, failure and
 * close to ULAdvManager, toggle game sound and the hot-splash lock event, and schedule the next
 * preload after a close.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.os.Handler;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvITimeOut;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.base.adv.ULAdvTimeOut;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class ULAdvOppoVideo extends ULAdvObjectBase implements ULAdvITimeOut
{
    private static final String OPPO_TAG = ULAdvOppoVideo.class.getSimpleName();
    /**
     * Fetch timeout handed to the SDK load parameters, in milliseconds.
     */
    private static final long VIDEO_FETCH_TIME = 3000;
    private RewardVideoAd mRewardVideoAd;

    /**
     * Incremented on every load so each timeout task has its own key, such as "K_1", then "K_2"
     * for an ad key of "K".
     */
    private int loadRequestSerialNum;
    private ULAdvTimeOut timeOut;
    /**
     * Per-show flags, reset in showAdv just before playback, so a click is reported once per show
     * and close handling can tell a finished video from an abandoned one.
     */
    private boolean isAdvClicked = false;
    private boolean isPlayComplete = false;

    public ULAdvOppoVideo(String argSrc)
    {
        // The third argument joins the class name and source with an underscore, so a source of
        // "abc" gives "ULAdvOppoVideo_abc".
        super(argSrc, ULAdvManager.typeExp.video.name(), String.format("%s%s%s", ULAdvOppoVideo.class.getSimpleName(), "_", argSrc));
        setStatisticsAdvertiser(ULAdvOppo.NORMAL_ADVERTISER);
    }

    @Override
    public String getMainClassName()
    {
        return ULAdvOppo.class.getSimpleName();
    }

    @Override
    protected void loadAdv()
    {
        // Requires initAdv to have created mRewardVideoAd and timeOut; both are dereferenced here.
        RewardVideoAdParams params = new RewardVideoAdParams.Builder().setFetchTimeout(VIDEO_FETCH_TIME).build();
        mRewardVideoAd.loadAd(params);
        loadRequestSerialNum ++;
        // Registered with the just-incremented serial, so the callbacks below cancel the task for
        // the latest request only.
        timeOut.createTimeOutTask(getAdvKey()+ "_"+ loadRequestSerialNum);
    }

    @Override
    public void showAdv(JsonObject json)
    {
        if (!isInit)
        {
            String msg = "广告对象还未创建，初始化还未完成,无法展示广告";
            ULLog.e(OPPO_TAG, msg);
            dispatchFailMsgToMc("eventShowOppoAdvCallBack", msg);
            advSkip(json,"adv not init");
            return;
        }
        // preload state 2: still loading
        else if (preLoadState == 2)
        {
            ULLog.e(OPPO_TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShowOppoAdvCallBack", "adv is loading");
            advSkip(json,"adv is loading");
            return;
        }
        // preload state 3: load failed
        else if (preLoadState == 3)
        {
            ULLog.e(OPPO_TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShowOppoAdvCallBack", onLoadFailMsg);
            advSkip(json,onLoadFailMsg);
            return;
        }

        // Reached only when initialized and preLoadState is neither 2 nor 3.
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "showAdv", getArg()));

        // Marked opened before the readiness check and reverted in the else branch if the SDK has
        // nothing ready.
        setOpened(true);

        if (mRewardVideoAd.isReady())
        {
            setShowData(json);
            isAdvClicked = false;
            isPlayComplete = false;
            mRewardVideoAd.showAd();
        }
        else
        {
            ULLog.e(OPPO_TAG, "广告未加载就绪,直接跳过当前广告展示");
            setOpened(false);
            dispatchFailMsgToMc("eventShowOppoAdvCallBack", "广告未加载就绪");
            advSkip(json,"adv not ready");
            // Starts another preload so a later show has a chance of finding a ready ad.
            preLoadAdv();
        }
    }

    @Override
    public void receiveInitState(boolean isInitSuccess)
    {
        // Stores the result for initAdv's initState guard; a failed init leaves the ad uncreated.
        this.initState = isInitSuccess;
        if (isInitSuccess)
            initAdv();
    }

    @Override
    protected void receiveMainActivityCreate()
    {

    }

    @Override
    protected void receiveSetVersion()
    {
        // Another entry point into initAdv; its guards make calls after the first successful one
        // return at once.
        initAdv();
    }

    @Override
    protected void initAdv()
    {
        Activity act = NorroViaManager.getGameActivity();
        if (act == null)
            return;
        if (!initState)
            return;
        if (isInit)
            return;

        // Set before the SDK object is built, so a reentrant call returns at the isInit guard
        // instead of creating a second ad.
        isInit = true;

        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", getArg()));

        mRewardVideoAd = new RewardVideoAd(act, getArg(), new IRewardVideoAdListener()
        {
            @Override
            public void onReward(Object... objects)
            {
                ULLog.i(OPPO_TAG, "onReward: " + mRewardVideoAd.getRewardScene());
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onReward",getArg()));
            }

            @Override
            public void onAdSuccess()
            {
                ULLog.i(OPPO_TAG, "onAdSuccess: ");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onAdSuccess",getArg()));
                // Cancels the timeout for the current serial so onAdTimeOut does not start another
                // preload after a load that already succeeded.
                setPreLoadState(1);
                timeOut.destroyTimeOutTask(getAdvKey()+ "_"+loadRequestSerialNum);
            }

            @Override
            public void onAdFailed(String errMsg)
            {
                // Only logs; the two-argument variant below is the one that records the error,
                // sets preLoadState and reloads.
                ULLog.e(OPPO_TAG, "onAdFailed(String): " + errMsg);
            }

            @Override
            public void onAdFailed(int errCode, String errMsg)
            {
                String errMsgDetail = "errCode=" + errCode + ";errMsg=" + errMsg;
                ULLog.e(OPPO_TAG, "onAdFailed(int,String):" + errMsgDetail);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onAdFailed", getArg(), errMsgDetail));
                // Kept for showAdv, which passes this text to the skip and fail messages while the
                // state stays 3.
                onLoadFailMsg = errMsgDetail;
                setPreLoadState(3);
                ULAdvManager.addAdvFailCount(getAdvKey());
                reLoadAdv();
                timeOut.destroyTimeOutTask(getAdvKey()+ "_"+loadRequestSerialNum);

            }

            @Override
            public void onAdClick(long l)
            {
                ULLog.i(OPPO_TAG, "onAdClick: " + l);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onAdClick",getArg()));
                // Guards against repeated SDK click callbacks during one show.
                if (isAdvClicked == false)
                {
                    isAdvClicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "click adv", null, getShowData());
                }
            }

            @Override
            public void onVideoPlayStart()
            {
                ULLog.i(OPPO_TAG, "onVideoPlayStart: ");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onVideoPlayStart",getArg()));
                // Sound pause and the lock event set to true here are undone by resumeSound and a
                // false event on error or close.
                ULAdvManager.pauseSound();
                ULEventDispatcher.getInstance().dispatchEventWith("eventChangeOppoHotSplashLock", true);
                JsonObject json = new JsonObject();
                json.set("channelName", getStatisticsAdvertiser());
                json.set("advType", getAdvType());
                json.set("reportType", ULAdvManager.openResult.playStart.name());
                json.set("advParam", getArg());
                ULAdvManager.reportAdvStatisticsLog(getShowData(),json);
            }

            @Override
            public void onVideoPlayComplete()
            {
                ULLog.i(OPPO_TAG, "onVideoPlayComplete: ");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onVideoPlayComplete",getArg()));
                // Completion is what the manager counts as a successful show, and the flag lets
                // the close handler skip the fail report.
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "show adv success", null, getShowData());
                isPlayComplete = true;

                JsonObject json = new JsonObject();
                json.set("channelName", getStatisticsAdvertiser());
                json.set("advType", getAdvType());
                json.set("reportType", ULAdvManager.openResult.playCompletion.name());
                json.set("advParam", getArg());
                ULAdvManager.reportAdvStatisticsLog(getShowData(),json);
            }

            @Override
            public void onVideoPlayError(String errMsg)
            {
                ULLog.e(OPPO_TAG, "onVideoPlayError: " + errMsg);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onVideoPlayError",getArg()));
                ULAdvManager.resumeSound();
                ULEventDispatcher.getInstance().dispatchEventWith("eventChangeOppoHotSplashLock", false);
                setOpened(false);
                dispatchFailMsgToMc("eventShowOppoAdvCallBack", errMsg);
                // Uses the show data saved in showAdv, since this callback gets no JSON of its
                // own.
                advSkip(getShowData(),errMsg);
                // Marks the load as failed, so showAdv skips with onLoadFailMsg until a later load
                // succeeds.
                setPreLoadState(3);
                reLoadAdv();
            }

            @Override
            public void onVideoPlayClose(long closeFlag)
            {
                ULLog.i(OPPO_TAG, "onVideoPlayClose: " + closeFlag);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onVideoPlayClose",getArg()));
                ULEventDispatcher.getInstance().dispatchEventWith("eventChangeOppoHotSplashLock", false);

                // A non-zero flag always closes, reporting a fail first if the video did not
                // finish.
                if (closeFlag != 0)
                {
                    if (isPlayComplete == false)
                    {
                        ULAdvManager.onAdvObjectLifeCycleFail(getAdvKey(), "adv not play complete", getShowData());
                    }
                    doClose();
                }
                else
                {
                    // With flag 0 and no completion, a fail is reported and the flag is set but
                    // nothing closes; a second flag-0 close then reaches doClose. If the video had
                    // finished, the first flag-0 close goes straight to doClose.
                    if (isPlayComplete == false)
                    {
                        ULAdvManager.onAdvObjectLifeCycleFail(getAdvKey(), "adv not play complete", getShowData());
                        isPlayComplete = true;
                    }
                    else
                    {
                        doClose();
                    }
                }
            }

            @Override
            public void onLandingPageOpen()
            {
                ULLog.i(OPPO_TAG, "onLandingPageOpen: ");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onLandingPageOpen",getArg()));

            }

            @Override
            public void onLandingPageClose()
            {
                ULLog.i(OPPO_TAG, "onLandingPageClose: ");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onLandingPageClose",getArg()));
                ULEventDispatcher.getInstance().dispatchEventWith("eventChangeOppoHotSplashLock", false);
                // Leaving the landing page also ends the ad, through the same close path as the
                // video close.
                doClose();
            }
        });

        // Passes 0 as the fallback argument, used if the key is absent from the merged config.
        int timeOutVal = ULTool.getMergeJsonConfigInt("i_sdk_adv_oppo_video_timeout",0);
        // Created after the listener and before preLoadAdv, since loadAdv needs timeOut to exist
        // before any load starts from here.
        timeOut = new ULAdvTimeOut(timeOutVal,this);
        preLoadAdv();
    }

    /**
     * Restores sound, clears the opened flag and reports the close to the manager before queuing
     * the next preload.
     */
    private void doClose()
    {
        ULAdvManager.resumeSound();
        setOpened(false);
        ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());

        // A no-argument Handler binds to the calling thread's Looper, so the calling thread needs
        // one. The preload runs 100 ms later, not inside the SDK callback.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                preLoadAdv();
            }
        }, 100);
    }

    @Override
    public void onInitModule()
    {

    }

    @Override
    public void onDisposeModule()
    {
        if (mRewardVideoAd != null)
        {
            // Releases the SDK ad; the null lets later checks see that it is gone.
            mRewardVideoAd.destroyAd();
            mRewardVideoAd = null;
        }
    }

    @Override
    public void closeAdv(JsonValue json)
    {
        
    }

    /**
     * Returns null for every message; this object handles no JSON API or RPC calls and adds no
     * channel info.
     */
    @Override
    public String onJsonAPI(String message)
    {
        return null;
    }

    @Override
    public String onJsonRpcCall(String json)
    {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject json)
    {
        return null;
    }

    @Override
    public void onAdTimeOut()
    {
        preLoadAdv();
    }
}
