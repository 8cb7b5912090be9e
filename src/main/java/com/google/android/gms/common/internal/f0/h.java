/*
 * Client builder registered in b_2. Its a ignores apiOptions and builds an e from the context,
 * looper, settings and both listeners.
 */
package com.google.android.gms.common.internal.f0;

import android.content.Context;
import android.os.Looper;

final class h extends com.google.android.gms.common.api.a_2.a_3 {
    public final com.google.android.gms.common.api.a_2.f a(Context context, Looper looper,
            com.google.android.gms.common.internal.d_2 clientSettings, Object apiOptions,
            com.google.android.gms.common.api.f.b_2 connectedListener,
            com.google.android.gms.common.api.f.c_2 connectionFailedListener) {
        return new e(context, looper, clientSettings,  connectedListener, connectionFailedListener);
    }
}
