package app.payload;

import android.content.ContentProvider;

/** The base of the blocker's content providers. */
public abstract class BaseProvider extends ContentProvider {
}
