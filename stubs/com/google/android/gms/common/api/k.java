// Stand-in for the Play services Result (not the real library): what a call gives back.
package com.google.android.gms.common.api;

public interface k {
}
