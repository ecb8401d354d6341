/*
 * Builds the template-list call for HttpManager. BaseApiImpl keeps the activity and request id,
 * and getObservable turns the stored request into the posted parameter map for
 * ApiService.getTemplate.
 */
package com.landeno.bucketdiagram.diy.http.temp;

import com.landeno.basemodule.http.api.BaseApiImpl;
import com.landeno.basemodule.http.config.RequestParamConfig;
import com.landeno.basemodule.http.entity.BaseRequest;
import com.landeno.bucketdiagram.http.ApiService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;
import rx.Observable;

/**
 * Retrofit call for a page of DIY templates, hot or latest as the request says.
 */
public class TemplateApi extends BaseApiImpl {

    public BaseRequest request;

    public TemplateApi(RxAppCompatActivity rxAppCompatActivity, BaseRequest request, int requestID) {
        super(rxAppCompatActivity, requestID);
        this.request = request;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        ApiService service = retrofit.create(ApiService.class);
        // The request is read only here, so a change to the public field before the call alters
        // what is posted.
        return service.getTemplate(RequestParamConfig.getRequestParam(getRxActivity(), request));
    }
}
