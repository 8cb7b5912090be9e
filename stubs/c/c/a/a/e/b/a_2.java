// Stand-in for the Play services binder proxy base (not the real library).
package c.c.a.a.e.b;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class a_2 implements IInterface {
    private final IBinder a;
    private final String b;

    protected a_2(IBinder binder, String descriptor) {
        this.a = binder;
        this.b = descriptor;
    }

    public IBinder asBinder() {
        return a;
    }

    /** A new Parcel with the interface token written. */
    protected Parcel i() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(b);
        return data;
    }

    /** Sends the call, reads the reply's exception header and recycles both parcels. */
    protected void c(int code, Parcel data) {
        Parcel reply = Parcel.obtain();
        try {
            a.transact(code, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
