// Stand-in for the host framework's ad manager: the registry of ad objects, and the results that
// reach the game, each as a ULEventDispatcher event named after the method that sends it. The
// host hands the game's close and native click/close requests in through closeAdv,
// clickNativeAdv and closeNativeAdv.
package cn.norrovia.base.adv;

import cn.norrovia.base.ULLog;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;

public class ULAdvManager {
    public enum typeExp {banner, inter, interVideo, video}

    public enum oldTypeExp {interstitial, fullscreen}

    public enum openResult {playStart, playCompletion}

    /** Ad objects by the simple name of their channel's main class. */
    public static final HashMap<String, ArrayList<ULAdvObjectBase>> mainName_2_advObjectList = new HashMap<>();
    private static final HashMap<String, ULAdvObjectBase> advKey_2_advObject = new HashMap<>();
    private static final HashMap<String, Integer> advFailCount = new HashMap<>();

    static void addAdvObject(ULAdvObjectBase advObject) {
        advKey_2_advObject.put(advObject.getAdvKey(), advObject);
        mainName_2_advObjectList.computeIfAbsent(advObject.getMainClassName(), k -> new ArrayList<>()).add(advObject);
    }

    public static ULAdvObjectBase getAdvObjectByAdvKey(String advKey) {
        return advKey_2_advObject.get(advKey);
    }

    /** The game's request to close the ad of that key. */
    public static void closeAdv(String advKey, JsonValue data) {
        getAdvObjectByAdvKey(advKey).closeAdv(data);
    }

    /** The game's click on the native ad of that key. */
    public static void clickNativeAdv(String advKey, JsonValue data) {
        ((ULAdvNativeObjectBase) getAdvObjectByAdvKey(advKey)).clickNativeAdv(data);
    }

    /** The game's request to close the native ad of that key. */
    public static void closeNativeAdv(String advKey, JsonValue data) {
        ((ULAdvNativeObjectBase) getAdvObjectByAdvKey(advKey)).closeNativeAdv(data);
    }

    public static void addAdvFailCount(String advKey) {
        int count = advFailCount.getOrDefault(advKey, 0) + 1;
        advFailCount.put(advKey, count);
        ULLog.i("ULAdvManager", advKey + " load failures: " + count);
    }

    public static void onAdvObjectLifeCycleRequest(String advKey) {
        lifeCycle("onAdvObjectLifeCycleRequest", advKey, null, null, null);
    }

    public static void onAdvObjectLifeCycleShow(String advKey, String msg, JsonObject data, JsonObject showData) {
        lifeCycle("onAdvObjectLifeCycleShow", advKey, msg, data, showData);
    }

    public static void onAdvObjectLifeCycleClick(String advKey, String msg, JsonObject data, JsonObject showData) {
        lifeCycle("onAdvObjectLifeCycleClick", advKey, msg, data, showData);
    }

    public static void onAdvObjectLifeCycleClose(String advKey, JsonObject showData) {
        lifeCycle("onAdvObjectLifeCycleClose", advKey, null, null, showData);
    }

    public static void onAdvObjectLifeCycleClose(String advKey, JsonObject data, JsonObject showData) {
        lifeCycle("onAdvObjectLifeCycleClose", advKey, null, data, showData);
    }

    public static void onAdvObjectLifeCycleFail(String advKey, String msg, JsonObject showData) {
        lifeCycle("onAdvObjectLifeCycleFail", advKey, msg, null, showData);
    }

    public static void onAdvObjectLifeCycleSkip(String advKey, String msg, JsonObject showData) {
        lifeCycle("onAdvObjectLifeCycleSkip", advKey, msg, null, showData);
    }

    public static void responseCloseAdvResult(JsonValue gameData, int code, String msg) {
        toGame("responseCloseAdvResult", response(gameData, code, msg));
    }

    public static void responseOpenNativeAdvResult(JsonObject gameData, String advType, int code, String msg, JsonObject data) {
        toGame("responseOpenNativeAdvResult", response(gameData, code, msg).add("advType", advType).add("data", orNull(data)));
    }

    public static void responseClickNativeAdvResult(JsonObject gameData, int code, String msg) {
        toGame("responseClickNativeAdvResult", response(gameData, code, msg));
    }

    public static void responseCloseNativeAdvResult(JsonObject gameData, int code, String msg) {
        toGame("responseCloseNativeAdvResult", response(gameData, code, msg));
    }

    public static void reportAdvStatisticsLog(JsonObject showData, JsonObject data) {
        toGame("reportAdvStatisticsLog", new JsonObject().add("data", orNull(data)).add("showData", orNull(showData)));
    }

    public static void pauseSound() {
        toGame("pauseSound", new JsonObject());
    }

    public static void resumeSound() {
        toGame("resumeSound", new JsonObject());
    }

    private static void lifeCycle(String event, String advKey, String msg, JsonObject data, JsonObject showData) {
        toGame(event, new JsonObject().add("advKey", advKey).add("msg", msg)
                .add("data", orNull(data)).add("showData", orNull(showData)));
    }

    private static JsonObject response(JsonValue gameData, int code, String msg) {
        return new JsonObject().add("code", code).add("msg", msg).add("gameData", orNull(gameData));
    }

    private static JsonValue orNull(JsonValue value) {
        return value == null ? Json.NULL : value;
    }

    private static void toGame(String event, JsonObject result) {
        ULLog.i("ULAdvManager", event + " " + result);
        ULEventDispatcher.getInstance().dispatchEventWith(event, result);
    }
}
