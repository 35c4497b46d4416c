/*
 * Adds an AddValueModel list to the status and message of Response.
 */
package com.drateto.core.response;

import com.drateto.core.AddValueModel;

import java.util.ArrayList;
import java.util.List;


public class AddValueResponse extends Response {
    public ArrayList<AddValueModel> list;
}
