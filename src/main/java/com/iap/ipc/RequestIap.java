/*
 * Binder IPC interface made of a stub that unpacks calls and a proxy that packs them. Transaction
 * codes 1 to 4 map to sendRequest, getResponse, requestIntent and sendResult. Codes 1 and 4 are
 * one-way: the proxy passes FLAG_ONEWAY with no reply parcel, and the stub writes nothing back.
 * Codes 2 and 3 return a value after a writeNoException marker. For every code, the stub must read
 * the arguments in exactly the order the proxy writes them, or the values shift.
 */
package com.iap.ipc;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.sdk.ipc.common.RequestCallback;
import com.sdk.ipc.common.RequestExtra;

public interface RequestIap extends IInterface {
	
	public abstract void sendRequest(String bindKey, RequestCallback callback, String requestMethod, RequestExtra extra) throws RemoteException;

	public abstract String getResponse(String message) throws RemoteException;

	public abstract Intent requestIntent(String intentName, ResultIap result, String item) throws RemoteException;

	public abstract void sendResult(String callKey, ResultIap requestResult, String errorMessage, String resultParcelable) throws RemoteException;

	public static abstract class RequestStub extends Binder implements RequestIap {
		public static RequestIap asInterface(IBinder obj) {
			if (obj == null)
				return null;
			// The descriptor must be the same string both sides use for writeInterfaceToken and
			// enforceInterface.
			IInterface iInterface = obj.queryLocalInterface("com.onestore.ipc.iap.RequestBinder");
			if (iInterface != null && iInterface instanceof RequestIap) {
				return (RequestIap) iInterface;
			}
			return new RequestProxy(obj);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// Answers the standard descriptor query with the same string used for the interface
			// tokens.
			case INTERFACE_TRANSACTION:
				reply.writeString("com.onestore.ipc.iap.RequestBinder");
				return true;
				
			case 1: {
				// enforceInterface checks the token the proxy wrote first and throws
				// SecurityException on a mismatch.
				data.enforceInterface("com.onestore.ipc.iap.RequestBinder");
				// The read order is bindKey, callback binder, requestMethod, then an int flag that
				// says whether a RequestExtra follows.
				sendRequest(
						data.readString(),
						RequestCallback.RequestCallbackStub.asInterface(data.readStrongBinder()),
						data.readString(),
						((data.readInt() != 0) ? RequestExtra.CREATOR.createFromParcel(data) : null));
				
				// No reply is written because the proxy sends this code one-way.
				return true;
			}
			
			case 2: {
				data.enforceInterface("com.onestore.ipc.iap.RequestBinder");
				String response = getResponse(data.readString());
				// The no-exception marker must come before the result, because the proxy calls
				// readException before it reads the string.
				reply.writeNoException();
				reply.writeString(response);
				return true;
			}
			case 3: {
				data.enforceInterface("com.onestore.ipc.iap.RequestBinder");
				Intent i = requestIntent(
						data.readString(),
						ResultIap.ResultStub.asInterface(
								data.readStrongBinder()), data
								.readString());
				reply.writeNoException();
				// A 1 or 0 marker tells the proxy whether an Intent follows, so a null result is
				// sent without a body.
				if (i != null) {
					reply.writeInt(1);
					i.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			
			case 4: {
				data.enforceInterface("com.onestore.ipc.iap.RequestBinder");
				sendResult(
						data.readString(),
						ResultIap.ResultStub
								.asInterface(data.readStrongBinder()),
						data.readString(), data.readString());
				return true;
			}
			
			default:
				// Unknown codes fall through to Binder's own handling.
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class RequestProxy implements RequestIap {
			private IBinder remote;

			RequestProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void sendRequest(String bindKey, RequestCallback callback,
					String requestMethod, RequestExtra extra) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.onestore.ipc.iap.RequestBinder");
					parcel.writeString(bindKey);
					// A null callback is sent as a null binder, which asInterface on the receiving
					// side turns back into null.
					parcel.writeStrongBinder((callback != null) ? callback.asBinder() : null);
					parcel.writeString(requestMethod);
					if (extra != null) {
						parcel.writeInt(1);
						extra.writeToParcel(parcel, 0);
					} else {
						parcel.writeInt(0);
					}
					// One-way: the call returns without waiting and a null reply parcel is allowed.
					this.remote.transact(1, parcel, null, FLAG_ONEWAY);
				} finally {
					// The parcel goes back to the pool in finally, so it is released even when
					// transact throws.
					parcel.recycle();
				}
			}

			@Override
			public String getResponse(String message) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.onestore.ipc.iap.RequestBinder");
					data.writeString(message);
					this.remote.transact(2, data, reply, 0);
					// Rethrows any exception the remote side recorded before the string is read.
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public Intent requestIntent(String intentName, ResultIap result,
					String item) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.onestore.ipc.iap.RequestBinder");
					data.writeString(intentName);
					data.writeStrongBinder((result != null) ? result.asBinder()
							: null);
					data.writeString(item);
					this.remote.transact(3, data, reply, 0);
					reply.readException();
					// Mirrors the stub's 1 or 0 marker: 0 returns null without reading an Intent.
					return ((0 != reply.readInt()) ? Intent.CREATOR
							.createFromParcel(reply) : null);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void sendResult(String callKey, ResultIap requestResult,
					String errorMessage, String resultParcelable) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.onestore.ipc.iap.RequestBinder");
					data.writeString(callKey);
					data.writeStrongBinder((requestResult != null) ? requestResult
							.asBinder() : null);
					data.writeString(errorMessage);
					data.writeString(resultParcelable);
					// One-way like sendRequest, so the call returns without waiting and does not
					// get remote exceptions.
					this.remote.transact(4, data, null, FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
		}
	}
}
