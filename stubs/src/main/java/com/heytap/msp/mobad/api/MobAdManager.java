// Stand-in for the ad network SDK (no registry serves it): the members this module calls.
// Init succeeds for a non-empty app id and fails otherwise; the answer is posted to the main
// looper.
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.listener.IInitListener;

public class MobAdManager {
    private static final MobAdManager instance = new MobAdManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MobAdManager getInstance() {
        return instance;
    }

    public void init(Context context, final String appId, InitParams params, final IInitListener listener) {
        handler.post(() -> {
            if (appId == null || appId.isEmpty()) {
                listener.onFailed("app id is empty");
            } else {
                listener.onSuccess();
            }
        });
    }

    public String getSdkVerName() {
        return "stand-in 1.0";
    }

    public int getSdkVerCode() {
        return 100;
    }

    public void exit(Context context) {
        handler.removeCallbacksAndMessages(null);
    }
}
