/*
 * Builds a Retrofit for each call, lets the api object turn it into an Observable, and subscribes
 * with the network work on the io scheduler and the callbacks on the main thread. A progress
 * dialog opens before the subscription and closes on completion or error, and cancelling it
 * unsubscribes. Each reply reaches the listener together with the api's request id, so one
 * listener can tell several calls apart.
 */
package com.landeno.basemodule.http.manager;

import android.content.DialogInterface;

import com.landeno.basemodule.http.api.BaseApiImpl;
import com.landeno.bucketdiagram.http.ApiRequestID;
import com.landeno.httpmodule.listener.ResponseOnNextListener;
import com.landeno.httpmodule.subscribers.MyProgressDialog;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs an api's call off the main thread and hands the reply to the listener on the main thread,
 * with a progress dialog shown meanwhile. The call is bound to the activity's lifecycle.
 */
public class HttpManager {

    public void getHttpResult(final BaseApiImpl api, final ResponseOnNextListener listener) {
        final RxAppCompatActivity activity = api.getRxActivity();
        // A new Retrofit is built on every call, with Gson to parse replies and the RxJava adapter
        // so ApiService methods can return Observables.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiRequestID.HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        final MyProgressDialog dialog = new MyProgressDialog(activity);
        dialog.setCancelable(api.isProgressCancelable());
        // On a finishing activity the dialog is not shown, but the call still runs.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        Observable<Object> observable = api.getObservable(retrofit);
        final Subscription subscription = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // The dialog stays up here; onCompleted or onError closes it.
                        listener.onNext(o, api.getRequestId());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Closed before the listener runs, so its error handling starts with the
                        // dialog gone.
                        dialog.dismiss();
                        listener.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }
                });
        // A cancelled dialog drops the call, so no reply arrives afterwards.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                subscription.unsubscribe();
            }
        });
    }
}
