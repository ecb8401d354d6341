/*
 * Describes one find-list request for the HTTP layer. The constructor hands the activity and
 * request code to BaseApiImpl and keeps the request, and getObservable turns that request into a
 * Retrofit call.
 */
package com.landeno.bucketdiagram.find.http;

import com.landeno.basemodule.http.api.BaseApiImpl;
import com.landeno.basemodule.http.config.RequestParamConfig;
import com.landeno.basemodule.http.entity.BaseRequest;
import com.landeno.bucketdiagram.http.ApiService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class FindListApi extends BaseApiImpl {

    public BaseRequest request;

    public FindListApi(RxAppCompatActivity rxActivity, BaseRequest request, int requestCode) {
        super(rxActivity, requestCode);
        this.request = request;
    }

    /**
     * Builds the ApiService proxy from the given Retrofit, turns request into parameters with
     * RequestParamConfig, and passes them to getFindList.
     */
    @Override
    public Observable getObservable(Retrofit retrofit) {
        ApiService apiService = retrofit.create(ApiService.class);
        return apiService.getFindList(RequestParamConfig.getRequestParam(getRxActivity(), request));
    }
}
