/*
 * Abstract base that adds nothing to the f.a_2 callback stub.
 */
package com.google.android.gms.common.internal.f0;

public abstract class a_2 extends f.a_2 {
}
