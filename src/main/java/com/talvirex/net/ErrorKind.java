/*
 * Failure kinds passed as errCode to ResultCallback.onResult.
 */
package com.talvirex.net;

public enum ErrorKind {
    NO_CONNECTION, NO_RESPONSE, FLAG_ERROR, EMPTY_DATA, DECRYPT_FAILURE, DECOMPRESS_FAILURE,
}
