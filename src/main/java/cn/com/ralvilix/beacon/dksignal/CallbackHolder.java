package cn.com.ralvilix.beacon.dksignal;

/**
 * Wraps a single SignalMarkerHelper (the chart state it belongs to); the field is package-private and mutable.
 */
public final class CallbackHolder {
    SignalMarkerHelper entry;

    CallbackHolder(SignalMarkerHelper entry) {
        this.entry = entry;
    }
}
