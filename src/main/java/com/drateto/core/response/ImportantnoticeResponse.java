/*
 * Adds an Importantnotice list to the status and message from Response.
 */
package com.drateto.core.response;

import com.drateto.core.Importantnotice;

import java.util.ArrayList;
import java.util.List;


public class ImportantnoticeResponse extends Response {
    public ArrayList<Importantnotice> list;
}
