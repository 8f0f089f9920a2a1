/*
 * Connects the game's ad framework to the MobAdManager SDK and runs the "hot splash" shown when
 * the player returns to the app. onInitModule registers event listeners, starts SDK init with an
 * app id from merged config, then reads the hot-splash settings. The SDK's async init result
 * reaches every ad object registered under this class's simple name through notifyInitState. Show
 * events are routed to ad objects found by key. A hot splash needs four things at onResume: a
 * recorded onStop time, an absence longer than hotSplashShowInterval, the start delay elapsed
 * after the main-activity init event, and no lock from eventChangeOppoHotSplashLock.
 */
package cn.norrovia.module.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvNativeManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInitListener;

import java.util.ArrayList;

public class ULAdvOppo extends ULAdvBase implements ULILifeCycle {
    /**
     * "普通"广告商标识
     */
    public static final String NORMAL_ADVERTISER = "ULOppoAdv";
    /**
     * "原生"广告商标识
     */
    public static final String NATIVE_ADVERTISER = "ULOppoNativeAdv";

    private static final String ULTAG = "ULAdvOppo";

    /**
     * Created again on each onInitModule call and read through getNativeManager; stays null until
     * then.
     */
    private static ULAdvNativeManager nativeManager = null;

    /**
     * 热开屏
     */
    private static int hotSplashStartTime = 3000;
    /**
     * Minimum absence in ms between onStop and onResume before a hot splash may show; config can
     * only raise this value, like hotSplashStartTime.
     */
    private static int hotSplashShowInterval = 30000;
    /**
     * Zero means no onStop has been recorded since the last onResume that got past the lock check.
     */
    private static long leaveTime = 0;
    /**
     * The string "0" disables the hot splash; any other value enables it.
     */
    private static String isOpenHotSplash = "0";
    /**
     * Becomes true hotSplashStartTime ms after the main-activity SDK init event; nothing here sets
     * it back to false.
     */
    private static boolean isOnTimeShowHotSplash = false;
    /**
     * When true, onResume returns before its show check; the lock event sets it and a delayed
     * runnable clears it.
     */
    public static boolean hotSplashLock = false;
    /**
     * Non-null only while a delayed unlock is pending, so its presence blocks a second unlock
     * timer.
     */
    private Handler unlockHandler = null;

