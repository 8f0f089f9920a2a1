// Stand-in for the host framework's maker of a channel's native loader.
package cn.norrovia.base.adv;

import android.app.Activity;

public interface ULAdvINativeItemProvider {
    ULAdvINativeObjectItem getItem(Activity activity, String arg, ULAdvINativeItemCallBack callBack);
}
