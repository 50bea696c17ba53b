/*
 * JSON helpers: one serializes any object with fastjson, and the other turns a string map into a
 * JSON object string.
 */
package com.obtenex.lib.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static String toJsonString(Object object) {
        // Null String fields are written as "" and null numbers as 0 instead of being omitted.
        return JSON.toJSONString(object,SerializerFeature.WriteNullStringAsEmpty,SerializerFeature.WriteNullNumberAsZero);
    }

    public static String mapToJson(HashMap<String,String> map){
        String json = "";
        // A null or empty map yields "", not "{}".
        if (map!=null&&!map.isEmpty()){
            Iterator<String> iterator = map.keySet().iterator();
            JSONObject jsonObject = new JSONObject();
            while (iterator.hasNext()){
                try {
                    String key = iterator.next();
                    String value = map.get(key);
                    jsonObject.put(key,value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            json = jsonObject.toString();
        }
        return json;
    }

}
