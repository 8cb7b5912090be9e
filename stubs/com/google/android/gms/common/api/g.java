// Stand-in for the Play services PendingResult (not the real library): holds a call's result once it has come.
package com.google.android.gms.common.api;

public abstract class g<R extends k> {
    protected R result;

    /** The result, or null while it has not come. */
    public R get() {
        return result;
    }
}
