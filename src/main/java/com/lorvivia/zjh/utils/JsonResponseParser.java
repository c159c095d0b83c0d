package com.lorvivia.zjh.utils;

import android.text.TextUtils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

public class JsonResponseParser {

    /**
     * get error code from json response string
     * 
     * @param responseContent
     * @return the "status" value, else the "errorCode" value, or -1 if neither is present or parsing fails
     */
    public static int getErrorCode(String responseContent) {
        int errorCode = -1;
        if (TextUtils.isEmpty(responseContent)) {
            return errorCode;
        }

        try {
            JsonObject jsonObject = new JsonParser().parse(responseContent).getAsJsonObject();
            if (jsonObject.has("errorCode")) {
                errorCode = jsonObject.get("errorCode").getAsInt();
            }

            if (jsonObject.has("status")) {
                errorCode = jsonObject.get("status").getAsInt();
            }
        } catch (JsonSyntaxException jse) {
            jse.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorCode;
    }

    /**
     * get error message from json response string
     * 
     * @param responseContent
     * @return not empty message text, or empty string for no message
     */
    public static String getErrorMessage(String responseContent) {
        String errorMessage = "";
        if (!TextUtils.isEmpty(responseContent)) {
            try {
                JsonObject jsonObject = new JsonParser().parse(responseContent).getAsJsonObject();
                if (jsonObject.has("msg")) {
                    errorMessage = jsonObject.get("msg").getAsString();
                }
            } catch (JsonSyntaxException jse) {
                jse.printStackTrace();
                errorMessage = ZJHApplication.getInstance().getString(R.string.data_format_error);
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = ZJHApplication.getInstance().getString(R.string.unkown_error);
            }
        } else {
            errorMessage = ZJHApplication.getInstance().getString(R.string.unkown_error);
        }
        return errorMessage;
    }

}
