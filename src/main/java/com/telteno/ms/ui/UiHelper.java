/*
 * Static helpers for screens: setting action bar titles, opening a URL in another app, and
 * checking an app operation for this app by reflection.
 */
package com.telteno.ms.ui;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import com.telteno.ms.telteno_pc.R;

public final class UiHelper {
    /** Shows the action bar with the app's name. */
    public static void humanlyConfigureActionbar(Activity activity) {
        // Needs an activity whose theme has an action bar, since getActionBar is null otherwise.
        activity.getActionBar().show();
        activity.getActionBar().setTitle(R.string.app_name);
    }

    /** Puts the screen's own label under the app's name. */
    public static void setActionbarHint(Activity activity) {
        // The subtitle is the activity's title, which by default is its manifest label.
        activity.getActionBar().setSubtitle(activity.getTitle());
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Whether the app operation named as AppOpsManager's constant (OP_POST_NOTIFICATION) is allowed
     * for this app. The constant and the check that takes it are hidden, so both are looked up.
     */
    public static boolean checkOp(Context context, String opName) throws ReflectiveOperationException {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Reads the named public static int, for example OP_POST_NOTIFICATION; a name
        // AppOpsManager lacks throws NoSuchFieldException, which the caller must handle as a
        // ReflectiveOperationException.
        int op = AppOpsManager.class.getField(opName).getInt(null);
        // Passes this app's uid and package; checkOpNoThrow returns a mode rather than throwing
        // when the operation is denied.
        Object mode = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class)
                .invoke(appOps, op, Process.myUid(), context.getPackageName());
        // Only MODE_ALLOWED gives true; ignored, errored and default modes all give false.
        return (Integer) mode == AppOpsManager.MODE_ALLOWED;
    }
}
