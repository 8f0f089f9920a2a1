// Stand-in for the host framework's lifecycle interface: the game activity's callbacks that the
// host forwards to a module.
package cn.norrovia.base.myinterface;

import android.content.Intent;
import android.content.res.Configuration;

public interface ULILifeCycle {
    void onCreate();

    void onNewIntent(Intent intent);

    void onStart();

    void onPause();

    void onStop();

    void onResume();

    void onRestart();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onAttachedToWindow();

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
