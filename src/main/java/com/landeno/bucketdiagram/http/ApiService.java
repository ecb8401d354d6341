/*
 * Declares the backend calls for Retrofit. Each method posts its map as the request body to the
 * relative path api under the Retrofit instance's base URL. It returns an Observable of the type
 * that the reply is parsed into.
 */
package com.landeno.bucketdiagram.http;

import com.landeno.bucketdiagram.bucketdiagram.http.ClassificationListResult;
import com.landeno.bucketdiagram.bucketdiagram.http.DiagramListResult;
import com.landeno.bucketdiagram.diy.http.temp.DiyTemplate;
import com.landeno.bucketdiagram.find.http.FindListResult;
import com.landeno.bucketdiagram.floatview.FloatADResult;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The backend's calls. All go to one address; the c and a values of the posted map tell them
 * apart.
 */
public interface ApiService {

    @POST("api")
    Observable<ClassificationListResult> getClassificationList(@Body Map<String, String> params);

    @POST("api")
    Observable<DiagramListResult> getDiagramList(@Body Map<String, String> params);

    @POST("api")
    Observable<FindListResult> getFindList(@Body Map<String, String> params);

    /**
     * TemplateApi uses this one call for hot and latest templates alike.
     */
    @POST("api")
    Observable<DiyTemplate> getTemplate(@Body Map<String, String> params);

    @POST("api")
    Observable<FloatADResult> getFloatADInfo(@Body Map<String, String> params);
}
