/*
 * An immutable type and code from ActivationResolver; the code is null whenever the type is 0.
 */
package common;

public final class ActivationResult {
    /** 2 when an activation code is kept, 0 when none is. */
    public final int type;
    public final String code;

    public ActivationResult(int type, String code) {
        this.type = type;
        this.code = code;
    }
}
