/*
 * Turns an install referrer string into a map from parameter name to decoded value, reading the
 * string as a URL query.
 */
package com.telteno.ms.tracking;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class OmnitureTracker {
    /** The install referrer's parameters (utm_source=...&utm_term=...), URL-decoded. */
    public static Map<String, String> parseReferrer(String referrer) {
        // The "?" prefix makes the whole string the query of a relative URI; getQueryParameter
        // gives the first decoded value per name. Example: utm_source=a%20b&utm_term=x gives
        // utm_source "a b" and utm_term "x".
        Uri uri = Uri.parse("?" + referrer);
        Map<String, String> parts = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            parts.put(name, uri.getQueryParameter(name));
        }
        return parts;
    }
}
