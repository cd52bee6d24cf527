/*
 * Defaults for a log query; SmsLogContract reuses both, so the two logs list the same way.
 */
package app.payload;

/** The call log's columns: c0 the number, c1 the name, c2 the time in milliseconds. */
final class CallLogContract {
  static final String[] DEFAULT_PROJECTION = { "_id", "c0", "c1", "c2" };
  /** Newest first. */
  static final String DEFAULT_SORT_ORDER = "c2 DESC";
}
