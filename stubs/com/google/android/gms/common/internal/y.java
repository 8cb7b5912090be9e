// Stand-in for the Play services Preconditions (not the real library).
package com.google.android.gms.common.internal;

public final class y {
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
