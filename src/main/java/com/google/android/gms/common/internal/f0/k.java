/*
 * Abstract call base whose a(Status) returns the given Status unchanged.
 */
package com.google.android.gms.common.internal.f0;

import com.google.android.gms.common.api.Status;

abstract class k extends j {
    public k(com.google.android.gms.common.api.f api) {
        super(api);
    }

    public com.google.android.gms.common.api.k a(Status status) {
        return status;
    }
}
