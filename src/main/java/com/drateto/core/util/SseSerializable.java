package com.drateto.core.util;

import java.io.Serializable;

/**
 * Marker for the SDK's classes that may be kept or passed on in serialized form.
 */
public interface SseSerializable extends Serializable {
}
