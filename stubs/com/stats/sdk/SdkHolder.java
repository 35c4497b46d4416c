// Stand-in for an outside statistics SDK's holder (com.stats.sdk.SdkHolder): the one instance the
// application keeps; it collects and sends nothing.
package com.stats.sdk;

public final class SdkHolder {

    public static final SdkHolder sdk = new SdkHolder();

    private SdkHolder() {
    }
}
