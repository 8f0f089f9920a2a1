// Stand-in for the host framework's ad object base: one ad slot's state, its load cycle and its
// reports to the game. A new object registers itself with ULAdvManager.
package cn.norrovia.base.adv;

import android.os.Handler;
import android.os.Looper;

import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public abstract class ULAdvObjectBase {
    /** Milliseconds from reLoadAdv to the new load. */
    private static final long RELOAD_DELAY = 5000;

    private final String arg;
    private final String advType;
    private final String advKey;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reload = this::preLoadAdv;
    private String statisticsAdvertiser;
    private String statisticsType;
    private JsonObject showData;
    private boolean opened = false;

    /** The SDK ad object has been made. */
    protected boolean isInit = false;
    /** The channel's SDK init succeeded. */
    protected boolean initState = false;
    /** 0 new, 2 loading, 1 ready, 3 failed. */
    protected int preLoadState = 0;
    protected String onLoadFailMsg = "";

    public ULAdvObjectBase(String arg, String advType, String advKey) {
        this.arg = arg;
        this.advType = advType;
        this.advKey = advKey;
        ULAdvManager.addAdvObject(this);
    }

    public abstract void onInitModule();

    protected abstract void loadAdv();

    public abstract String getMainClassName();

    public abstract void showAdv(JsonObject showData);

    public abstract void receiveInitState(boolean isInitSuccess);

    protected abstract void receiveSetVersion();

    protected abstract void receiveMainActivityCreate();

    protected abstract void initAdv();

    public abstract void closeAdv(JsonValue data);

    public abstract void onDisposeModule();

    public abstract String onJsonRpcCall(String callMethodName);

    public abstract String onJsonAPI(String jsonString);

    public abstract JsonObject onResultChannelInfo(JsonObject jsonObject);

    public String getArg() {
        return arg;
    }

    public String getAdvType() {
        return advType;
    }

    public String getAdvKey() {
        return advKey;
    }

    public void setStatisticsAdvertiser(String statisticsAdvertiser) {
        this.statisticsAdvertiser = statisticsAdvertiser;
    }

    public String getStatisticsAdvertiser() {
        return statisticsAdvertiser;
    }

    public void setStatisticsType(String statisticsType) {
        this.statisticsType = statisticsType;
    }

    public void setShowData(JsonObject showData) {
        this.showData = showData;
    }

    public JsonObject getShowData() {
        return showData;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setPreLoadState(int preLoadState) {
        this.preLoadState = preLoadState;
    }

    public int getPreLoadState() {
        return preLoadState;
    }

    protected void preLoadAdv() {
        handler.removeCallbacks(reload);
        setPreLoadState(2);
        loadAdv();
    }

    /** Loads again after RELOAD_DELAY; until then the state stays as it is. */
    protected void reLoadAdv() {
        handler.removeCallbacks(reload);
        handler.postDelayed(reload, RELOAD_DELAY);
    }

    protected void advSkip(JsonObject showData, String msg) {
        ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), msg, showData);
    }

    protected void dispatchFailMsgToMc(String event, String msg) {
        ULEventDispatcher.getInstance().dispatchEventWith(event,
                new JsonObject().add("advKey", getAdvKey()).add("msg", msg));
    }

    public void receiveMainClassInitState(boolean isInitSuccess) {
        receiveInitState(isInitSuccess);
    }
}
