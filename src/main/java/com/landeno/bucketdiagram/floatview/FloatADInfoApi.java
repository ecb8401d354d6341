/*
 * Builds the floating-button settings call for HttpManager. The activity and request id go to
 * BaseApiImpl, and getObservable converts the stored request into the posted parameter map for
 * ApiService.getFloatADInfo, whose reply parses into FloatADResult.
 */
package com.landeno.bucketdiagram.floatview;

import com.landeno.basemodule.http.api.BaseApiImpl;
import com.landeno.basemodule.http.config.RequestParamConfig;
import com.landeno.basemodule.http.entity.BaseRequest;
import com.landeno.bucketdiagram.http.ApiService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;
import rx.Observable;

/**
 * Retrofit call for the floating button settings.
 */
public class FloatADInfoApi extends BaseApiImpl {

    public BaseRequest request;

    /**
     * Unlike TemplateApi, the request id comes before the request here.
     */
    public FloatADInfoApi(RxAppCompatActivity rxAppCompatActivity, int requestID, BaseRequest request) {
        super(rxAppCompatActivity, requestID);
        this.request = request;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        ApiService service = retrofit.create(ApiService.class);
        return service.getFloatADInfo(RequestParamConfig.getRequestParam(getRxActivity(), request));
    }
}
