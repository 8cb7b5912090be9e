// Stand-in for the Play services prioritised runnable (not the real library): runs a Runnable at a
// thread priority.
package com.google.android.gms.common.util.i;

import android.os.Process;

final class c_2 implements Runnable {
    private final Runnable runnable;
    private final int priority;

    c_2(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
    }

    public void run() {
        Process.setThreadPriority(priority);
        runnable.run();
    }
}
