package com.landeno.basemodule.http.api;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;
import rx.Observable;

/**
 * One backend call: the activity it belongs to, the request id its reply is delivered with, and
 * whether the progress dialog shown meanwhile may be cancelled.
 */
public abstract class BaseApiImpl {

    private RxAppCompatActivity rxActivity;
    private int requestId;
    private boolean progressCancelable = true;

    public BaseApiImpl(RxAppCompatActivity rxActivity, int requestId) {
        this.rxActivity = rxActivity;
        this.requestId = requestId;
    }

    public RxAppCompatActivity getRxActivity() {
        return rxActivity;
    }

    public int getRequestId() {
        return requestId;
    }

    public boolean isProgressCancelable() {
        return progressCancelable;
    }

    public void setProgressCancelable(boolean progressCancelable) {
        this.progressCancelable = progressCancelable;
    }

    /**
     * Builds the call on the given Retrofit; HttpManager subscribes to it.
     */
    public abstract Observable getObservable(Retrofit retrofit);
}
