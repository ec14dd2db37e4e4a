/*
 * Callback interface the IAP side uses to report progress: notifyStatus is code 1 and
 * notifyCompleted is code 2, both sent one-way. The stub constructor attaches itself under the
 * descriptor, so in the same process asInterface returns the stub itself rather than a proxy. In
 * other processes calls go through ResultProxy.
 */
package com.iap.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ResultIap extends IInterface {
	public void notifyStatus(String callKey, int statusCode, String message) throws RemoteException;
	public void notifyCompleted(String callKey) throws RemoteException;

	public static abstract class ResultStub extends Binder implements ResultIap {
		
		public ResultStub() {
			// Registering under the descriptor makes queryLocalInterface return this object, so
			// calls in the same process skip parceling.
			attachInterface(this, "com.onestore.ipc.iap.ResultIap");
		}

		public static ResultIap asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iInterface = obj.queryLocalInterface("com.onestore.ipc.iap.ResultIap");
			if (iInterface != null && iInterface instanceof ResultIap) {
				return (ResultIap) iInterface;
			}
			return new ResultProxy(obj);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString("com.onestore.ipc.iap.ResultIap");
				return true;
				
			case 1: {
				data.enforceInterface("com.onestore.ipc.iap.ResultIap");
				// Reads callKey, the status int and the message in the same order notifyStatus in
				// the proxy writes them.
				notifyStatus(data.readString(), data.readInt(),
						data.readString());
				// No reply is written because the proxy sends this call one-way with a null reply
				// parcel.
				return true;
			}
			
			case 2: {
				data.enforceInterface("com.onestore.ipc.iap.ResultIap");
				notifyCompleted(data.readString());
				return true;
			}
			
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		/**
		 * Proxy methods pass FLAG_ONEWAY, so they return at once and never see remote
		 * exceptions.
		 */
		private static class ResultProxy implements ResultIap {
			private IBinder remote;

			ResultProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void notifyStatus(String callKey, int statusCode, String message) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.onestore.ipc.iap.ResultIap");
					data.writeString(callKey);
					data.writeInt(statusCode);
					data.writeString(message);
					this.remote.transact(1, data, null, FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}

			@Override
			public void notifyCompleted(String callKey) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.onestore.ipc.iap.ResultIap");
					data.writeString(callKey);
					this.remote.transact(2, data, null, FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
		}
	}
}
