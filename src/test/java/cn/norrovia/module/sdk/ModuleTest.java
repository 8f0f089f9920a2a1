/*
 * Checks the module as a whole through the AdTestBase host. It covers how init success or failure
 * shapes later shows, routing a show by its param, the hot-splash rules across onStop/onResume
 * gaps, the lock event with its delayed unlock, and dispose. Ad objects are built before start so
 * the init result reaches them. Every time-based check idles the main looper for exact
 * milliseconds.
 */
package cn.norrovia.module.sdk;

import android.content.Intent;

import cn.norrovia.events.ULEventDispatcher;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModuleTest extends AdTestBase {
    /**
     * Deliberately left without its closing brace. Each test either appends "}" or adds more keys
     * first.
     */
    private static final String SPLASH = "{\"s_sdk_adv_oppo_appid\":\"30000001\",\"s_sdk_adv_oppo_hot_splash_open\":\"1\"";

    @Test
    public void initSuccessMakesAndPreloadsEveryAdObject() {
        // Built before start so init can reach them. A preload state of 1 after start is the same
        // finished state ShowAdsTest sees once a reload completes.
        ULAdvOppoInter inter = new ULAdvOppoInter("1002");
        ULAdvOppoVideo video = new ULAdvOppoVideo("1004");
        start(APP);
        assertEquals(1, inter.getPreLoadState());
        assertEquals(1, video.getPreLoadState());
    }

    @Test
    public void failedInitLeavesShowsAnsweringNotInit() {
        new ULAdvOppoInter("1002");
        // An empty appid makes init fail. The later show is then answered twice: once on the
        // game's callback event with the not-initialised message, and once as a skip carrying "adv
        // not init".
        start("{\"s_sdk_adv_oppo_appid\":\"\"}");
        show("Inter", "{\"param\":\"1002\"}");
        assertEquals(1, count("eventShowOppoAdvCallBack", "初始化还未完成"));
        assertEquals(1, count("onAdvObjectLifeCycleSkip", "adv not init"));
    }

    @Test
    public void showRoutesByParamAndAnUnknownParamOnlyToasts() {
        new ULAdvOppoInter("1002");
        start(APP);
        show("Inter", "{\"param\":\"1002\"}");
        idle(100);
        assertEquals(1, count("onAdvObjectLifeCycleShow", "ULAdvOppoInter_1002"));

        received.clear();
        // Param 9999 matches no object, so the game receives no event at all. Only the toast,
        // whose text begins with the no-object message, reports it.
        show("Inter", "{\"param\":\"9999\"}");
        idle(100);
        assertTrue(received.isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("该参数无对应的广告对象"));
    }

    @Test
    public void hotSplashShowsAfterALongAbsenceUnlessLockedOrSwitchedOff() {
        start(SPLASH + "}");
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnInitSdkInMainActivity", null);
        // With AdTestBase's reset interval of 30000 ms, a 31000 ms absence starts the splash.
        // Locked, the same gap starts nothing. After unlocking, 29000 ms is still too short. The
        // three-second unlock delay falls inside each absence, so the lock is already gone by
        // onResume.
        assertTrue(absence(31000) != null);
        ULEventDispatcher.getInstance().dispatchEventWith("eventChangeOppoHotSplashLock", true);
        assertNull(absence(31000));
        ULEventDispatcher.getInstance().dispatchEventWith("eventChangeOppoHotSplashLock", false);
        assertNull(absence(29000));
        assertEquals("cn.norrovia.base.ULSplashActivity", absence(31000).getComponent().getClassName());
    }

    @Test
    public void hotSplashStaysOffWhenSwitchedOff() {
        start(APP);
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnInitSdkInMainActivity", null);
        idle(3000);
        // Without the hot-splash switch, even a 31000 ms absence after the init event starts no
        // activity.
        assertNull(absence(31000));
    }

    @Test
    public void configOnlyRaisesTheHotSplashTimes() {
        // Traced: after the 40000 ms absence the clock is near 42500 ms, below the raised 50000
        // start time, so nothing starts. After 25000 ms nothing starts either, because the lower
        // 20000 interval was ignored and 30000 still holds. By the 31000 ms absence both limits
        // have been passed.
        start(SPLASH + ",\"s_sdk_adv_oppo_hot_splash_start_time\":\"50000\",\"s_sdk_adv_oppo_hot_splash_show_interval\":\"20000\"}");
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnInitSdkInMainActivity", null);
        assertNull(absence(40000));
        assertNull(absence(25000));
        assertTrue(absence(31000) != null);
    }

    @Test
    public void unlockWaitsThreeSecondsAndALockCancelsAPendingUnlock() {
        start(APP);
        // Lock, then unlock at once. The unlock is delayed, so the lock still holds at 2900 ms and
        // is gone by 3000 ms.
        ULEventDispatcher.getInstance().dispatchEventWith("eventChangeOppoHotSplashLock", true);
        ULEventDispatcher.getInstance().dispatchEventWith("eventChangeOppoHotSplashLock", false);
        idle(2900);
        assertTrue(ULAdvOppo.hotSplashLock);
        idle(100);
        assertFalse(ULAdvOppo.hotSplashLock);

        // Lock, unlock, lock in a row. The last lock cancels the pending unlock, so the lock still
        // holds five seconds later.
        ULEventDispatcher.getInstance().dispatchEventWith("eventChangeOppoHotSplashLock", true);
        ULEventDispatcher.getInstance().dispatchEventWith("eventChangeOppoHotSplashLock", false);
        ULEventDispatcher.getInstance().dispatchEventWith("eventChangeOppoHotSplashLock", true);
        idle(5000);
        assertTrue(ULAdvOppo.hotSplashLock);
    }

    @Test
    public void disposeExitsTheSdkAndRemovesTheAdsAndTheirViews() {
        ULAdvOppoBanner banner = new ULAdvOppoBanner("1001");
        ULAdvOppoInter inter = new ULAdvOppoInter("1002");
        ULAdvOppoNativeBase nativeAd = new ULAdvOppoNativeBase("NativeInter", "1005", "");
        start(APP);
        show("NativeInter", "{\"param\":\"1005\",\"advId\":\"7\"}");
        show("Inter", "{\"param\":\"1002\"}");
        idle(1000);
        closeDialog();
        // The two children are the banner container and the native view, both of which dispose has
        // to remove. State 2 is a reload in progress, and it stays 2 after dispose.
        assertEquals(2, content().getChildCount());
        assertEquals(2, inter.getPreLoadState());

        module.onDisposeModule();
        banner.onDisposeModule();
        inter.onDisposeModule();
        nativeAd.onDisposeModule();
        idle(1000);
        assertEquals(0, content().getChildCount());
        assertEquals(2, inter.getPreLoadState());
    }

    /** The game leaves for ms and comes back: the activity the module starts, if any. */
    private Intent absence(long ms) {
        // onStop and onResume with the looper idled between them stand for the game leaving and
        // coming back. getNextStartedActivity also removes the intent it returns, so one absence
        // never sees an earlier absence's splash.
        module.onStop();
        idle(ms);
        module.onResume();
        return shadowOf(game).getNextStartedActivity();
    }
}
