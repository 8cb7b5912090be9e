/*
 * Starts a call whose client work registers a callback with the connected service. The nested a_2
 * turns the integer status code it receives into a Status for the pending call.
 */
package com.google.android.gms.common.internal.f0;

import com.google.android.gms.common.api.Status;

public final class d_2 implements c_2 {
    public final com.google.android.gms.common.api.g<Status> a(com.google.android.gms.common.api.f api) {
        return api.a(new i(this, api));
    }

    /**
     * Passed by i as the service callback; it bridges raw codes to the call.
     */
    static final class a_2 extends com.google.android.gms.common.internal.f0.a_2 {
        private final com.google.android.gms.common.api.internal.d_2<Status> callback;

        public a_2(com.google.android.gms.common.api.internal.d_2<Status> callback) {
            this.callback = callback;
        }

        public final void d(int statusCode) {
            callback.a(new Status(statusCode));
        }
    }
}
