/*
 * Declares an empty public class with no fields or methods.
 */
package com.drateto.core.parser;

public class ParserStub {
}
