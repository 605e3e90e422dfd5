/*
 * Immutable event object carrying one flag that tells receivers whether to refresh.
 */
package com.zaltefen.ydzf.liaoning.gfsy.event;

/**
 * 事件模型直接用对象作为 事件对象
 *
 */

public class MyEvent {

    private boolean refresh;

    public MyEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
