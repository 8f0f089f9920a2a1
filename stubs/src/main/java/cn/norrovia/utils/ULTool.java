// Stand-in for the host framework's tools: the configuration the host hands in (the local config
// and the online "cop" config over it), JSON reads, a toast and screen facts.
package cn.norrovia.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULTool {
    private static JsonObject config = new JsonObject();
    private static JsonObject copConfig = new JsonObject();

    /** The host's entry: the local config and the online config, which wins over it. */
    public static void setConfig(JsonObject localConfig, JsonObject onlineConfig) {
        config = localConfig;
        copConfig = onlineConfig;
    }

    public static JsonObject getMergeJsonObjectByCopAndConfig() {
        return new JsonObject().merge(config).merge(copConfig);
    }

    public static String getCopOrConfigString(String key, String def) {
        return GetJsonVal(getMergeJsonObjectByCopAndConfig(), key, def);
    }

    public static int getMergeJsonConfigInt(String key, int def) {
        String val = getCopOrConfigString(key, String.valueOf(def));
        return isInteger(val) ? Integer.parseInt(val) : def;
    }

    public static String GetJsonVal(JsonObject json, String key, String def) {
        JsonValue val = json == null ? null : json.get(key);
        if (val == null) {
            return def;
        }
        return val.isString() ? val.asString() : val.toString();
    }

    public static boolean GetJsonValBoolean(JsonObject json, String key, boolean def) {
        String val = GetJsonVal(json, key, String.valueOf(def));
        return "true".equals(val) || "1".equals(val);
    }

    public static boolean isInteger(String str) {
        return str != null && str.matches("-?\\d+");
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
