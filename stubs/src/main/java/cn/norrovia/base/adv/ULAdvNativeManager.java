// Stand-in for the host framework's native ad manager: a provider and one loader per ad id,
// each request answered through its own callback, and each loaded ad bound to the request's
// advId until it is released.
package cn.norrovia.base.adv;

import android.app.Activity;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.HashMap;
import java.util.IdentityHashMap;

public class ULAdvNativeManager {
    public interface ULAdvINativeCallBack {
        void onLoadSuccess(JsonObject gameJson, String arg, ULAdvNativeResponseDataItem responseDataItem);

        void onLoadFailed(JsonObject gameJson, String arg, String errMsg);
    }

    private final HashMap<String, ULAdvINativeItemProvider> providers = new HashMap<>();
    private final HashMap<String, ULAdvINativeObjectItem> items = new HashMap<>();
    private final IdentityHashMap<JsonObject, ULAdvINativeCallBack> requests = new IdentityHashMap<>();
    private final HashMap<String, ULAdvNativeResponseDataItem> boundResponses = new HashMap<>();

    private final ULAdvINativeItemCallBack itemCallBack = new ULAdvINativeItemCallBack() {
        @Override
        public void onGetItemSuccessed(JsonObject gameJson, ULAdvNativeResponseDataItem responseDataItem, String arg) {
            String advId = ULTool.GetJsonVal(gameJson, "advId", "");
            pollUsingItem(advId);
            boundResponses.put(advId, responseDataItem);
            ULAdvINativeCallBack callBack = requests.remove(gameJson);
            if (callBack != null) {
                callBack.onLoadSuccess(gameJson, arg, responseDataItem);
            }
        }

        @Override
        public void onGetItemFailed(JsonObject gameJson, String arg, String errMsg) {
            ULAdvINativeCallBack callBack = requests.remove(gameJson);
            if (callBack != null) {
                callBack.onLoadFailed(gameJson, arg, errMsg);
            }
        }
    };

    public void bindNativeObjectItem(String arg, ULAdvINativeItemProvider provider) {
        providers.put(arg, provider);
    }

    public ULAdvINativeItemProvider getProviderByParam(String arg) {
        return providers.get(arg);
    }

    public ULAdvINativeObjectItem getObjectItemByParam(String arg) {
        return items.get(arg);
    }

    public void getAdvItem(Activity activity, String arg, JsonObject gameJson, ULAdvINativeCallBack callBack) {
        ULAdvINativeObjectItem item = items.get(arg);
        if (item == null) {
            ULAdvINativeItemProvider provider = providers.get(arg);
            if (provider == null) {
                callBack.onLoadFailed(gameJson, arg, "no provider for " + arg);
                return;
            }
            item = provider.getItem(activity, arg, itemCallBack);
            items.put(arg, item);
        }
        requests.put(gameJson, callBack);
        item.load(gameJson);
    }

    public ULAdvNativeResponseDataItem pollBindResponse(String advId) {
        return boundResponses.get(advId);
    }

    public void unBindResponse(String advId, ULAdvNativeResponseDataItem responseDataItem) {
        if (responseDataItem != null && boundResponses.get(advId) == responseDataItem) {
            pollUsingItem(advId);
        }
    }

    public void unBindResponseAll(ULAdvNativeResponseDataItem responseDataItem) {
        boundResponses.values().removeIf(item -> item == responseDataItem);
        responseDataItem.removeViews();
    }

    public void pollUsingItem(String advId) {
        ULAdvNativeResponseDataItem item = boundResponses.remove(advId);
        if (item != null) {
            item.removeViews();
        }
    }
}
