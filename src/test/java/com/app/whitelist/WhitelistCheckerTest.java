/*
 * Robolectric test of WhitelistChecker on a shadowed package manager: a uid whose package came
 * from a listed installer, one from an unlisted installer, a uid with no packages, then a second
 * check once the first uid has lost its packages.
 */
package com.app.whitelist;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WhitelistCheckerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Registers the package, maps the uid to it and records its installer, the data PackageLookup
	 * reads.
	 */
	private void install(int uid, String packageName, String installer) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		PackageManager pm = context.getPackageManager();
		shadowOf(pm).installPackage(info);
		shadowOf(pm).setPackagesForUid(uid, packageName);
		pm.setInstallerPackageName(packageName, installer);
	}

	@Test
	public void aUidInstalledByAListedInstallerPassesAndIsRemembered() {
		install(10001, "com.example.game", "com.android.vending");
		install(10002, "com.example.other", "com.example.sideloader");
		WhitelistChecker checker = new WhitelistChecker(context, Arrays.asList("com.android.vending"));

		assertTrue(checker.isAllowed(10001));
		assertFalse(checker.isAllowed(10002));
		assertFalse(checker.isAllowed(10003));
		// Removes the uid's packages, so a fresh lookup finds none; the test expects the earlier
		// true to stand.
		shadowOf(context.getPackageManager()).setPackagesForUid(10001);
		assertTrue(checker.isAllowed(10001));
	}
}
