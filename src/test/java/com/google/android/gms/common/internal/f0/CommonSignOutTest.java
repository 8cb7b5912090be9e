/*
 * Runs the sign-out call against a local Binder that Robolectric returns for the START intent. Its
 * onTransact checks the ICommonService token, takes the callbacks binder from the request and
 * answers at once with transaction 1 carrying STATUS. The returned result stays empty until the
 * main looper runs, so the status reaches it only through the main thread.
 */
package com.google.android.gms.common.internal.f0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.g;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Common API sign-out reaches the bound service and gives back its status. */
@RunWith(RobolectricTestRunner.class)
public class CommonSignOutTest {

	/**
	 * Whatever code the Binder sends; the test checks only that it comes back unchanged.
	 */
	private static final int STATUS = 16;

	@Test
	public void signOutGivesTheServiceStatus() {
		Application app = RuntimeEnvironment.getApplication();
		Binder service = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				// Every incoming transaction is treated as the sign-out request, whatever its
				// code.
				data.enforceInterface("com.google.android.gms.common.internal.service.ICommonService");
				IBinder callbacks = data.readStrongBinder();
				Parcel d = Parcel.obtain();
				Parcel r = Parcel.obtain();
				d.writeInterfaceToken("com.google.android.gms.common.internal.service.ICommonCallbacks");
				d.writeInt(STATUS);
				callbacks.transact(1, d, r, 0);
				// Writes an empty exception header, so the caller's reply reads as success.
				reply.writeNoException();
				return true;
			}
		};
		Intent intent = new Intent("com.google.android.gms.common.service.START").setPackage(app.getPackageName());
		// Robolectric hands this binder to a bindService call with an equal intent.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, "x.Common"), service);

		f client = new f(app, b_2.c);
		client.connect();
		g<Status> result = b_2.d.a(client);
		assertNull(result.get());
		// Runs what the callback posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(STATUS, result.get().getStatusCode());
	}
}
