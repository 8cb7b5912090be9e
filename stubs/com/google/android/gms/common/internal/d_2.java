// Stand-in for the Play services ClientSettings (not the real library): no settings are needed here.
package com.google.android.gms.common.internal;

public final class d_2 {
}
