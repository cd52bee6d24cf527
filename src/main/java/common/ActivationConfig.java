/*
 * Names the ApplicationSettings key that ActivationResolver reads the activation code from:
 * DEFAULT uses SAFE_ACTIVATION_CODE, and the constructor takes any other key.
 */
package common;

import com.telteno.ms.settings.ApplicationSettings;

/** Where ActivationResolver looks for an activation code. */
public final class ActivationConfig {
    /** The activation code kept in the app's settings. */
    public static final ActivationConfig DEFAULT = new ActivationConfig(ApplicationSettings.Key.SAFE_ACTIVATION_CODE);

    public final ApplicationSettings.Key codeKey;

    public ActivationConfig(ApplicationSettings.Key codeKey) {
        this.codeKey = codeKey;
    }
}
