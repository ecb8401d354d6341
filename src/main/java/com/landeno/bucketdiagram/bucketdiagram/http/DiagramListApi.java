/*
 * Wraps a DiagramListRequest as a call HttpManager can run: the activity is kept for lifecycle
 * binding and as the Context for request parameters, and the request id comes back with the reply.
 */
package com.landeno.bucketdiagram.bucketdiagram.http;

import com.landeno.basemodule.http.api.BaseApiImpl;
import com.landeno.basemodule.http.config.RequestParamConfig;
import com.landeno.bucketdiagram.http.ApiService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Retrofit call for one page of images after the request's ptime cursor.
 */
public class DiagramListApi extends BaseApiImpl {

    public DiagramListRequest request;

    public DiagramListApi(RxAppCompatActivity rxAppCompatActivity, DiagramListRequest request, int requestID) {
        super(rxAppCompatActivity, requestID);
        this.request = request;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        ApiService service = retrofit.create(ApiService.class);
        // The request's fields are read when this runs, so edits made to request before the call
        // starts are sent.
        return service.getDiagramList(RequestParamConfig.getRequestParam(getRxActivity(), request));
    }
}
