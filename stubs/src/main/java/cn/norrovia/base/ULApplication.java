// Stand-in for the host framework's application class: it gives the running Application, the one
// the game activity belongs to.
package cn.norrovia.base;

import android.app.Application;

public class ULApplication {
    public static Application getMApplication() {
        return NorroViaManager.getGameActivity().getApplication();
    }
}
