/*
 * Two-valued mode with no behaviour carried by the enum itself.
 */
package com.drateto.core.config;


public enum HttpChangeMode {
    DEFAULT, NO_PING
}
