/*
 * Sends free text from one field to the server as a JSON POST, together with the app name,
 * platform, app version and device model. The back image closes the screen, and an empty field is
 * refused with a toast instead of sending. initHttp builds the request on a new thread and
 * enqueues it with OkHttp. The callbacks run off the main thread, so each result is posted through
 * runOnUiThread before it shows a toast or calls finish.
 */
package com.landeno.bucketdiagram.bucketdiagram;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.emoji100.gaoqingface.R;
import com.google.gson.Gson;
import com.landeno.bucketdiagram.application.BaseActivity;
import com.landeno.bucketdiagram.http.ApiRequestID;
import com.landeno.bucketdiagram.util.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Screen with a single text field. Submitting posts its content as JSON and closes the screen once
 * the call returns; a failed call keeps the screen and its text.
 */
public class FanKuiActivity extends BaseActivity {


    /**
     * Set to this activity in onCreate and used by the HTTP callbacks for their toasts, so it must
     * be assigned before any request is sent.
     */
    private Context context;
    private EditText edtFankui;
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_kui);
        context = this;
        findViewById(R.id.img_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        edtFankui = findViewById(R.id.edt_fankui);
        findViewById(R.id.tv_tijiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a zero-length string is refused; text made only of spaces passes
                // TextUtils.isEmpty and is sent.
                if (TextUtils.isEmpty(edtFankui.getText().toString())) {
                    Toast.makeText(FanKuiActivity.this, "还未输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    initHttp();
                }
            }
        });
    }

    /**
     * A new OkHttpClient is built for each submission. Each map value is prefixed with "", so a
     * null version name is sent as the text "null" rather than as a null value.
     */
    private void initHttp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .build();
                Map<String, String> map = new HashMap<>();
                map.put("appName", "HDHEADS");
                map.put("brand", "ANDROID");
                map.put("version", "" + Utils.getVersionName(FanKuiActivity.this));
                map.put("deviceModel", "" + Build.MODEL);
                // The field is read on the worker thread when the request is built, not when the
                // button was tapped.
                map.put("content", "" + edtFankui.getText().toString());
                String requestJson = gson.toJson(map);
                RequestBody requestBody = FormBody.create(ApiRequestID.JSONs, requestJson);
                final Request request = new Request.Builder()
                        .url(ApiRequestID.HOST + "hdHeads/heads/getHeadsNewInfo")
                        .post(requestBody)
                        .build();
                // Each tap on submit starts its own request; nothing here stops a second tap while
                // the first call is still running.
                okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "反馈失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is never read; closing the response releases it. Any response
                        // that arrives, whatever its HTTP status, shows the success toast and
                        // closes the screen. Only onFailure keeps the screen open.
                        response.close();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "反馈成功", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });

                    }
                });
            }
        }).start();

    }
}
