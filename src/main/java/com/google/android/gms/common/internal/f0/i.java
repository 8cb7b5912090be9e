/*
 * Call that registers, on a connected e's service, a d_2.a_2 wrapping itself as the callback.
 */
package com.google.android.gms.common.internal.f0;

final class i extends k {
    i(d_2 commonSignOutImpl, com.google.android.gms.common.api.f api) {
        super(api);
    }

    protected final void a(com.google.android.gms.common.api.a_2.b_2 anyClient) {
        ((e) anyClient).y().a(new d_2.a_2(this));
    }
}
