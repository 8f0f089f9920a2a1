/*
 * Adapts OPPO native ads to the game-facing native ad flow: the game asks for an ad, receives its
 * text and image data as JSON, then reports clicks and closes back. Initialization arrives through
 * receiveInitState or receiveSetVersion, and both lead to initAdv, which takes the shared native
 * manager from ULAdvOppo and registers a provider that builds a ULAdvOppoNativeItem for this
 * object's arg. showAdv asks that manager for an item, and on success reports show and close
 * lifecycle events at once, because the game renders the data itself. clickNativeAdv and
 * closeNativeAdv look up the response bound to the game's advId. tagMap carries the tag from show
 * time over to click time.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvINativeItemCallBack;
import cn.norrovia.base.adv.ULAdvINativeItemProvider;
import cn.norrovia.base.adv.ULAdvINativeObjectItem;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvNativeManager;
import cn.norrovia.base.adv.ULAdvNativeObjectBase;
import cn.norrovia.base.adv.ULAdvNativeResponseDataItem;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;

import java.util.HashMap;
import java.util.List;

public class ULAdvOppoNativeBase extends ULAdvNativeObjectBase{
    private static final String TAG = "ULAdvOppoNativeBase";
    private static final String DEFAULT_DESC = "哇!这个实在太棒啦!";
    private static final String DEFAULT_TITLE = "广告";
    private static final String DEFAULT_TARGET_TITLE = "查看广告";
    /**
     * Maps each advId to the tag it was shown with, and is read on click when the click payload
     * has no tag. Showing the same advId again overwrites its earlier tag.
     */
    private HashMap<String,String> tagMap = new HashMap<>();
    /**
     * Set only in initAdv, while showAdv, clickNativeAdv and closeNativeAdv all dereference it.
     * Only showAdv checks isInit first, so the other two rely on initialization having already
     * happened.
     */
    private ULAdvNativeManager nativeManager;

    public ULAdvOppoNativeBase(String advType, String gameConfig,String assistConfig) {
        super(advType, gameConfig,assistConfig);
        setStatisticsAdvertiser(ULAdvOppo.NATIVE_ADVERTISER);
    }

    @Override
    public void receiveInitState(boolean isInitSuccess) {
        // Kept so that initAdv can check it later; after a false value, initAdv does nothing until
        // this is called again with true.
        this.initState = isInitSuccess;
        if (isInitSuccess) {
            initAdv();
        }
    }

    @Override
    protected void receiveMainActivityCreate() {
        //不需要任何操作
    }

    @Override
    protected void receiveSetVersion() {
        // Retries initialization; the guards in initAdv make this a no-op once isInit is set.
        this.initAdv();
    }

    @Override
    public void onInitModule() {
        //不需要任何操作
    }

    @Override
    public void onDisposeModule() {
        if (this.nativeManager != null) {
            // Only the item bound to this object's arg is disposed.
            ULAdvINativeObjectItem item = this.nativeManager.getObjectItemByParam(this.getArg());
            if (item != null) {
                item.onDispose();
            }
        }
    }

    @Override
    protected void initAdv() {
        // The three guards need a game activity, a successful SDK init and a first call; isInit is
        // set before binding, so a second call returns early.
        if (NorroViaManager.getGameActivity() == null) {
            return;
        }
        if (!this.initState) {
            return;
        }
        if (this.isInit) {
            return;
        }
        this.isInit = true;
        ULAdvRecord.getInstance().upDateAdvRecord(
                ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", this.getAdvType(), this.getArg()));
        this.setPreLoadState(1);

        //初始化自己的管理器
        this.nativeManager = ULAdvOppo.getNativeManager();
        // The provider is bound once per arg, so if another object with the same arg already bound
        // one, that provider is kept.
        if (nativeManager.getProviderByParam(getArg()) == null) {
            nativeManager.bindNativeObjectItem(getArg(), new ULAdvINativeItemProvider() {
                @Override
                public ULAdvINativeObjectItem getItem(Activity activity, String arg, ULAdvINativeItemCallBack callBack) {
                    return new ULAdvOppoNativeItem(activity, arg, callBack);
                }
            });
        }
    }

    @Override
    protected void loadAdv() {

    }

    @Override
    public void showAdv(final JsonObject gameJson) {
        if (!this.isInit) {
            ULLog.e(TAG, "初始化还未完成,无法展示广告");
            this.dispatchFailMsgToMc("eventShowOppoAdvCallBack", "初始化还未完成,无法展示广告");
            this.advSkip(gameJson, "初始化还未完成,无法展示广告");
            return;
        }
        // Missing fields default to the empty string, so a payload without advId stores its tag
        // under the key "".
        String advId = ULTool.GetJsonVal(gameJson, "advId", "");
        String tag = ULTool.GetJsonVal(gameJson, "tag", "");
        tagMap.put(advId, tag);
        this.setShowData(gameJson);
        ULAdvRecord.getInstance()
                .upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,
                        "showAdv", this.getAdvType(), this.getArg()));
        // The request event is sent before loading; success then produces show followed by close,
        // and failure produces skip.
        ULAdvManager.onAdvObjectLifeCycleRequest(this.getAdvKey());

        Activity activity = NorroViaManager.getGameActivity();

        this.nativeManager.getAdvItem(activity, this.getArg(), gameJson, new ULAdvNativeManager.ULAdvINativeCallBack() {

            @Override
            public void onLoadSuccess(JsonObject gameJson, String arg, ULAdvNativeResponseDataItem responseDataItem) {
                ULLog.i(TAG, "onLoadSuccess:" + arg);
                ULAdvRecord.getInstance()
                        .upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,
                                "showAdv", "onLoadSuccess",
                                getAdvType(), arg));

                // setOpened(true) here and setOpened(false) a few lines later fall in the same
                // callback, because the data is handed to the game to display rather than shown by
                // the SDK.
                ULAdvOppoNativeBase.this.setOpened(true);
                ULAdvOppoNativeBase.this.setNativeShowState(true);

                // The cast relies on the response holding the INativeAdvanceData that
                // ULAdvOppoNativeItem put into the response item.
                INativeAdvanceData iNativeAdvanceData = (INativeAdvanceData)responseDataItem.getResponse();
                JsonObject json = new JsonObject();
                json.set("title", getTitle(iNativeAdvanceData));
                json.set("desc", getDesc(iNativeAdvanceData));
                json.set("url", getUrl(iNativeAdvanceData));
                json.set("targetTitle", getTargetTitle(iNativeAdvanceData));
                json.set("adSource", "");

                ULAdvOppoNativeBase.this.setNativeData(json);
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "show adv success", json, gameJson);

                ULAdvOppoNativeBase.this.setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), json, gameJson);
                // When isModuleCheck is true, the ad JSON goes out through dispatchFailMsgToMc on
                // the module-check event instead of the normal open result.
                if (ULTool.GetJsonValBoolean(gameJson, "isModuleCheck", false)) {
                    ULAdvOppoNativeBase.this.dispatchFailMsgToMc("eventShowOppoAdvCallBack", json.toString());
                } else {
                    ULAdvManager.responseOpenNativeAdvResult(gameJson, getAdvType(), 1, "load native data success", json);
                }
            }

            @Override
            public void onLoadFailed(JsonObject gameJson, String arg, String errMsg) {
                ULLog.e(TAG, "onLoadFailed: param = " + arg + "; errMsg = " + errMsg);

                ULAdvRecord.getInstance()
                        .upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,
                                "showAdv", "onLoadFailed",
                                getAdvType(), arg, errMsg));
                // A failure is reported only as a lifecycle skip; no open result is sent to the
                // game on this path.
                ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), errMsg, gameJson);

            }
        });


    }

    @Override
    protected void clickNativeAdv(JsonValue gameValue) {
        JsonObject gameJson = gameValue.asObject();
        String advId = ULTool.GetJsonVal(gameJson, "advId", "");
        String tag = ULTool.GetJsonVal(gameJson, "tag", "");
        // The stored tag is restored only when the click has no tag and an integer advId. For
        // example, advId "7" shown with tag "menu" and clicked without a tag gets "menu"; an advId
        // that was never shown gets "".
        if ("".equals(tag) && ULTool.isInteger(advId)) {
            String storedTag = tagMap.get(advId);
            storedTag = (storedTag == null ? "" : storedTag);
            gameJson.add("tag", storedTag);
        }

        // A null result means no response is bound to this advId, which the else branch reports as
        // failure code 0.
        ULAdvNativeResponseDataItem responseDataItem = this.nativeManager.pollBindResponse(advId);
        if (responseDataItem != null) {
            responseDataItem.onClick();

            INativeAdvanceData iNativeAdvanceData = (INativeAdvanceData)responseDataItem.getResponse();
            ULAdvManager.responseClickNativeAdvResult(gameJson,
                    1, "点击成功");
            ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击", new JsonObject().set("title", getTitle(iNativeAdvanceData)), gameJson);

            // After a successful click, the response is unbound from every binding and the item in
            // use for this advId is polled, so it leaves the manager's active set.
            this.nativeManager.unBindResponseAll(responseDataItem);
            this.nativeManager.pollUsingItem(advId);
        } else {
            ULAdvManager.responseClickNativeAdvResult(gameJson,
                    0, "点击失败,该原生广告已失效");
        }
    }

    @Override
    public void closeAdv(JsonValue value) {

    }

    @Override
    protected void closeNativeAdv(JsonValue gameValue) {
        // Close always reports success code 1; when nothing is bound to advId, the lifecycle title
        // is empty.
        this.setNativeShowState(false);
        this.setOpened(false);
        JsonObject gameJson = gameValue.asObject();
        String advId = ULTool.GetJsonVal(gameJson, "advId", "");
        ULAdvNativeResponseDataItem itemNative = this.nativeManager.pollBindResponse(advId);
        ULAdvManager.responseCloseNativeAdvResult(gameJson,
                1, "关闭成功");
        JsonObject json = new JsonObject();
        if (itemNative == null) {
            json.set("title", "");
        }else {
            json.set("title", getTitle((INativeAdvanceData) itemNative.getResponse()));
        }
        ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), json, gameJson);
        // Unbinding runs even when itemNative is null.
        this.nativeManager.unBindResponse(advId, itemNative);
    }

    @Override
    public String onJsonAPI(String funName) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject v) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String data) {
        return null;
    }

    @Override
    public String getMainClassName() {
        return ULAdvOppo.class.getSimpleName();
    }

    /**
     * Returns the first image URL, or falls back to the first icon URL when that is null or empty.
     * For example, no images and one icon gives the icon's URL; neither gives "".
     */
    protected String getUrl(INativeAdvanceData iNativeAdvanceData) {
        if (iNativeAdvanceData == null) {
            return "";
        }
        String url = "";
        List<INativeAdFile> imgFiles = iNativeAdvanceData.getImgFiles();
        if (imgFiles != null && imgFiles.size() > 0) {
            url = imgFiles.get(0).getUrl();
        }
        if (url == null || "".equals(url)) {
            List<INativeAdFile> iconFiles = iNativeAdvanceData.getIconFiles();
            if (iconFiles != null && iconFiles.size() > 0) {
                url = iconFiles.get(0).getUrl();
            }
        }
        return url == null ? "" : url;
    }

    /**
     * The config value "1" (also the default when the key is absent) keeps the fixed button text.
     * Any other value uses the SDK's click button text, and if that is empty picks one of two
     * fixed texts depending on whether the creative type is 2.
     */
    protected String getTargetTitle(INativeAdvanceData iNativeAdvanceData) {
        String targetTitle = DEFAULT_TARGET_TITLE;

        //获取启动参数判断是否使用oppo的按钮文本
        JsonObject gameSdkConfig = ULTool.getMergeJsonObjectByCopAndConfig();
        String val = ULTool.GetJsonVal(gameSdkConfig, "i_sdk_adv_oppo_default_target_title", "1");
        if (!"1".equals(val)) {
            targetTitle = iNativeAdvanceData.getClickBnText();

            if (targetTitle == null || "".equals(targetTitle)) {
                targetTitle = iNativeAdvanceData.getCreativeType() == 2 ? "查看详情" : "立即下载";
            }
        }

        return targetTitle;
    }

    /**
     * A null or empty SDK title is replaced by DEFAULT_TITLE; getDesc does the same with
     * DEFAULT_DESC.
     */
    protected String getTitle(INativeAdvanceData iNativeAdvanceData) {
        String title = iNativeAdvanceData.getTitle();
        return (title == null || "".equals(title)) ? DEFAULT_TITLE : title;
    }

    protected String getDesc(INativeAdvanceData iNativeAdvanceData) {
        String desc = iNativeAdvanceData.getDesc();
        return (desc == null || "".equals(desc)) ? DEFAULT_DESC : desc;
    }

}
