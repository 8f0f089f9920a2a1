// Stand-in for the host framework's base of a channel's main class: what the host calls on it.
package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;

public abstract class ULAdvBase {
    public abstract void onInitModule();

    public abstract void addListener();

    /** Hands the SDK's init result to every ad object of this channel. */
    public abstract void notifyInitState(boolean isInitSuccess);

    public abstract void onDisposeModule();

    public abstract String onJsonRpcCall(String callMethodName);

    public abstract String onJsonAPI(String jsonString);

    public abstract JsonObject onResultChannelInfo(JsonObject jsonObject);
}
