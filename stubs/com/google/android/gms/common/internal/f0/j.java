// Stand-in for the Play services API call base (not the real library): made on a connected client,
// the call is its own pending result and takes its result through a(Object).
package com.google.android.gms.common.internal.f0;

import com.google.android.gms.common.api.Status;

public abstract class j extends com.google.android.gms.common.api.g<Status>
        implements com.google.android.gms.common.api.internal.d_2 {
    public j(com.google.android.gms.common.api.f api) {
    }

    /** The call itself, made on the client. */
    protected abstract void a(com.google.android.gms.common.api.a_2.b_2 client);

    /** The result to give when the call cannot be made. */
    public abstract com.google.android.gms.common.api.k a(Status status);

    public void a(Object result) {
        this.result = (Status) result;
    }

    public void run(com.google.android.gms.common.api.a_2.b_2 client) {
        a(client);
    }

    public void fail(Status status) {
        a(a(status));
    }
}
