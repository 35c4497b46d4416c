/*
 * Carries raw image bytes; nothing here decodes or checks them.
 */
package com.drateto.core.response;


public class FinInfoImageResponse extends Response {
    public byte[] imageData;
}
