/*
 * Adds a list of plain strings, kept in info, to Response.
 */
package com.drateto.core.response;

import java.util.ArrayList;
import java.util.List;


public class HolidayResponse extends Response {
    public ArrayList<String> info;
}
