/*
 * Reads the code stored under the config's key; TextUtils.isEmpty treats null and "" alike, so
 * both give type 0 with a null code.
 */
package common;

import android.content.Context;
import android.text.TextUtils;

import com.telteno.ms.settings.ApplicationSettings;

public final class ActivationResolver {
    /** Type 2 with the activation code kept under the config's key, else type 0. */
    public static ActivationResult resolve(Context context, ActivationConfig config) {
        String code = ApplicationSettings.instance().getString(config.codeKey);
        return TextUtils.isEmpty(code) ? new ActivationResult(0, null) : new ActivationResult(2, code);
    }
}
