// Stand-in for the ad network SDK (no registry serves it): the members this module calls.
// What the stand-in's ads share: a load answers after LOAD_MS on the main looper, ready for a
// non-empty placement id and failed for an empty one; a new load replaces one still pending. A
// full-screen ad shows as a Dialog: shown, clicked, completed after VIDEO_MS, and closed when
// dismissed, with the milliseconds it played.
package com.heytap.msp.mobad.api.ad;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

abstract class SdkAd {
    static final long LOAD_MS = 300;
    static final long VIDEO_MS = 5000;
    static final int NO_PLACEMENT = 10001;
    static final int NO_AD_READY = 10002;

    final Context context;
    final String posId;
    final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready = false;
    private Dialog dialog;
    private long shownAt;

    private final Runnable loaded = this::answerLoad;
    private final Runnable completed = this::onCompleted;

    SdkAd(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    abstract void onLoaded();

    abstract void onLoadFailed(int code, String msg);

    void onShown() {
    }

    void onClicked(long playedMs) {
    }

    void onCompleted() {
    }

    void onClosed(long playedMs) {
    }

    private void answerLoad() {
        if (posId == null || posId.isEmpty()) {
            onLoadFailed(NO_PLACEMENT, "placement id is empty");
        } else {
            ready = true;
            onLoaded();
        }
    }

    void load() {
        handler.removeCallbacks(loaded);
        handler.postDelayed(loaded, LOAD_MS);
    }

    boolean isLoaded() {
        return ready;
    }

    long playedMs() {
        return SystemClock.uptimeMillis() - shownAt;
    }

    void showDialog() {
        if (!ready) {
            handler.post(() -> onLoadFailed(NO_AD_READY, "no ad ready"));
            return;
        }
        ready = false;
        TextView adView = new TextView(context);
        adView.setText("Ad " + posId);
        adView.setOnClickListener(v -> onClicked(playedMs()));
        dialog = new Dialog(context);
        dialog.setContentView(adView);
        dialog.setOnShowListener(d -> {
            shownAt = SystemClock.uptimeMillis();
            handler.postDelayed(completed, VIDEO_MS);
            onShown();
        });
        dialog.setOnDismissListener(d -> {
            handler.removeCallbacks(completed);
            onClosed(playedMs());
        });
        dialog.show();
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
        ready = false;
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }
}
