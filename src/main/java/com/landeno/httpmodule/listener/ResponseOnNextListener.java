package com.landeno.httpmodule.listener;

/**
 * Receives the reply of an HttpManager call on the main thread.
 */
public interface ResponseOnNextListener {
    /**
     * The parsed reply and the request id of the api that asked for it.
     */
    void onNext(Object o, int requestID);

    void onError(Throwable e);
}
