/*
 * Binder interface with one method, notifySaved, which passes a ResultIap listener to the other
 * side. Unlike ResultIap, this call is two-way: the proxy waits for the stub's reply and checks it
 * for exceptions. Transaction code 1 carries the call. asInterface returns a local object when
 * queryLocalInterface finds one, and otherwise wraps the binder in a proxy.
 */
package com.iap.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SavingCallback extends IInterface {

	public abstract void notifySaved(ResultIap resultListener) throws RemoteException;

	public static abstract class SavingCallbackStub extends Binder implements SavingCallback {

		public static SavingCallback asInterface(IBinder obj) {
			if (obj == null)
				return null;

			IInterface iInterface = obj.queryLocalInterface("com.onestore.ipc.iap.SavingCallbackRequestBinder");
			if (iInterface != null && iInterface instanceof SavingCallback) {
				return (SavingCallback) iInterface;
			}
			return new SavingCallbackProxy(obj);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			
			case INTERFACE_TRANSACTION:
				reply.writeString("com.onestore.ipc.iap.SavingCallbackRequestBinder");
				return true;
				
			case 1:
				data.enforceInterface("com.onestore.ipc.iap.SavingCallbackRequestBinder");
				// A null binder becomes a null listener, because ResultStub.asInterface returns
				// null for it.
				notifySaved(ResultIap.ResultStub
						.asInterface(data.readStrongBinder()));
				// The no-exception marker is needed because the proxy waits for the reply and
				// calls readException on it.
				reply.writeNoException();
				return true;
				
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class SavingCallbackProxy implements SavingCallback {
			private IBinder remote;

			SavingCallbackProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void notifySaved(ResultIap resultListener)
					throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.onestore.ipc.iap.SavingCallbackRequestBinder");
					parcel.writeStrongBinder(resultListener != null ? resultListener.asBinder()
							: null);
					// Flags of 0 make this a blocking call, so it returns only after the stub has
					// handled notifySaved.
					remote.transact(1, parcel, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					parcel.recycle();
				}
			}
		}
	}
}
