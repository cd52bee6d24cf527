/*
 * Lets a provider call through only when the Binder caller's uid equals this process's uid,
 * checked through one shared instance. A call made outside a Binder transaction reports this
 * process's own uid, so local calls pass.
 */
package app.payload;

import android.os.Binder;
import android.os.Process;

/** Who is calling into the provider. */
final class caller {
  private static final caller INSTANCE = new caller();

  static caller getInstance() {
    return INSTANCE;
  }

  /** Only this app itself is allowed. */
  boolean isCallerAllowed() {
    return Binder.getCallingUid() == Process.myUid();
  }
}
