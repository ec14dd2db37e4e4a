/* Stand-in for Google Play services' result type (a sign-in service). */
package com.google.android.gms.common.api;

public interface Result {
}
