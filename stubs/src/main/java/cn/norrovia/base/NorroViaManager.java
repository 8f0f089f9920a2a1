// Stand-in for the host framework's manager: it holds the game activity that the host hands in.
package cn.norrovia.base;

import android.app.Activity;

public class NorroViaManager {
    private static Activity gameActivity;

    /** The host's entry: the activity the game runs in. */
    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }
}
