/*
 * Defines a Binder callback with three one-way calls: report a result string, handshake, and
 * close. It also holds the stub and proxy that carry these calls between processes. A receiver
 * subclasses RequestCallbackStub, whose onTransact unpacks transaction codes 1, 2 and 3 into those
 * methods. A sender gets a RequestCallback from asInterface and calls methods that write the
 * interface token and arguments and send the matching code.
 */
package com.sdk.ipc.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 回调接口
 */
public interface RequestCallback extends IInterface {

	abstract class RequestCallbackStub extends Binder implements RequestCallback {

		public RequestCallbackStub(){
			// Registers this object under the descriptor that asInterface looks up and
			// enforceInterface checks.
			attachInterface(this, "com.onestore.ipc.common.ResultHandShake");
		}

		public static RequestCallback asInterface(IBinder b) {
			if (b == null) {
				return null;
			} else {
				IInterface iin = b.queryLocalInterface("com.onestore.ipc.common.ResultHandShake");
				// queryLocalInterface finds this stub only when the binder lives in the same
				// process. In any other case, calls go through HandShakeProxy.
				return iin != null && iin instanceof RequestCallback ? (RequestCallback) iin : new HandShakeProxy(b);
			}
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case 1:
					// Throws if the parcel's interface token does not match the descriptor.
					data.enforceInterface("com.onestore.ipc.common.ResultHandShake");
					this.reportResult(data.readString());
					return true;
				case 2:
					data.enforceInterface("com.onestore.ipc.common.ResultHandShake");
					this.handShake();
					return true;
				case 3:
					data.enforceInterface("com.onestore.ipc.common.ResultHandShake");
					this.close();
					return true;
				// Answers a descriptor query with the same string.
				case INTERFACE_TRANSACTION:
					reply.writeString("com.onestore.ipc.common.ResultHandShake");
					return true;
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static class HandShakeProxy implements RequestCallback {
			private IBinder remote;

			HandShakeProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void reportResult(String result) throws RemoteException {
				Parcel data = Parcel.obtain();

				try {
					data.writeInterfaceToken("com.onestore.ipc.common.ResultHandShake");
					data.writeString(result);
					// One-way with no reply parcel: the call returns without waiting for the
					// receiver. Codes 1, 2 and 3 must stay matched to the cases in onTransact.
					this.remote.transact(1, data, null, FLAG_ONEWAY);
				} finally {
					// Returns the pooled parcel even when transact throws.
					data.recycle();
				}

			}

			@Override
			public void handShake() throws RemoteException {
				Parcel data = Parcel.obtain();

				try {
					data.writeInterfaceToken("com.onestore.ipc.common.ResultHandShake");
					this.remote.transact(2, data, null, FLAG_ONEWAY);
				} finally {
					data.recycle();
				}

			}

			@Override
			public void close() throws RemoteException {
				Parcel data = Parcel.obtain();

				try {
					data.writeInterfaceToken("com.onestore.ipc.common.ResultHandShake");
					this.remote.transact(3, data, null, FLAG_ONEWAY);
				} finally {
					data.recycle();
				}

			}
		}
	}

	void reportResult(String result) throws RemoteException;

	void handShake() throws RemoteException;

	void close() throws RemoteException;
}
