// Stand-in for the Play services CommonApi (not the real library): the sign-out call.
package com.google.android.gms.common.internal.f0;

import com.google.android.gms.common.api.Status;

public interface c_2 {
    com.google.android.gms.common.api.g<Status> a(com.google.android.gms.common.api.f api);
}
