/*
 * Adds a list of ConvertibleBoundItem entries, held in the items field, to Response.
 */
package com.drateto.core.response;

import com.drateto.core.bean.quote.ConvertibleBoundItem;

import java.util.ArrayList;
import java.util.List;


public class ConvertibleBoundResponse extends Response {
    public ArrayList<ConvertibleBoundItem> items;
}
