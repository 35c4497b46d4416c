/*
 * Converts JSON text into nested HashMaps and Lists: objects become maps, arrays of objects become
 * lists of maps, and every other value stays in string form. parseF10V2 and parseF10V2WithFormat
 * read the first token to decide whether to fill response.info or response.infos. The WithFormat
 * variants pass apiUrl down through every level and, for "/fndnav", reformat three named scalar
 * keys to four decimals. Keys with null or empty nested values are dropped, and empty inputs give
 * an empty response or null.
 */
package com.drateto.core.parser;

import android.text.TextUtils;

import com.drateto.core.response.F10V2Response;
import com.drateto.core.util.FormatUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class F10V2Parser {
    public static F10V2Response parseF10V2(String json) throws JSONException {

        F10V2Response response = new F10V2Response();

        // Null, "", "{}" or "[]" return a response with both info and infos null.
        if (isEmptyJson(json)){
            return response;
        }

        JSONTokener jsonParser = new JSONTokener(json);
        // nextValue reads only the first value; a scalar at the top level, such as a bare number,
        // fills neither field.
        Object curValue = jsonParser.nextValue();
        if (curValue instanceof JSONObject){
            // The whole string is parsed again here; the tokener above serves only to detect the
            // type.
            response.info =  parseToMap(json);
        }else if (curValue instanceof JSONArray){
            response.infos =  parseToMapList(json);
        }

        return response;

    }

    public static F10V2Response parseF10V2WithFormat(String json, String apiUrl) throws JSONException {

        F10V2Response response = new F10V2Response();

        if (isEmptyJson(json)){
            return response;
        }

        JSONTokener jsonParser = new JSONTokener(json);
        Object curValue = jsonParser.nextValue();
        if (curValue instanceof JSONObject){
            response.info =  parseToMapWithFormat(json,apiUrl);
        }else if (curValue instanceof JSONArray){
            response.infos =  parseToMapListWithFormat(json,apiUrl);
        }

        return response;

    }

    public static HashMap<String, Object> parseToMap(String json) throws JSONException {
        if (isEmptyJson(json)){
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();

        JSONObject jo = new JSONObject(json);
        Iterator<String> iterator = jo.keys();
        while(iterator.hasNext()){
            String key = iterator.next();
            // Keys whose value is JSON null are left out of the map instead of being stored as
            // null.
            if(key == null || key.equals("") || jo.isNull(key)){
                continue;
            }
            // optString turns nested objects and arrays back into JSON text, which is re-parsed
            // below. Numbers and booleans become their string form, so 1.5 becomes "1.5".
            String value = jo.optString(key, null);
            Object realValue = value;

            // An empty string, "{}" or "[]" value drops the key completely.
            if (isEmptyJson(value)){
                continue;
            }

            JSONTokener jsonParser = new JSONTokener(value);
            // A JSON string value whose text is itself object or array text is also turned into a
            // map or list here, because optString returns that text unchanged.
            Object curValue = jsonParser.nextValue();
            if (curValue instanceof JSONObject){
                // Recursion depth follows the nesting depth of the input.
                realValue =  parseToMap(value);
            }else if (curValue instanceof JSONArray){
                realValue =  parseToMapList(value);
            }
            map.put(key, realValue);
        }
        return map;
    }

    public static HashMap<String, Object> parseToMapWithFormat(String json, String apiUrl) throws JSONException {
        if (isEmptyJson(json)){
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();

        JSONObject jo = new JSONObject(json);
        Iterator<String> iterator = jo.keys();
        while(iterator.hasNext()){
            String key = iterator.next();
            if(key == null || key.equals("") || jo.isNull(key)){
                continue;
            }
            String value = jo.optString(key, null);
            Object realValue = value;

            if (isEmptyJson(value)){
                continue;
            }

            JSONTokener jsonParser = new JSONTokener(value);
            Object curValue = jsonParser.nextValue();
            if (curValue instanceof JSONObject){
                realValue =  parseToMapWithFormat(value,apiUrl);
            }else if (curValue instanceof JSONArray){
                realValue =  parseToMapListWithFormat(value,apiUrl);
            }else if ("/fndnav".equals(apiUrl)){//基金净值固定用4位小数
                if (key.equals("ACCUNITNAV")
                        || key.equals("UNITNAV")
                        || key.equals("GROWRATE")
                ){
                    realValue = FormatUtility.format(value, 4);
                }
            }
            map.put(key, realValue);
        }
        return map;
    }

    public static List<HashMap<String, Object>> parseToMapList(String json) throws JSONException {
        if (isEmptyJson(json)){
            return null;
        }
        List<HashMap<String, Object>> list = new ArrayList<>();

        JSONArray infos = new JSONArray(json);
        for (int i = 0; i < infos.length(); i++) {
            HashMap<String, Object> map = new HashMap<>();
            // getJSONObject throws if an element is not an object, so an array of plain numbers or
            // strings cannot be parsed here.
            JSONObject info = infos.getJSONObject(i);
            Iterator<String> iterator = info.keys();
            while(iterator.hasNext()){
                String key = iterator.next();
                if(key == null || key.equals("") || info.isNull(key)){
                    continue;
                }
                String value = info.optString(key, null);

                Object realValue = value;

                if (isEmptyJson(value)){
                    continue;
                }

                JSONTokener jsonParser = new JSONTokener(value);
                Object curValue = jsonParser.nextValue();
                if (curValue instanceof JSONObject){
                    realValue =  parseToMap(value);
                }else if (curValue instanceof JSONArray){
                    realValue =  parseToMapList(value);
                }
                map.put(key, realValue);
            }

            // A map is added even when all its keys were skipped, so the list length always equals
            // the array length.
            list.add(map);
        }
        return list;
    }

    public static List<HashMap<String, Object>> parseToMapListWithFormat(String json, String apiUrl) throws JSONException {
        if (isEmptyJson(json)){
            return null;
        }
        List<HashMap<String, Object>> list = new ArrayList<>();

        JSONArray infos = new JSONArray(json);
        for (int i = 0; i < infos.length(); i++) {
            HashMap<String, Object> map = new HashMap<>();
            JSONObject info = infos.getJSONObject(i);
            Iterator<String> iterator = info.keys();
            while(iterator.hasNext()){
                String key = iterator.next();
                if(key == null || key.equals("") || info.isNull(key)){
                    continue;
                }
                String value = info.optString(key, null);

                Object realValue = value;

                if (isEmptyJson(value)){
                    continue;
                }

                JSONTokener jsonParser = new JSONTokener(value);
                Object curValue = jsonParser.nextValue();
                if (curValue instanceof JSONObject){
                    realValue =  parseToMapWithFormat(value, apiUrl);
                }else if (curValue instanceof JSONArray){
                    realValue =  parseToMapListWithFormat(value,apiUrl);
                }else if ("/fndnav".equals(apiUrl)){//基金净值固定用4位小数
                    if (key.equals("ACCUNITNAV")
                            || key.equals("UNITNAV")
                            || key.equals("GROWRATE")
                    ){
                        realValue = FormatUtility.format(value, 4);
                    }
                }
                map.put(key, realValue);
            }

            list.add(map);
        }
        return list;
    }


    /**
     * Only the exact texts "{}" and "[]" count as empty; a variant with spaces, such as "{ }", is
     * parsed normally and produces an empty map.
     */
    private static boolean isEmptyJson(String json){
        return TextUtils.isEmpty(json) || "{}".equals(json) || "[]".equals(json);
    }
}
