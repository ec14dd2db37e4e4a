/*
 * Decides whether a uid is allowed by looking up its packages with PackageLookup.forUid, then the
 * names PackageLookup.forPackage returns for each package, and accepting when any of those names
 * is in the allowed list. One approved uid is cached so a repeat call for it skips the lookups.
 */
package com.app.whitelist;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WhitelistChecker implements PermissionCheck {

	private final Context context;
	private final List<String> allowedPackages;
	// Remembers the last uid that passed the check
	private boolean initialized = false;
	private int approvedUid = -1;

	public WhitelistChecker(Context context, List<String> allowedPackages) {
		this.context = context;
		// The list is copied here, so later changes to the caller's list do not change which names
		// are accepted.
		this.allowedPackages = new ArrayList<String>(allowedPackages);
	}

	@Override
	public boolean isAllowed(int uid) {
		// Only one uid is cached, so approving a different uid replaces it.
		if (matchesApproved(uid)) {
			return true;
		}

		for (String packageName : PackageLookup.forUid(context, uid)) {
			for (String installerPackageName : PackageLookup.forPackage(context, packageName)) {
				for (String allowedPackage : allowedPackages) {
					if (allowedPackage.equals(installerPackageName)) {
						markApproved(uid);
						return true;
					}
				}
			}
		}

		return false;
	}

	private boolean matchesApproved(int uid) {
		return initialized && approvedUid == uid;
	}

	private void markApproved(int uid) {
		initialized = true;
		approvedUid = uid;
	}
}
