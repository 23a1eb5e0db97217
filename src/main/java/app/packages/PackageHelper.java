/*
 * Wraps a Context's PackageManager and permission checks to look up package metadata and to answer
 * questions about a calling uid. Most methods delegate in a single call. checkPackageForUid and
 * isCallerInstantApp choose their path by platform version. isCallerInstantApp also checks whether
 * the caller is this process, in which case it reuses InstantAppChecker's cache.
 */
package app.packages;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;

import androidx.core.util.Pair;

import com.google.android.gms.common.util.PlatformVersion;

public class PackageHelper {
    protected final Context context;

    public PackageHelper(Context context) {
        this.context = context;
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public int checkCallingPermission(String str) {
        // During an IPC this checks the caller; otherwise it checks this app itself. The result is
        // PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        return this.context.checkCallingOrSelfPermission(str);
    }

    public int checkPackagePermission(String str, String str2) {
        // Arguments follow PackageManager.checkPermission: first the permission name, then the
        // package name.
        return this.context.getPackageManager().checkPermission(str, str2);
    }

    public final boolean checkPackageForUid(int i, String str) {
        if (PlatformVersion.isAtLeastKitKat()) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) this.context.getSystemService("appops");
                if (appOpsManager == null) {
                    // This exception is not caught below, so a missing AppOps service propagates
                    // to the caller instead of returning false.
                    throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
                }
                // checkPackage throws SecurityException when the package does not belong to the
                // uid, and the catch turns that into false.
                appOpsManager.checkPackage(i, str);
                return true;
            } catch (SecurityException e) {
                return false;
            }
        }
        // Before KitKat, the uid's package list is scanned for an exact name match. A null name or
        // a null list, as for an unknown uid, gives false.
        String[] packagesForUid = this.context.getPackageManager().getPackagesForUid(i);
        if (str != null && packagesForUid != null) {
            for (String str2 : packagesForUid) {
                if (str.equals(str2)) {
                    return true;
                }
            }
        }
        return false;
    }

    public CharSequence getApplicationLabel(String packageName) throws PackageManager.NameNotFoundException {
        // Two lookups, both with flags 0. A NameNotFoundException from getApplicationInfo
        // propagates before any label is read.
        return this.context.getPackageManager().getApplicationLabel(this.context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    public Pair<CharSequence, Drawable> getApplicationLabelAndIcon(String str) throws PackageManager.NameNotFoundException {
        ApplicationInfo applicationInfo = this.context.getPackageManager().getApplicationInfo(str, 0);
        return Pair.create(this.context.getPackageManager().getApplicationLabel(applicationInfo), this.context.getPackageManager().getApplicationIcon(applicationInfo));
    }

    public boolean isCallerInstantApp() {
        // When the calling uid equals this process's uid, either because this process is calling
        // itself or because no IPC is in progress, the cached check is used.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantAppChecker.isInstantApp(this.context);
        }
        if (PlatformVersion.isAtLeastO()) {
            String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
            // If getNameForUid returns null for an unknown uid, the caller is reported as not an
            // instant app.
            if (nameForUid != null) {
                return this.context.getPackageManager().isInstantApp(nameForUid);
            }
            return false;
        }
        // Before Android O, a caller from another uid is always reported as not an instant app.
        return false;
    }
}
