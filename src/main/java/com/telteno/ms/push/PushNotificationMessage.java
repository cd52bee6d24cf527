/*
 * An immutable title and text pair, both set only by the constructor.
 */
package com.telteno.ms.push;

/** A pushed message, as notification -48 shows it. */
public final class PushNotificationMessage {
    public final String title;
    public final String text;

    public PushNotificationMessage(String title, String text) {
        this.title = title;
        this.text = text;
    }
}
