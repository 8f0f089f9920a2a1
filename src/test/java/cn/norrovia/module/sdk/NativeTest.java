/*
 * Checks native ads through the manager's entry points and directly on ULAdvOppoNativeBase. It
 * covers the fields a show sends to the game, the tag a click inherits, the single-click rule, the
 * request cooldown, failed loads, module-check mode and the fallbacks for empty ad fields. The
 * last test builds fake ad data with a java.lang.reflect.Proxy, so the field logic is checked
 * without loading any ad.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class NativeTest extends AdTestBase {
    /**
     * The key the manager finds the "NativeInter" object with param 1005 by; clicks and closes go
     * through it.
     */
    private static final String KEY = "ULAdvOppoNativeInter_1005";

    @Test
    public void nativeShowGivesTheAdFieldsAndAClickAnswersOnceThenClose() {
        new ULAdvOppoNativeBase("NativeInter", "1005", "");
        start(APP);
        show("NativeInter", "{\"param\":\"1005\",\"advId\":\"7\",\"tag\":\"menu\"}");
        idle(1000);
        // A successful show answers with code 1 and sends the ad's title, description, image url
        // and the default button text. The single child then in the content view is the native
        // ad's.
        assertEquals(1, count("responseOpenNativeAdvResult", "\"code\":1", "\"title\":\"Title 1005\"",
                "\"desc\":\"Description 1005\"", "\"url\":\"img/1005.png\"", "\"targetTitle\":\"查看广告\""));
        assertEquals(1, content().getChildCount());

        // The click carries no tag: the one of the show is filled in.
        ULAdvManager.clickNativeAdv(KEY, Json.parse("{\"advId\":\"7\"}"));
        // The first click also removes the native view. A second click on the same advId is
        // answered with code 0 and a failure message rather than a second success.
        assertEquals(1, count("responseClickNativeAdvResult", "\"code\":1", "\"tag\":\"menu\""));
        assertEquals(0, content().getChildCount());
        ULAdvManager.clickNativeAdv(KEY, Json.parse("{\"advId\":\"7\"}"));
        assertEquals(1, count("responseClickNativeAdvResult", "\"code\":0", "失效"));

        // Close still answers code 1 after the click has already removed the view.
        ULAdvManager.closeNativeAdv(KEY, Json.parse("{\"advId\":\"7\"}"));
        assertEquals(1, count("responseCloseNativeAdvResult", "\"code\":1"));
    }

    @Test
    public void nativeRequestsInsideTheCooldownAndFailedLoadsAreSkipped() {
        new ULAdvOppoNativeBase("NativeInter", "1005", "");
        // The NativeBanner object has an empty param, which later in this test gives a failed load
        // with error 10001.
        new ULAdvOppoNativeBase("NativeBanner", "", "");
        start(APP);
        // Three shows arrive before any load answers. Only advId 1 opens; 2 and 3 are the requests
        // still waiting.
        show("NativeInter", "{\"param\":\"1005\",\"advId\":\"1\"}");
        show("NativeInter", "{\"param\":\"1005\",\"advId\":\"2\"}");
        show("NativeInter", "{\"param\":\"1005\",\"advId\":\"3\"}");
        idle(1000);
        assertEquals(1, count("responseOpenNativeAdvResult", "\"advId\":\"1\""));
        // Every request still waiting when the load returns inside the cooldown gets its answer.
        assertEquals(1, count("onAdvObjectLifeCycleSkip", "in cd", "\"advId\":\"2\""));
        assertEquals(1, count("onAdvObjectLifeCycleSkip", "in cd", "\"advId\":\"3\""));
        // 1200 ms more is enough for advId 4 to load and open.
        idle(1200);
        show("NativeInter", "{\"param\":\"1005\",\"advId\":\"4\"}");
        idle(1000);
        assertEquals(1, count("responseOpenNativeAdvResult", "\"advId\":\"4\""));

        // A load error reaches the waiting request as a skip. The skip carries the errCode text
        // together with that request's own advId.
        show("NativeBanner", "{\"param\":\"\",\"advId\":\"5\"}");
        idle(1000);
        assertEquals(1, count("onAdvObjectLifeCycleSkip", "errCode = 10001", "\"advId\":\"5\""));
    }

    @Test
    public void moduleCheckSendsTheAdFieldsAsTheFailMessage() {
        new ULAdvOppoNativeBase("NativeInter", "1005", "");
        start(APP);
        // With isModuleCheck, the ad's fields come back through eventShowOppoAdvCallBack, and
        // responseOpenNativeAdvResult is never sent.
        show("NativeInter", "{\"param\":\"1005\",\"advId\":\"7\",\"isModuleCheck\":true}");
        idle(1000);
        assertEquals(1, count("eventShowOppoAdvCallBack", "Title 1005", "img/1005.png"));
        assertEquals(0, count("responseOpenNativeAdvResult"));
    }

    @Test
    public void nativeFieldsFallBackWhenTheAdLeavesThemEmpty() {
        ULAdvOppoNativeBase ad = new ULAdvOppoNativeBase("NativeInter", "1005", "");
        // An empty title and a null desc each fall back to a fixed text. The first image url is
        // empty, so the url falls back to the icon's. Creative type 2 with empty button text is
        // the case resolved by config further down.
        INativeAdvanceData empty = data("getTitle", "", "getDesc", null, "getClickBnText", "", "getCreativeType", 2,
                "getImgFiles", Collections.singletonList(file("")), "getIconFiles", Collections.singletonList(file("icon")));
        assertEquals("广告", ad.getTitle(empty));
        assertEquals("哇!这个实在太棒啦!", ad.getDesc(empty));
        assertEquals("icon", ad.getUrl(empty));
        // With no image files, and a null answer for the icon getter, getUrl gives an empty string
        // rather than failing.
        assertEquals("", ad.getUrl(data("getImgFiles", Collections.emptyList())));

        // With local value 0 the ad's own button text is used when present. Empty text with type 2
        // and null text with type 1 each give their own default, while "Go" is kept as it is.
        JsonObject useAdText = new JsonObject().add("i_sdk_adv_oppo_default_target_title", "0");
        ULTool.setConfig(useAdText, new JsonObject());
        assertEquals("查看详情", ad.getTargetTitle(empty));
        assertEquals("立即下载", ad.getTargetTitle(data("getClickBnText", null, "getCreativeType", 1)));
        assertEquals("Go", ad.getTargetTitle(data("getClickBnText", "Go", "getCreativeType", 1)));
        // The online config wins over the local one.
        ULTool.setConfig(useAdText, new JsonObject().add("i_sdk_adv_oppo_default_target_title", "1"));
        // The online value 1 overrides the local 0, giving back the default button text the first
        // test saw.
        assertEquals("查看广告", ad.getTargetTitle(empty));
    }

    /** Ad data that answers each named getter with the value after it, and null otherwise. */
    private static INativeAdvanceData data(Object... getterValues) {
        // Arguments must come in name-value pairs. An odd count throws at the last name.
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < getterValues.length; i += 2) {
            values.put((String) getterValues[i], getterValues[i + 1]);
        }
        // Every interface method answers from the map by its name, so an unlisted getter returns
        // null. A getter with a primitive return type would then throw a NullPointerException on
        // unboxing.
        return (INativeAdvanceData) Proxy.newProxyInstance(INativeAdvanceData.class.getClassLoader(),
                new Class<?>[]{INativeAdvanceData.class}, (proxy, method, args) -> values.get(method.getName()));
    }

    private static INativeAdFile file(String url) {
        // Written as a lambda, so INativeAdFile's single abstract method returns url.
        return () -> url;
    }
}
