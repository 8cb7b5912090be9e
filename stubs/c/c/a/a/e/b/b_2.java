// Stand-in for the Play services binder stub base (not the real library).
package c.c.a.a.e.b;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class b_2 extends Binder implements IInterface {
    protected b_2(String descriptor) {
        attachInterface(this, descriptor);
    }

    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Unlike Play services, system codes never reach super.onTransact here.
        data.enforceInterface(getInterfaceDescriptor());
        return a(code, data, reply, flags);
    }

    protected abstract boolean a(int code, Parcel data, Parcel reply, int flags) throws RemoteException;
}
