/*
 * Adds a NewShareDates list, named infos, to Response.
 */
package com.drateto.core.response;

import com.drateto.core.NewShareDates;

import java.util.ArrayList;
import java.util.List;


public class DatesResponse extends Response {
    public ArrayList<NewShareDates> infos;
}
