package app.payload;

import android.content.pm.PackageManager;

/** What SmsBlockFilter.buildUserAgent reads of the app's package. */
public interface PackageContext {
    String getPackageName();

    PackageManager getPackageManager();
}
