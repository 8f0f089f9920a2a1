// Stand-in for the host framework's load-timeout listener.
package cn.norrovia.base.adv;

public interface ULAdvITimeOut {
    void onAdTimeOut();
}
