package com.landeno.bucketdiagram.webview;

import android.content.Context;
import android.content.Intent;

import com.landeno.bucketdiagram.floatview.FloatADWebViewActivity;
import com.landeno.bucketdiagram.http.ApiRequestID;

/**
 * The web screen opened on one of the backend's agreement pages.
 */
public class WebActivity extends FloatADWebViewActivity {

    /**
     * type "1" is the user agreement, "2" the service agreement.
     */
    public static void actionStart(Context context, String type) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(OPENURL, ApiRequestID.HOST + "hdHeads/agreement/" + type + ".html");
        context.startActivity(intent);
    }
}