    @Override
    public void onInitModule() {
        ULLog.i(ULTAG, "onInitModule!");
        // Listeners and the native manager are set up before the SDK init call, whose callbacks
        // may arrive later.
        addListener();
        bindNativeManager();

        JsonObject combineCopAndConfig = ULTool.getMergeJsonObjectByCopAndConfig();
        String appId = ULTool.GetJsonVal(combineCopAndConfig, "s_sdk_adv_oppo_appid", "3021327");

        //此处只传入appId进行初始化，广告位在对应的具体广告对象中设置
        InitParams params = new InitParams.Builder()
                .setDebug(false)
                .build();
        // The init result is async; both callbacks log a record and forward the outcome to the
        // registered ad objects.
        MobAdManager.getInstance().init(ULApplication.getMApplication(), appId, params, new IInitListener() {
            @Override
            public void onSuccess() {
                ULLog.i(ULTAG, "sdk init success");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(ULTAG, "onInitModule", "onSuccess"));
                notifyInitState(true);
            }

            @Override
            public void onFailed(String failMsg) {
                ULLog.i(ULTAG, "sdk init failed:" + failMsg);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(ULTAG, "onInitModule", "onFailed"));
                notifyInitState(false);
            }
        });

        // The version is read right after init is started and does not wait for its callbacks.
        String sdkVerName = MobAdManager.getInstance().getSdkVerName();
        int sdkVerCode = MobAdManager.getInstance().getSdkVerCode();
        ULLog.i(ULTAG, "当前sdk版本名称 = " + sdkVerName + ";版本号 = " + sdkVerCode);

        isOpenHotSplash = ULTool.getCopOrConfigString("s_sdk_adv_oppo_hot_splash_open",
                isOpenHotSplash);
        ULLog.i(ULTAG, "开启热开屏:" + isOpenHotSplash);
        try {
            int tempHotSplashStartTime = Integer.parseInt(ULTool.getCopOrConfigString("s_sdk_adv_oppo_hot_splash_start_time",
                    String.valueOf(hotSplashStartTime)));
            // Only larger values are taken: with default 3000, config "5000" gives 5000 and "2000"
            // keeps 3000; a non-numeric value throws NumberFormatException, which is caught, and
            // the current value is kept.
            if (tempHotSplashStartTime > hotSplashStartTime) {
                hotSplashStartTime = tempHotSplashStartTime;
            }
            ULLog.i(ULTAG, "热开屏开启时间点:" + hotSplashStartTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int tempHotSplashShowInterval = Integer.parseInt(ULTool.getCopOrConfigString("s_sdk_adv_oppo_hot_splash_show_interval",
                    String.valueOf(hotSplashShowInterval)));
            // Same rule as the start time: config "60000" replaces 30000, while "10000" is
            // ignored.
            if (tempHotSplashShowInterval > hotSplashShowInterval) {
                hotSplashShowInterval = tempHotSplashShowInterval;
            }
            ULLog.i(ULTAG, "热开屏展示周期:" + hotSplashShowInterval);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindNativeManager() {
        nativeManager = new ULAdvNativeManager();
    }

    public static ULAdvNativeManager getNativeManager() {
        return nativeManager;
    }

    public void showHotSplashAdv() {
        ULLog.i(ULTAG, "showHotSplashAdv");
        try {
            // The splash activity is loaded by name at runtime; any failure, such as a missing
            // class or no game activity, is caught and printed so the resume flow goes on.
            Class splashActivityClass = Class.forName("cn.norrovia.base.ULSplashActivity");
            Intent intent = new Intent();
            intent.setClass(NorroViaManager.getGameActivity(), splashActivityClass);
            NorroViaManager.getGameActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addListener() {
        //监听各类型广告的展示通知
        String[] typeAdvs = new String[]{
                "Inter",
                "Video",
                "Banner",
                "InterVideo",
                "NativeInter",
                "NativeBanner",
                "NativeEmbed"
        };
        for (String typeAdv : typeAdvs) {
            // Priority -1 and stopImmediatePropagation keep the event with this handler. The key
            // joins the simple class name, the type and the param, so type "Banner" with param
            // "a1" looks up "ULAdvOppoBanner_a1". An unknown key shows a toast instead of showing
            // an ad.
            ULEventDispatcher.getInstance().addEventListener("eventShowOppo" + typeAdv + "Adv", -1, new ULEvent.EventCallBack() {
                @Override
                public void callEvent(final ULEvent e) {
                    e.stopImmediatePropagation();
                    JsonObject showData = (JsonObject) e.data;
                    String param = ULTool.GetJsonVal(showData, "param", "");
                    String simpleName = ULAdvOppo.class.getSimpleName();

                    ULAdvObjectBase advObject = ULAdvManager.getAdvObjectByAdvKey(simpleName + typeAdv + "_" + param);
                    if (advObject == null) {
                        ULTool.showToast(NorroViaManager.getGameActivity(), "该参数无对应的广告对象，请检查是否与cop配置的参数一致或响应模板是否有正常使用");
                        return;
                    }
                    advObject.showAdv(showData);
                }
            });
        }
        //监听主Activity中SDK初始化，到达热开屏开启时间点后才允许展示热开屏
        ULEventDispatcher.getInstance().addEventListener("eventOnInitSdkInMainActivity", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                // Each occurrence of the event posts another delayed runnable on the main looper.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isOnTimeShowHotSplash = true;
                    }
                }, hotSplashStartTime);
            }
        });

        ULEventDispatcher.getInstance().addEventListener("eventChangeOppoHotSplashLock", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                e.stopImmediatePropagation();
                try {
                    // The event data must be a Boolean; any other type throws ClassCastException,
                    // which is caught below.
                    boolean isLock = (Boolean) e.data;
                    if (isLock) {
                        // Locking also cancels a pending unlock, so a lock that arrives during the
                        // 3 s delay stays in force.
                        hotSplashLock = true;
                        if (unlockHandler != null) {
                            unlockHandler.removeCallbacksAndMessages(null);
                            unlockHandler = null;
                        }
                        ULLog.e(ULTAG, "锁住热开屏:" + hotSplashLock);
                    } else {
                        // An unlock is already pending, so repeated unlock events do not restart
                        // the 3000 ms timer.
                        if (unlockHandler != null) return;

                        // 延迟解锁热开屏
                        unlockHandler = new Handler(Looper.getMainLooper());
                        unlockHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hotSplashLock = false;
                                ULLog.e(ULTAG, "解锁热开屏:" + hotSplashLock);
                                unlockHandler = null;
                            }
                        }, 3000);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * 刷新关联到本具体广告模板的所有具体广告对象初始化状态
     *
     * @param isInitSuccess 当前sdk是否初始化成功
     */
    @Override
    public void notifyInitState(boolean isInitSuccess) {
        // Ad objects are grouped by main class simple name; if none are registered, the init
        // result is dropped.
        ArrayList<ULAdvObjectBase> advObjectList = ULAdvManager.mainName_2_advObjectList.get(ULAdvOppo.class.getSimpleName());
        if (advObjectList == null) {
            return;
        }
        for (ULAdvObjectBase advObject : advObjectList) {
            advObject.receiveMainClassInitState(isInitSuccess);
        }
    }

    @Override
    public void onDisposeModule() {
        MobAdManager.getInstance().exit(ULApplication.getMApplication());
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onNewIntent(Intent intent) {
        ULLog.i(ULTAG, "onNewIntent");
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        // Marks when the app went to the background; onResume measures the absence from this time.
        leaveTime = System.currentTimeMillis();
        ULLog.i(ULTAG, "onStop:hot splash:leaveTime:" + leaveTime);
    }

    @Override
    public void onResume() {
        // With leaveTime at 0, duration equals the current epoch time, so the leaveTime check
        // below is what stops a show.
        long duration = System.currentTimeMillis() - leaveTime;
        ULLog.i(ULTAG, "onResume:hot splash:duration:" + duration);
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(ULTAG,
                "onResume", "hotSplash", "interval:" + hotSplashShowInterval, "duration:" + duration));
        // This return comes before leaveTime is reset, so the next onResume still measures from
        // the same onStop.
        if (hotSplashLock) {
            ULLog.e(ULTAG, "热开屏锁住了，现在不能展示");
            ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(ULTAG, "onResume", "hotSplash", "热开屏锁住了，现在不能展示"));
            return;
        }
        // Example: with interval 30000, a 45000 ms absence, the start delay passed and the flag
        // "1", the splash shows; a 20000 ms absence does not.
        if (leaveTime != 0 && duration > hotSplashShowInterval && isOnTimeShowHotSplash && !"0".equals(isOpenHotSplash)) {
            showHotSplashAdv();
        }
        // Cleared so an onResume without a new onStop cannot trigger a splash.
        leaveTime = 0;
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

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
