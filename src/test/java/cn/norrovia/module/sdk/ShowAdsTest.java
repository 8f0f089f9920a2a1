/*
 * Checks each shown ad kind end to end through the AdTestBase host. Banner, interstitial,
 * interstitial video and rewarded video each show, report clicks and closes, and reload. Shows are
 * sent as events, and SDK views are clicked or dismissed through Robolectric. The preload state
 * read from an object separates a reload in progress (2), a finished one (1) and a failed load
 * (3). The last tests cover shows made while loading, after a failed load, and while a short
 * timeout keeps restarting the load.
 */
package cn.norrovia.module.sdk;

import android.view.View;
import android.view.ViewGroup;

import cn.norrovia.base.adv.ULAdvManager;

import com.eclipsesource.json.Json;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShowAdsTest extends AdTestBase {
    /**
     * Order matters: show i sends param "100" plus i+1, so Banner gets 1001 through Video 1004,
     * matching the objects built in showsWhileLoadingSkipWithTheReason.
     */
    private static final String[] TYPES = {"Banner", "Inter", "InterVideo", "Video"};

    @Test
    public void bannerShowsReportsOneClickAndClosesOnRequestOrFromTheSdk() {
        ULAdvOppoBanner banner = new ULAdvOppoBanner("1001");
        start(APP);
        // The banner container is the content view's first child and starts invisible. Showing
        // only makes it visible.
        ViewGroup container = (ViewGroup) content().getChildAt(0);
        assertEquals(View.INVISIBLE, container.getVisibility());
        show("Banner", "{\"param\":\"1001\"}");
        assertEquals(View.VISIBLE, container.getVisibility());
        ViewGroup adView = (ViewGroup) container.getChildAt(0);
        // Two clicks on the ad view yield a single click report.
        adView.getChildAt(0).performClick();
        adView.getChildAt(0).performClick();
        assertEquals(1, count("onAdvObjectLifeCycleShow", "ULAdvOppoBanner_1001"));
        assertEquals(1, count("onAdvObjectLifeCycleClick", "ULAdvOppoBanner_1001"));

        // A close on request hides the container. It answers both with a close lifecycle event and
        // with responseCloseAdvResult code 1.
        ULAdvManager.closeAdv("ULAdvOppoBanner_1001", Json.parse("{\"param\":\"1001\"}"));
        assertEquals(View.INVISIBLE, container.getVisibility());
        assertEquals(1, count("onAdvObjectLifeCycleClose", "ULAdvOppoBanner_1001"));
        assertEquals(1, count("responseCloseAdvResult", "\"code\":1"));

        show("Banner", "{\"param\":\"1001\"}");
        // The ad view's second child closes from the SDK's side. That gives a second close report
        // and state 2 while reloading, then state 1 a second later.
        adView.getChildAt(1).performClick();
        assertEquals(2, count("onAdvObjectLifeCycleClose", "ULAdvOppoBanner_1001"));
        assertEquals(2, banner.getPreLoadState());
        idle(1000);
        assertEquals(1, banner.getPreLoadState());
    }

    @Test
    public void interstitialReportsShowOneClickAndCloseThenReloads() {
        ULAdvOppoInter inter = new ULAdvOppoInter("1002");
        start(APP);
        show("Inter", "{\"param\":\"1002\"}");
        // The 10 ms idle lets the dialog open before it is clicked.
        idle(10);
        clickDialog();
        clickDialog();
        // closeDialog idles 10 ms after the dismiss, so state 2 shows the reload has started. The
        // 1000 ms that follow finish it.
        closeDialog();
        assertEquals(1, count("onAdvObjectLifeCycleShow", "ULAdvOppoInter_1002"));
        assertEquals(1, count("onAdvObjectLifeCycleClick", "ULAdvOppoInter_1002"));
        assertEquals(1, count("onAdvObjectLifeCycleClose", "ULAdvOppoInter_1002"));
        assertEquals(2, inter.getPreLoadState());
        idle(1000);
        assertEquals(1, inter.getPreLoadState());
    }

    @Test
    public void interstitialVideoPausesSoundAndLocksTheHotSplashWhileShown() {
        new ULAdvOppoInterVideo("1003");
        start(APP);
        show("InterVideo", "{\"param\":\"1003\"}");
        idle(10);
        // Sound pauses and the hot-splash lock is set while the video is open. On close sound
        // resumes, but the lock lifts only after a further 3000 ms, the unlock delay ModuleTest
        // checks.
        assertEquals(1, count("pauseSound"));
        assertEquals(1, count("onAdvObjectLifeCycleShow", "ULAdvOppoInterVideo_1003"));
        assertTrue(ULAdvOppo.hotSplashLock);
        closeDialog();
        assertEquals(1, count("resumeSound"));
        assertEquals(1, count("onAdvObjectLifeCycleClose", "ULAdvOppoInterVideo_1003"));
        idle(3000);
        assertFalse(ULAdvOppo.hotSplashLock);
    }

    @Test
    public void rewardedVideoReportsShowOnCompletionThenClosesAndReloads() {
        ULAdvOppoVideo video = new ULAdvOppoVideo("1004");
        start(APP);
        show("Video", "{\"param\":\"1004\"}");
        idle(10);
        // The rewarded video reports playStart with its param, but no show event yet. The show
        // arrives only with playCompletion, after 5000 ms.
        assertEquals(1, count("reportAdvStatisticsLog", "playStart", "\"advParam\":\"1004\""));
        assertEquals(1, count("pauseSound"));
        assertTrue(ULAdvOppo.hotSplashLock);
        assertEquals(0, count("onAdvObjectLifeCycleShow"));
        idle(5000);
        assertEquals(1, count("onAdvObjectLifeCycleShow", "ULAdvOppoVideo_1004"));
        assertEquals(1, count("reportAdvStatisticsLog", "playCompletion"));
        closeDialog();
        assertEquals(1, count("onAdvObjectLifeCycleClose", "ULAdvOppoVideo_1004"));
        // A completed video closes with no fail event.
        assertEquals(0, count("onAdvObjectLifeCycleFail"));
        assertEquals(1, count("resumeSound"));
        idle(1000);
        assertEquals(1, video.getPreLoadState());
    }

    @Test
    public void rewardedVideoClosedBeforeCompletionFails() {
        new ULAdvOppoVideo("1004");
        start(APP);
        show("Video", "{\"param\":\"1004\"}");
        // Closing at 2000 ms, before completion, gives a fail with "adv not play complete"
        // alongside the close, and no show.
        idle(2000);
        closeDialog();
        assertEquals(1, count("onAdvObjectLifeCycleFail", "adv not play complete"));
        assertEquals(1, count("onAdvObjectLifeCycleClose", "ULAdvOppoVideo_1004"));
        assertEquals(0, count("onAdvObjectLifeCycleShow"));
    }

    @Test
    public void showsWhileLoadingSkipWithTheReason() {
        new ULAdvOppoBanner("1001");
        new ULAdvOppoInter("1002");
        new ULAdvOppoInterVideo("1003");
        new ULAdvOppoVideo("1004");
        // init without start's 2500 ms idle. 100 ms is too short for the first loads to answer, so
        // all four shows meet objects that are still loading.
        init(APP);
        idle(100);
        for (int i = 0; i < TYPES.length; i++) {
            show(TYPES[i], "{\"param\":\"100" + (i + 1) + "\"}");
        }
        // Each of the four shows is answered twice: once on the game's callback and once as a
        // skip.
        assertEquals(4, count("eventShowOppoAdvCallBack", "adv is loading"));
        assertEquals(4, count("onAdvObjectLifeCycleSkip", "adv is loading"));
    }

    @Test
    public void showsAfterAFailedLoadSkipWithTheLoadErrorAndTheInterstitialReloads() {
        // An empty placement id makes each object's first load fail with error 10001.
        new ULAdvOppoBanner("");
        ULAdvOppoInter inter = new ULAdvOppoInter("");
        new ULAdvOppoInterVideo("");
        new ULAdvOppoVideo("");
        start(APP);
        // The banner without a placement gets no ad view, so nothing is added to the activity.
        assertEquals(0, content().getChildCount());
        for (String type : TYPES) {
            show(type, "{\"param\":\"\"}");
        }
        assertEquals(4, count("onAdvObjectLifeCycleSkip", "errCode=10001;errMsg=placement id is empty"));
        assertEquals(4, count("eventShowOppoAdvCallBack", "errCode=10001"));
        // The interstitial sits at 3 after its failed load. 3000 ms later it is at 2, with a new
        // load under way.
        assertEquals(3, inter.getPreLoadState());
        idle(3000);
        assertEquals(2, inter.getPreLoadState());
    }

    @Test
    public void rewardedVideoLoadsAgainWhenTheLoadTimesOut() {
        new ULAdvOppoVideo("1004");
        start("{\"s_sdk_adv_oppo_appid\":\"30000001\",\"i_sdk_adv_oppo_video_timeout\":\"100\"}");
        // Each load is cut short by the next one the timeout starts, so none ever answers.
        show("Video", "{\"param\":\"1004\"}");
        // The show arrives while a load is still pending, so it is skipped as loading.
        assertEquals(1, count("onAdvObjectLifeCycleSkip", "adv is loading"));
    }
}
