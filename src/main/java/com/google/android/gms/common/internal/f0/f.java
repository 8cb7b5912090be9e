/*
 * Callback interface that the service calls with one integer result. Its stub handles transaction
 * code 1 by reading an int, calling d, and writing no exception to reply.
 */
package com.google.android.gms.common.internal.f0;

import android.os.IInterface;
import android.os.Parcel;

public interface f extends IInterface {
    void d(int result);

    abstract class a_2 extends c.c.a.a.e.b.b_2 implements f {
        public a_2() {
            super("com.google.android.gms.common.internal.service.ICommonCallbacks");
        }

        protected boolean a(int code, Parcel data, Parcel reply, int flags) {
            switch (code) {
                case 1:
                    d(data.readInt());
                    reply.writeNoException();
                    return true;
                // Returning false reports the code as unhandled.
                default:
                    return false;
            }
        }
    }
}
