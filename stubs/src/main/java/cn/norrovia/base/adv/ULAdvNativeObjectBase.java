// Stand-in for the host framework's native ad object base: advType is the show type word
// (NativeInter, NativeBanner, NativeEmbed), gameConfig the ad id, and the key is the main class
// name, the type, "_" and the ad id, as a show event looks it up.
package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public abstract class ULAdvNativeObjectBase extends ULAdvObjectBase {
    private boolean nativeShowState = false;
    private JsonObject nativeData;

    public ULAdvNativeObjectBase(String advType, String gameConfig, String assistConfig) {
        super(gameConfig, advType, null);
    }

    @Override
    public String getAdvKey() {
        return getMainClassName() + getAdvType() + "_" + getArg();
    }

    public void setNativeShowState(boolean nativeShowState) {
        this.nativeShowState = nativeShowState;
    }

    public void setNativeData(JsonObject nativeData) {
        this.nativeData = nativeData;
    }

    protected abstract void clickNativeAdv(JsonValue gameValue);

    protected abstract void closeNativeAdv(JsonValue gameValue);
}
