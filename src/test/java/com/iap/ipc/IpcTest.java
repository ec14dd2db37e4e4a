/*
 * Robolectric tests of the stub and proxy interfaces: each stub records its arguments into one
 * list, and calls made through asInterface are checked against it. The callback test wraps stubs
 * with remote so the calls go through proxies and transact before reaching the recording stubs.
 */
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

	/**
	 * JUnit makes a new test object per method, so each test starts with an empty list.
	 */
	private final List<Object> received = new ArrayList<>();

	/** A binder of another process's kind: it has no local interface, so asInterface gives a proxy. */
	private static IBinder remote(final Binder stub) {
		return new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				// Binder.transact hands the call to the stub's own onTransact.
				return stub.transact(code, data, reply, flags);
			}
		};
	}

	private final ResultIap.ResultStub result = new ResultIap.ResultStub() {
		public void notifyStatus(String type, int statusCode, String message) {
			// statusCode is boxed to an Integer, so it equals the 3 expected later.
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
		// Here the stub goes to asInterface as is, not wrapped by remote; asBinder returns the
		// stub itself.
		RequestIap service = RequestIap.RequestStub.asInterface(new RequestIap.RequestStub() {
			public void sendRequest(String bindKey, RequestCallback callback, String requestMethod, RequestExtra extra) {
				received.addAll(Arrays.asList(bindKey, callback, requestMethod, extra.key, extra.value));
			}

			public String getResponse(String message) {
				return "response to " + message;
			}

			public Intent requestIntent(String intentName, ResultIap result, String item) {
				received.add(result);
				return new Intent(intentName).putExtra("item", item);
			}

			public void sendResult(String callKey, ResultIap requestResult, String errorMessage, String resultParcelable) {
				received.addAll(Arrays.asList(callKey, requestResult, errorMessage, resultParcelable));
			}

			public IBinder asBinder() {
				return this;
			}
		});
		service.sendRequest("bind", callback, "purchase", new RequestExtra("sku", "gems_6"));
		// The callback object and both fields of the extra are expected in call order.
		assertEquals(Arrays.asList("bind", callback, "purchase", "sku", "gems_6"), received);
		assertEquals("response to ping", service.getResponse("ping"));
		// requestIntent records the ResultIap and returns an Intent with the given action and an
		// item extra.
		Intent intent = service.requestIntent("buy", result, "gems_6");
		assertEquals("buy", intent.getAction());
		assertEquals("gems_6", intent.getStringExtra("item"));
		// Drops the ResultIap that requestIntent added, so the next check sees only sendResult's
		// four values.
		received.clear();
		service.sendResult("key", result, "none", "{}");
		assertEquals(Arrays.asList("key", result, "none", "{}"), received);
	}

	@Test
	public void callbacksArriveThroughTheirProxies() throws Exception {
		ResultIap resultProxy = ResultIap.ResultStub.asInterface(remote(result));
		resultProxy.notifyStatus("pay", 3, "pending");
		resultProxy.notifyCompleted("0");

		// A separate list, so notifySaved does not disturb the final check of received.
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
		// The ResultIap reaching notifySaved must be the very object that was passed.
		assertSame(result, saved.get(0));

		RequestCallback callbackProxy = RequestCallback.RequestCallbackStub.asInterface(remote(callback));
		callbackProxy.reportResult("ok");
		callbackProxy.handShake();
		callbackProxy.close();
		// Seven entries: three from notifyStatus, one from notifyCompleted and three from the
		// request callback proxy, in call order.
		assertEquals(Arrays.asList("pay", 3, "pending", "0", "ok", "handShake", "close"), received);
	}
}
