// Stand-in for the host framework's event bus: listeners per event name, higher priority first,
// then in the order added; a listener that stops the event ends its dispatch.
package cn.norrovia.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ULEventDispatcher {
    private static ULEventDispatcher instance;

    private static class Listener {
        final int priority;
        final ULEvent.EventCallBack callBack;

        Listener(int priority, ULEvent.EventCallBack callBack) {
            this.priority = priority;
            this.callBack = callBack;
        }
    }

    private final HashMap<String, List<Listener>> listeners = new HashMap<>();

    public static ULEventDispatcher getInstance() {
        if (instance == null) {
            instance = new ULEventDispatcher();
        }
        return instance;
    }

    public void addEventListener(String type, int priority, ULEvent.EventCallBack callBack) {
        List<Listener> list = listeners.computeIfAbsent(type, k -> new ArrayList<>());
        int i = 0;
        while (i < list.size() && list.get(i).priority >= priority) {
            i++;
        }
        list.add(i, new Listener(priority, callBack));
    }

    public void dispatchEventWith(String type, Object data) {
        List<Listener> list = listeners.get(type);
        if (list == null) {
            return;
        }
        ULEvent event = new ULEvent(data);
        for (Listener listener : new ArrayList<>(list)) {
            listener.callBack.callEvent(event);
            if (event.stopped) {
                return;
            }
        }
    }
}
