/* Stand-in for Google Play services' status (a sign-in service). */
package com.google.android.gms.common.api;

public class Status implements Result {

	public static final Status SUCCESS = new Status();
}
