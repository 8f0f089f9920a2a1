// Stand-in for the host framework's load timeout: each task, under its key, calls the listener
// once its milliseconds pass, unless it is destroyed first. No task runs when ms is 0 or less.
package cn.norrovia.base.adv;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class ULAdvTimeOut {
    private final long ms;
    private final ULAdvITimeOut listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, Runnable> tasks = new HashMap<>();

    public ULAdvTimeOut(long ms, ULAdvITimeOut listener) {
        this.ms = ms;
        this.listener = listener;
    }

    public void createTimeOutTask(final String key) {
        if (ms <= 0) {
            return;
        }
        Runnable task = () -> {
            tasks.remove(key);
            listener.onAdTimeOut();
        };
        tasks.put(key, task);
        handler.postDelayed(task, ms);
    }

    public void destroyTimeOutTask(String key) {
        Runnable task = tasks.remove(key);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }
}
