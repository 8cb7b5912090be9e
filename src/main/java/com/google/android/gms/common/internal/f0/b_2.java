/*
 * Static holder that builds an API named "Common.API" from client builder h and key a, and exposes
 * a d_2 instance.
 */
package com.google.android.gms.common.internal.f0;

public final class b_2 {
    private static final com.google.android.gms.common.api.a_2.a_3<e, Object> b = new h();

    public static final com.google.android.gms.common.api.a_2.g<e> a = new com.google.android.gms.common.api.a_2.g<>();

    /**
     * Static fields initialise in textual order, so b and a are already set when this line runs.
     */
    public static final com.google.android.gms.common.api.a_2<Object> c = new com.google.android.gms.common.api.a_2<>("Common.API", b, a);

    public static final c_2 d = new d_2();
}
