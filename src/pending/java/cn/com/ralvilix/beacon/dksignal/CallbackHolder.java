package cn.com.ralvilix.beacon.dksignal;

/**
 * Wraps a single MarkerEntry; the field is package-private and mutable.
 */
public final class CallbackHolder {
    MarkerEntry entry;

    CallbackHolder(MarkerEntry entry) {
        this.entry = entry;
    }
}
