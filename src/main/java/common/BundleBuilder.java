/*
 * Chains puts on one Bundle; each put returns the builder.
 */
package common;

import android.os.Bundle;
import android.os.Parcelable;

/** Builds a Bundle one value at a time. */
public class BundleBuilder {

    private final Bundle bundle = new Bundle();

    public BundleBuilder put(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    public BundleBuilder putLong(String key, long value) {
        bundle.putLong(key, value);
        return this;
    }

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    /**
     * Returns the builder's own Bundle, not a copy, so puts made after build change the Bundle
     * already handed out.
     */
    public Bundle build() {
        return bundle;
    }
}
