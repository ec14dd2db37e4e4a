package com.iap.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.sdk.ipc.common.RequestCallback;
import com.sdk.ipc.common.RequestExtra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IpcTest {

	private final List<Object> received = new ArrayList<>();

	/** A binder of another process's kind: it has no local interface, so asInterface gives a proxy. */
	private static IBinder remote(final Binder stub) {
		return new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return stub.transact(code, data, reply, flags);
			}
		};
	}

	private final ResultIap.ResultStub result = new ResultIap.ResultStub() {
		public void notifyStatus(String type, int statusCode, String message) {
			received.addAll(Arrays.asList(type, statusCode, message));
		}

		public void notifyCompleted(String statusCode) {
			received.add(statusCode);
		}
	};

	private final RequestCallback.RequestCallbackStub callback = new RequestCallback.RequestCallbackStub() {
		public void reportResult(String result) {
			received.add(result);
		}

		public void handShake() {
			received.add("handShake");
		}

		public void close() {
			received.add("close");
		}
	};

	@Test
	public void requestIapCallsArriveThroughItsProxy() throws Exception {
		RequestIap service = RequestIap.RequestStub.asInterface(new RequestIap.RequestStub() {
			public void sendRequest(String s1, RequestCallback cb, String s3, RequestExtra ext) {
				received.addAll(Arrays.asList(s1, cb, s3, ext.key, ext.value));
			}

			public String getResponse(String s1) {
				return "response to " + s1;
			}

			public Intent requestIntent(String s1, ResultIap cb, String s3) {
				received.add(cb);
				return new Intent(s1).putExtra("item", s3);
			}

			public void sendResult(String s1, ResultIap cb, String s3, String arg4) {
				received.addAll(Arrays.asList(s1, cb, s3, arg4));
			}

			public IBinder asBinder() {
				return this;
			}
		});
		service.sendRequest("bind", callback, "purchase", new RequestExtra("sku", "gems_6"));
		assertEquals(Arrays.asList("bind", callback, "purchase", "sku", "gems_6"), received);
		assertEquals("response to ping", service.getResponse("ping"));
		Intent intent = service.requestIntent("buy", result, "gems_6");
		assertEquals("buy", intent.getAction());
		assertEquals("gems_6", intent.getStringExtra("item"));
		received.clear();
		service.sendResult("key", result, "none", "{}");
		assertEquals(Arrays.asList("key", result, "none", "{}"), received);
	}

	@Test
	public void callbacksArriveThroughTheirProxies() throws Exception {
		ResultIap resultProxy = ResultIap.ResultStub.asInterface(remote(result));
		resultProxy.notifyStatus("pay", 3, "pending");
		resultProxy.notifyCompleted("0");

		final List<Object> saved = new ArrayList<>();
		SavingCallback saving = SavingCallback.SavingCallbackStub.asInterface(new SavingCallback.SavingCallbackStub() {
			public void notifySaved(ResultIap cb) {
				saved.add(cb);
			}

			public IBinder asBinder() {
				return this;
			}
		});
		saving.notifySaved(result);
		assertSame(result, saved.get(0));

		RequestCallback callbackProxy = RequestCallback.RequestCallbackStub.asInterface(remote(callback));
		callbackProxy.reportResult("ok");
		callbackProxy.handShake();
		callbackProxy.close();
		assertEquals(Arrays.asList("pay", 3, "pending", "0", "ok", "handShake", "close"), received);
	}
}
