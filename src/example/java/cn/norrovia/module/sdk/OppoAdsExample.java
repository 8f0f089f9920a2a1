/*
 * Runs the whole module once under Robolectric, acting as the host: it builds a game activity,
 * hands in a config, subscribes a printer to every game-facing event and creates one ad object per
 * kind. It then drives show, click, close, hot-splash and dispose steps in a fixed order. Nothing
 * is asserted, so the printed output is read by eye. Each idle advances the paused main looper's
 * clock, which is what lets posted SDK callbacks and delayed tasks run between steps.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Intent;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part for this module under Robolectric and prints what reaches the
 * game. Run it with: mvn -B test -Dtest=OppoAdsExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.norrovia")
public class OppoAdsExample {
    /**
     * Every event name a result can reach the game under. AdTestBase records results through this
     * same array, so a new result event has to be added here or neither the example nor the tests
     * will see it.
     */
    static final String[] GAME_EVENTS = {"eventShowOppoAdvCallBack", "onAdvObjectLifeCycleRequest",
            "onAdvObjectLifeCycleShow", "onAdvObjectLifeCycleClick", "onAdvObjectLifeCycleClose",
            "onAdvObjectLifeCycleFail", "onAdvObjectLifeCycleSkip", "responseCloseAdvResult",
            "responseOpenNativeAdvResult", "responseClickNativeAdvResult", "responseCloseNativeAdvResult",
            "reportAdvStatisticsLog", "pauseSound", "resumeSound"};

    @Test
    public void start() {
        // setup() takes the activity through create, start and resume. That gives it the content
        // view that banner and native views are later added to.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        NorroViaManager.setGameActivity(game);
        // Config values are strings even for the i_ key. The second, empty object is the one
        // NativeTest fills with online values.
        ULTool.setConfig(Json.parse("{\"s_sdk_adv_oppo_appid\":\"30000001\",\"s_sdk_adv_oppo_hot_splash_open\":\"1\","
                + "\"i_sdk_adv_oppo_video_timeout\":\"5000\"}").asObject(), new JsonObject());
        for (String event : GAME_EVENTS) {
            // Each listener has priority 0. The lambda captures the loop's event name, so every
            // printed line says which event fired.
            ULEventDispatcher.getInstance().addEventListener(event, 0, e -> System.out.println("game <- " + event + " " + e.data));
        }

        ULAdvOppo module = new ULAdvOppo();
        // Each string argument is the value later sent as param in that kind's show. ModuleTest
        // checks that the module routes a show to its object by that value.
        ULAdvObjectBase[] ads = {new ULAdvOppoBanner("1001"), new ULAdvOppoInter("1002"),
                new ULAdvOppoInterVideo("1003"), new ULAdvOppoVideo("1004"),
                new ULAdvOppoNativeBase("NativeInter", "1005", "")};
        module.onInitModule();
        for (ULAdvObjectBase ad : ads) {
            ad.onInitModule();
        }
        // One second on the paused looper lets the SDK's init answer and the first loads run
        // before the module's log lines are read.
        idle(1);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ULAdvOppo")) {
            System.out.println("module log: " + item.msg);
        }
        // Dispatched with null data, as ModuleTest does before each hot-splash check.
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnInitSdkInMainActivity", null);

        show("Banner", "{\"param\":\"1001\"}");
        // The key is the class name, an underscore and the param. A key missing from the manager's
        // registry makes closeAdv throw a NullPointerException.
        ULAdvManager.closeAdv("ULAdvOppoBanner_1001", Json.parse("{\"param\":\"1001\"}"));
        show("Inter", "{\"param\":\"1002\"}");
        // The interstitial shows as a dialog, so dismissing the latest dialog closes it. The idle
        // then lets the close and reload callbacks run.
        ShadowDialog.getLatestDialog().dismiss();
        idle(1);
        show("InterVideo", "{\"param\":\"1003\"}");
        // Six seconds lets the video run past the 5000 ms after which ShowAdsTest sees completion,
        // so the dismiss that follows closes a finished video.
        idle(6);
        ShadowDialog.getLatestDialog().dismiss();
        idle(1);
        show("Video", "{\"param\":\"1004\"}");
        idle(6);
        ShadowDialog.getLatestDialog().dismiss();
        idle(1);
        show("NativeInter", "{\"param\":\"1005\",\"advId\":\"7\",\"tag\":\"menu\"}");
        ULAdvManager.clickNativeAdv("ULAdvOppoNativeInter_1005", Json.parse("{\"advId\":\"7\"}"));
        ULAdvManager.closeNativeAdv("ULAdvOppoNativeInter_1005", Json.parse("{\"advId\":\"7\"}"));
        // A param with no ad object only raises a toast, so the toast text is printed instead of a
        // game event.
        show("Inter", "{\"param\":\"no-such-ad\"}");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        // Forty seconds away is longer than the 31000 ms gap after which ModuleTest expects a
        // splash, with hot splash switched on as it is in this config.
        module.onStop();
        idle(40);
        module.onResume();
        // getNextStartedActivity gives null when nothing was started, hence the "none" branch.
        Intent started = shadowOf(game).getNextStartedActivity();
        System.out.println("hot splash: " + (started == null ? "none" : started.getComponent().getClassName()));

        // The module is disposed before its ad objects, the same order ModuleTest uses before it
        // checks that their views are gone.
        module.onDisposeModule();
        for (ULAdvObjectBase ad : ads) {
            ad.onDisposeModule();
        }
        idle(1);
        System.out.println("disposed");
    }

    /**
     * The event name is eventShowOppo, then the type, then Adv; for example, "NativeInter" gives
     * eventShowOppoNativeInterAdv. The one-second idle lets the posted callbacks answer.
     */
    private static void show(String type, String showData) {
        System.out.println("game -> eventShowOppo" + type + "Adv " + showData);
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppo" + type + "Adv", Json.parse(showData).asObject());
        idle(1);
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward by that many seconds and runs every task due in
        // that span.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }
}
