/*
 * Client for the common service. The constructor forwards a fixed 39 with the settings and both
 * listeners. B gives the start action, A gives the interface descriptor, and a(IBinder) wraps the
 * bound binder through g.a_2.a.
 */
package com.google.android.gms.common.internal.f0;

import android.content.Context;
import android.os.IBinder;
import android.os.Looper;

public class e extends com.google.android.gms.common.internal.k<g> {
    public e(Context context, Looper looper, com.google.android.gms.common.internal.d_2 clientSettings,
             com.google.android.gms.common.api.f.b_2 connectedListener,
             com.google.android.gms.common.api.f.c_2 connectionFailedListener) {
        super(context, looper, 39, clientSettings, connectedListener, connectionFailedListener);
    }

    public String B() {
        return "com.google.android.gms.common.service.START";
    }

    protected String A() {
        return "com.google.android.gms.common.internal.service.ICommonService";
    }

    /**
     * Returns null for a null binder, since g.a_2.a does.
     */
    protected g a(IBinder service) {
        return g.a_2.a(service);
    }

    public int m() {
        return super.m();
    }
}
