package com.app.whitelist;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Package manager lookups for WhitelistChecker; an unknown uid or package gives an empty list.
 */
public class PackageLookup {

	/** The packages that run under the uid. */
	public static List<String> forUid(Context context, int uid) {
		// getPackagesForUid returns null for a uid with no package, and several packages can share
		// one uid.
		String[] packages = context.getPackageManager().getPackagesForUid(uid);
		return packages == null ? Collections.<String>emptyList() : Arrays.asList(packages);
	}

	/** The package that installed packageName. */
	public static List<String> forPackage(Context context, String packageName) {
		// getInstallerPackageName throws IllegalArgumentException for a package that is not
		// installed, so that case also gives an empty list.
		try {
			String installer = context.getPackageManager().getInstallerPackageName(packageName);
			return installer == null ? Collections.<String>emptyList() : Collections.singletonList(installer);
		} catch (IllegalArgumentException e) {
			return Collections.<String>emptyList();
		}
	}
}
