// Stand-in for the Play services parcel helper (not the real library).
package c.c.a.a.e.b;

import android.os.IInterface;
import android.os.Parcel;

public final class c_2 {
    public static void a(Parcel data, IInterface iInterface) {
        data.writeStrongBinder(iInterface.asBinder());
    }
}
