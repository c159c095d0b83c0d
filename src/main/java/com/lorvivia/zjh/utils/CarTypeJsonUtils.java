/*
 * Reads a text asset into one string and maps a chosen top-level array of a JSON object into a
 * list of CarTypeBean, so a caller can pass readAssetText's result straight to parseCarTypes.
 */
package com.lorvivia.zjh.utils;

import android.content.Context;

import com.lorvivia.zjh.bridge.CarTypeBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

public class CarTypeJsonUtils {
    /**
     * The input must be a JSON object at the top level, or getAsJsonObject throws; flag picks
     * which member holds the array.
     */
    public static List<CarTypeBean> parseCarTypes(String jsonStr, int flag) {
        JsonParser parser=new JsonParser();

        JsonObject jsonObj = parser.parse(jsonStr).getAsJsonObject();

        JsonElement data = null;
        // Any flag other than 1 or 2, or a missing key, leaves data null, and Gson's fromJson then
        // returns null instead of an empty list.
        switch (flag) {
            case 1:
                data = jsonObj.get("data");
                break;
            case 2:
                data = jsonObj.get("hot");
                break;

        }
        // An anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // CarTypeBean items rather than untyped maps.
        Type listType = new TypeToken<List<CarTypeBean>>() {
        }.getType();
        Gson gson = new Gson();
        List<CarTypeBean> carBeanList = gson.fromJson(data, listType);
        return carBeanList;
    }

    /**
     * Returns an empty string if the asset cannot be opened, or whatever was read before an
     * IOException occurred.
     */
    public static String readAssetText(Context context, String fileName) {
        String Result = "";
        try (InputStream is = context.getAssets().open(fileName);
             BufferedReader bufReader = new BufferedReader(new InputStreamReader(is))) {
            // readLine drops line terminators, so the lines are joined with no separator; the
            // try-with-resources closes both streams.
            String line = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Result;
    }

}
