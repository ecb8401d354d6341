/*
 * Wraps one classification-list call for the shared HTTP layer. The constructor keeps the request
 * and passes the activity and request ID to the base class. When the base layer hands over a
 * Retrofit instance, getObservable creates the ApiService proxy and calls getClassificationList
 * with the parameters that RequestParamConfig builds from the activity and the request.
 */
package com.landeno.bucketdiagram.bucketdiagram.http;

import com.landeno.basemodule.http.api.BaseApiImpl;
import com.landeno.basemodule.http.config.RequestParamConfig;
import com.landeno.basemodule.http.entity.BaseRequest;
import com.landeno.bucketdiagram.http.ApiService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class ClassificationListApi extends BaseApiImpl {

    public BaseRequest request;

    public ClassificationListApi(RxAppCompatActivity rxAppCompatActivity, BaseRequest request, int requestID) {
        super(rxAppCompatActivity, requestID);
        this.request = request;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        ApiService service = retrofit.create(ApiService.class);
        return service.getClassificationList(RequestParamConfig.getRequestParam(getRxActivity(), request));
    }
}
