// Stand-in for the host framework's loaded native ad: the SDK's ad data, the container on the
// screen and the view the SDK bound for clicks.
package cn.norrovia.base.adv;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class ULAdvNativeResponseDataItem {
    private final Object response;
    private final ViewGroup container;
    private final View clickView;

    public ULAdvNativeResponseDataItem(Activity activity, Object response, ViewGroup container, View clickView,
                                       ULAdvINativeItemCallBack callBack) {
        this.response = response;
        this.container = container;
        this.clickView = clickView;
    }

    public Object getResponse() {
        return response;
    }

    public void onClick() {
        clickView.performClick();
    }

    /** Takes the ad's container off the screen. */
    void removeViews() {
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) {
            parent.removeView(container);
        }
    }
}
