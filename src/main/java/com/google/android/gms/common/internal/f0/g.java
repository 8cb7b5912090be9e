/*
 * Service interface whose single call registers an f callback. a_2.a turns an IBinder into a g,
 * and the proxy a_3 writes the callbacks into a parcel from i() and sends it with code 1 through
 * c.
 */
package com.google.android.gms.common.internal.f0;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface g extends IInterface {
    void a(f callbacks);

    abstract class a_2 extends c.c.a.a.e.b.b_2 implements g {
        public static g a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder living in this process returns its own local object here, which avoids a
            // proxy.
            android.os.IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.ICommonService");
            if (iInterface instanceof g) {
                return (g) iInterface;
            }
            // The proxy is used when the binder is remote or the local object is not a g.
            return new a_3(binder);
        }

        protected a_2() {
            super(null);
        }

        public static class a_3 extends c.c.a.a.e.b.a_2 implements g {
            a_3(IBinder binder) {
                super(binder, "com.google.android.gms.common.internal.service.ICommonService");
            }

            public void a(f callbacks) {
                Parcel data = i();
                c.c.a.a.e.b.c_2.a(data, callbacks);
                c(1, data);
            }
        }
    }
}
