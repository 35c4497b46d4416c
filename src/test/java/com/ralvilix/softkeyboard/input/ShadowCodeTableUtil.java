package com.ralvilix.softkeyboard.input;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for the native softKeyboard library that CodeTableUtil loads (no such library on
 * this machine): the library is not loaded, and every code table maps each key to itself.
 */
@Implements(CodeTableUtil.class)
public class ShadowCodeTableUtil {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String nativeGenCodeTableSeed(int seed) {
        return String.valueOf(seed);
    }

    @Implementation
    protected static String nativeGenCodeTable(String seed) {
        return "0123456789";
    }

    @Implementation
    protected static char nativeParseCode(char text, String codeTable) {
        return text;
    }
}
