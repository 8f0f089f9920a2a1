// Stand-in for the host framework's event: the data an event carries and a way to stop it.
package cn.norrovia.events;

public class ULEvent {
    public final Object data;
    boolean stopped = false;

    ULEvent(Object data) {
        this.data = data;
    }

    /** No listener after the current one receives this event. */
    public void stopImmediatePropagation() {
        stopped = true;
    }

    public interface EventCallBack {
        void callEvent(ULEvent e);
    }
}
