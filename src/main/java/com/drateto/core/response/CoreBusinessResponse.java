/*
 * Adds a CoreBusiness list to the fields inherited from Response.
 */
package com.drateto.core.response;

import com.drateto.core.CoreBusiness;

import java.util.ArrayList;
import java.util.List;


public class CoreBusinessResponse extends Response {
    public ArrayList<CoreBusiness> list;
}
