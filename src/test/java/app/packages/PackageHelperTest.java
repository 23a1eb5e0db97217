/*
 * Exercises PackageHelper against Robolectric's package manager for the test app's own package:
 * package and application info, label and icon, permission checks and uid ownership. It then
 * checks the instant-app answer and how InstantAppChecker caches it per application context.
 */
package app.packages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PackageHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();
    private final PackageHelper helper = new PackageHelper(app);

    @Test
    public void answersThroughThePackageManager() throws Exception {
        assertEquals(pkg, helper.getPackageInfo(pkg, 0).packageName);
        assertEquals(pkg, helper.getApplicationInfo(pkg, 0).packageName);
        // An unknown package name comes back as NameNotFoundException rather than null.
        assertThrows(PackageManager.NameNotFoundException.class, () -> helper.getApplicationInfo("no.such.app", 0));
        assertEquals("Sexy Dancer", helper.getApplicationLabel(pkg).toString());
        assertEquals("Sexy Dancer", helper.getApplicationLabelAndIcon(pkg).first.toString());
        assertNotNull(helper.getApplicationLabelAndIcon(pkg).second);
        // Only CAMERA is granted, so READ_CONTACTS is denied by both the calling check and the
        // package check.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(PackageManager.PERMISSION_GRANTED, helper.checkCallingPermission(Manifest.permission.CAMERA));
        assertEquals(PackageManager.PERMISSION_DENIED, helper.checkCallingPermission(Manifest.permission.READ_CONTACTS));
        assertEquals(PackageManager.PERMISSION_DENIED, helper.checkPackagePermission(Manifest.permission.READ_CONTACTS, pkg));
        assertTrue(helper.checkPackageForUid(Process.myUid(), pkg));
        // Ownership is tied to the exact uid; the next uid up does not own the package.
        assertFalse(helper.checkPackageForUid(Process.myUid() + 1, pkg));
    }

    @Test
    public void instantAppAnswerCachedPerApplicationContext() throws Exception {
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo;
        // PRIVATE_FLAG_INSTANT is a hidden constant, so it is read by reflection and set on the
        // package manager's mutable record for this package.
        int instant = ReflectionHelpers.getStaticField(ApplicationInfo.class, "PRIVATE_FLAG_INSTANT");
        info.privateFlags |= instant;
        assertTrue(helper.isCallerInstantApp());
        // With the flag cleared, the checker still answers true for app, reusing the answer it
        // worked out while the flag was set.
        info.privateFlags &= ~instant;
        assertTrue(InstantAppChecker.isInstantApp(app));
        // A wrapper that names itself as its own application context is a separate cache key. Its
        // answer is worked out fresh from the cleared flag and comes out false.
        Context other = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        assertFalse(InstantAppChecker.isInstantApp(other));
    }
}
