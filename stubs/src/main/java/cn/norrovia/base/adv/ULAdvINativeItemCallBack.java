// Stand-in for the host framework's callback through which a native loader answers a request.
package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;

public interface ULAdvINativeItemCallBack {
    void onGetItemSuccessed(JsonObject gameJson, ULAdvNativeResponseDataItem responseDataItem, String arg);

    void onGetItemFailed(JsonObject gameJson, String arg, String errMsg);
}
