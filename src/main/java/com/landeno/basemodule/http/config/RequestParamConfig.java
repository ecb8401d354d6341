package com.landeno.basemodule.http.config;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.landeno.basemodule.http.entity.BaseRequest;
import com.landeno.bucketdiagram.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a request into the flat string map that is posted: every non-null field of the request,
 * plus the app version and the device model.
 */
public class RequestParamConfig {

    private static Gson gson = new Gson();

    public static Map<String, String> getRequestParam(Context context, BaseRequest request) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : gson.toJsonTree(request).getAsJsonObject().entrySet()) {
            params.put(entry.getKey(), entry.getValue().getAsString());
        }
        params.put("version", "" + Utils.getVersionName(context));
        params.put("deviceModel", "" + Build.MODEL);
        return params;
    }
}
