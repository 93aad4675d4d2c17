/*
 * Holds process-wide key-value parameters and the message the app was opened with, in one lazily
 * created instance. parseIntent takes that message either from the "msg" query parameter of a
 * "comopen" URI or from the "OpenAppInfo" extra. The parameter map can be written to and read back
 * from the SharedPreferences file "GPARAM_DATA", where every value is kept as a string.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.common.common.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

public class GlobalParams {
    private Map<String, Object> params;
    private String openMessage;
    private static GlobalParams instance;
    private static String  PREFS_NAME ="GPARAM_DATA";

    private GlobalParams() {
        params = new HashMap<String,Object>();
        openMessage="";
    }

    public static GlobalParams getInstance(){
        if( instance == null){
            instance = new GlobalParams();
        }
        return instance;
    }

    public void parseIntent(Intent intent){
        // Cleared first so that a message from an earlier intent is not kept when this one carries
        // none.
        openMessage="";
        if (intent == null) return;
        if("comopen".equals(intent.getScheme())){

            // A null data string makes parseQuery throw; that failure, like any other here, is
            // caught and leaves the message empty.
            try {
                String schemeStr = intent.getDataString();
                Map<String, Object> param = parseQuery(schemeStr);
                if (param.containsKey("msg")) {
                    String paramStr = ConvertUtil.asString(param.get("msg"));
                    setOpenMessage(paramStr);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent.hasExtra("OpenAppInfo")) {
            String openStr = intent.getStringExtra("OpenAppInfo");
            setOpenMessage(openStr);
        }
    }

    /**
     * Merges stored entries into the map, replacing keys that are present and keeping the rest.
     * Values come back as strings, so a Number saved earlier is read back as its text.
     */
    public void loadFromPrefs(Context context){
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Map allMap = new HashMap();
        for (String key: prefs.getAll().keySet()) {
            String value = prefs.getString(key, "");
            allMap.put(key,value);
        }
        params.putAll(allMap);
    }


    public void setOpenMessage(String message){
        this.openMessage = message;
    }
    public void remove(String key){
        params.remove(key);
    }
    public void clear(){
        params.clear();
    }
    public String getOpenMessage(){
        return  openMessage;
    }
    public String getString(String key){
        Object obj = params.get(key);
        return ConvertUtil.asString(obj);
    }

    public void saveToPrefs(Context context){
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The file is cleared before writing, so keys removed from the map also disappear from
        // storage.
        SharedPreferences.Editor prefsEditor = prefs.edit().clear();

        for( String key : params.keySet()){
            Object obj = params.get(key);
            // Only text-like and numeric values are stored; any other type is left out of the file
            // and is gone after a reload.
            if(  obj instanceof String || obj instanceof Character || obj instanceof StringBuffer || obj instanceof Number ) {
                String value= ConvertUtil.asString(obj);
                if(value==null) value="";
                prefsEditor.putString(key, value);
            }
        }
        prefsEditor.apply();
    }

    public void put(String key, Object value){
        params.put(key, value);
    }

    public Object get(String key){
        return params.get(key);
    }

    /**
     * Takes everything after the first "?", or the whole string if there is none. It splits on "&"
     * and then on the first "=", so "a=1&b=x=y&c" gives a→"1" and b→"x=y" and drops "c". Values
     * are not URL-decoded, and a repeated key keeps its last value.
     */
    public Map<String,Object> parseQuery(String query){
        int begin = query.indexOf("?");
        String paramStr = query.substring(begin + 1, query.length());
        DebugLog.log("scheme param:" + paramStr);
        Map<String,Object> map = new HashMap<String,Object>();
        String[] pairs = paramStr.split("&");
        for(int i=0;i<pairs.length;i++){
            String item = pairs[i];
            String[] pair = item.split("=", 2);
            if(pair.length == 2){
                map.put(pair[0],pair[1]);
            }
        }
        if(pairs.length == 0) {
            String item = paramStr;
            String[] pair = item.split("=", 2);
            if(pair.length == 2){
                map.put(pair[0],pair[1]);
            }
        }

        return map;
    }

    /**
     * Returns the live map, so changes made through it change the parameters themselves.
     */
    public Map<String, Object> getAll() {
        return params;
    }

    public void clearPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().clear().apply();
    }

}
