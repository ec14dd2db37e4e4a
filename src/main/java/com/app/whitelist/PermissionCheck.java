package com.app.whitelist;

/**
 * Decides whether the app with this uid may use the service.
 */
public interface PermissionCheck {

	boolean isAllowed(int uid);
}
