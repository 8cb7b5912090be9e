// Stand-in for the Play services base client (not the real library): binds the service that the
// intent named by B() reaches in this app's package, and gives it through y() once connected.
package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.f;

public abstract class k<T extends IInterface> implements a_2.f, ServiceConnection {
    private final Context context;
    private final f.b_2 connectedListener;
    private final f.c_2 connectionFailedListener;
    private T service;

    protected k(Context context, Looper looper, int serviceId, d_2 clientSettings, f.b_2 connectedListener,
            f.c_2 connectionFailedListener) {
        this.context = context;
        this.connectedListener = connectedListener;
        this.connectionFailedListener = connectionFailedListener;
    }

    /** The action of the intent that binds the service. */
    public abstract String B();

    /** Turns the bound binder into the service. */
    protected abstract T a(IBinder binder);

    /** The least service version needed; nothing checks one here. */
    public int m() {
        return 0;
    }

    public T y() {
        return y.a(service, "Not connected");
    }

    public void connect() {
        Intent intent = new Intent(B()).setPackage(context.getPackageName());
        if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            // 1: the service is missing.
            connectionFailedListener.onConnectionFailed(1);
        }
    }

    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = a(binder);
        connectedListener.onConnected();
    }

    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
