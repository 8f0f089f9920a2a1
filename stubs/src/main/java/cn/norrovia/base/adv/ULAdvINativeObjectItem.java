// Stand-in for the host framework's native loader of one ad id.
package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;

public interface ULAdvINativeObjectItem {
    void load(JsonObject gameJson);

    void onDispose();
}
