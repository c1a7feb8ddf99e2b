package app.horoscope

import java.lang.reflect.Field

/**
 * A [SuppressionBase] that uses [Throwable.addSuppressed] directly when the Android SDK
 * version is unknown or at least 19, and falls back to the base implementation otherwise.
 */
open class ThrowableSuppressor : SuppressionBase() {

    /**
     * If the version of the Android SDK is not known, or the version is known and is
     * equal to or greater than 19, then the [Throwable.addSuppressed] method is used,
     * otherwise the base implementation attaches the exception.
     *
     * @param cause the receiving Throwable object.
     * @param exception the Throwable object to be suppressed.
     */
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        // A null version counts as new enough, so the JDK method is also used off Android.
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    /**
     * Determines whether the Android SDK version is at least a certain value.
     * @param version the lowest Android SDK version required.
     * @return true if the Android SDK version is unknown, or equal to or greater than the
     * supplied version; false otherwise.
     */
    private fun isSdkAtLeast(version: Int): Boolean {
        val sdkVersion = SdkVersion.sdkVersion
        // Null here means the reflective lookup failed or gave no positive value.
        return sdkVersion == null || sdkVersion >= version
    }

    /**
     * The object initializes once, on first access, so the reflection runs at most once per
     * process.
     */
    private object SdkVersion {
        // Read reflectively so this also works where android.os.Build is not available.
        @JvmField
        val sdkVersion: Int? = run {
            val version: Int? = try {
                val androidBuilderVersionClass: Class<*> =
                    Class.forName("android.os.Build\$VERSION")
                val sdkIntField: Field = androidBuilderVersionClass.getField("SDK_INT")
                // SDK_INT is static, so it is read with a null receiver; a non-Int value becomes
                // null.
                sdkIntField[null] as? Int
            } catch (e: Throwable) {
                null
            }
            // Zero or negative readings are treated as unknown, the same as a failed lookup.
            version?.takeIf { it > 0 }
        }
    }
}
