// Stand-in for the Play services Status (not the real library): a result holding a status code.
package com.google.android.gms.common.api;

public final class Status implements k {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
