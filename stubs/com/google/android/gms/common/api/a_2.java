// Stand-in for the Play services Api (not the real library): an API's name, the builder of its
// client and the client's key.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

public final class a_2<O> {
    private final a_3<?, O> builder;

    public a_2(String name, a_3<?, O> builder, g<?> key) {
        this.builder = builder;
    }

    public a_3<?, O> getClientBuilder() {
        return builder;
    }

    public abstract static class a_3<T extends f, O> {
        public abstract T a(Context context, Looper looper, com.google.android.gms.common.internal.d_2 clientSettings,
                O apiOptions, com.google.android.gms.common.api.f.b_2 connectedListener,
                com.google.android.gms.common.api.f.c_2 connectionFailedListener);
    }

    /** Any client. */
    public interface b_2 {
    }

    /** A client that connects to its service. */
    public interface f extends b_2 {
        void connect();
    }

    /** The key of a client. */
    public static final class g<C extends b_2> {
    }
}
