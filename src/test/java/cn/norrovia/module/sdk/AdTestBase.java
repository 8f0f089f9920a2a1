package cn.norrovia.module.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The host's part for the tests: a fresh game activity, framework and module state, and what reaches the game. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.norrovia")
public abstract class AdTestBase {
    static final String APP = "{\"s_sdk_adv_oppo_appid\":\"30000001\"}";

    Activity game;
    ULAdvOppo module;
    final List<String> received = new ArrayList<>();

    @Before
    public void resetHost() throws Exception {
        // Robolectric keeps static state between tests: the framework and the module start anew.
        setStatic(ULEventDispatcher.class, "instance", null);
        ULAdvManager.mainName_2_advObjectList.clear();
        Field registry = ULAdvManager.class.getDeclaredField("advKey_2_advObject");
        registry.setAccessible(true);
        ((Map<?, ?>) registry.get(null)).clear();
        setStatic(ULAdvOppo.class, "hotSplashStartTime", 3000);
        setStatic(ULAdvOppo.class, "hotSplashShowInterval", 30000);
        setStatic(ULAdvOppo.class, "leaveTime", 0L);
        setStatic(ULAdvOppo.class, "isOpenHotSplash", "0");
        setStatic(ULAdvOppo.class, "isOnTimeShowHotSplash", false);
        ULAdvOppo.hotSplashLock = false;

        game = Robolectric.buildActivity(Activity.class).setup().get();
        NorroViaManager.setGameActivity(game);
        for (String event : OppoAdsExample.GAME_EVENTS) {
            ULEventDispatcher.getInstance().addEventListener(event, 0, e -> received.add(event + " " + e.data));
        }
    }

    /**
     * Hands in the config, starts the module and lets the SDK answer its init and first loads. The
     * idle also takes Robolectric's clock, which starts near 0, past the native request cooldown.
     */
    void start(String config) {
        init(config);
        idle(2500);
    }

    void init(String config) {
        ULTool.setConfig(Json.parse(config).asObject(), new JsonObject());
        module = new ULAdvOppo();
        module.onInitModule();
    }

    void show(String type, String showData) {
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppo" + type + "Adv", Json.parse(showData).asObject());
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static void clickDialog() {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    static void closeDialog() {
        ShadowDialog.getLatestDialog().dismiss();
        idle(10);
    }

    /** How many results that reached the game hold every part. */
    int count(String... parts) {
        int n = 0;
        for (String result : received) {
            boolean all = true;
            for (String part : parts) {
                all &= result.contains(part);
            }
            n += all ? 1 : 0;
        }
        return n;
    }

    ViewGroup content() {
        return game.findViewById(android.R.id.content);
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
