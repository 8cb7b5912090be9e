// Stand-in for the Play services result holder (not the real library): takes a call's result.
package com.google.android.gms.common.api.internal;

public interface d_2<R> {
    void a(R result);
}
