// Stand-in for the host framework's splash screen: a plain activity that marks itself live in
// splashActivity while it exists.
package cn.norrovia.base;

import android.app.Activity;
import android.os.Bundle;

public class ULSplashActivity extends Activity {
    public static Activity splashActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashActivity = this;
    }

    @Override
    protected void onDestroy() {
        splashActivity = null;
        super.onDestroy();
    }
}
