/*
 * One untyped key-value map and a list of such maps.
 */
package com.drateto.core.response;

import java.util.HashMap;
import java.util.List;


public class F10V2Response extends Response {
    public HashMap<String, Object> info;
    public List<HashMap<String, Object>> infos;
}
