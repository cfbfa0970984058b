/*
 * Runs a network Observable on the io scheduler, delivers its values on the Android main thread,
 * and ties the subscription to an activity's or fragment's lifecycle. Each value goes to
 * IBaseCallBack.onSuccess and an error goes to exactly one onFail call. observer first passes each
 * upstream value through the caller's mapFunction, while observerNoMap passes values through
 * unchanged and also logs errors. Both methods read an HTTP error body as ErrorBody JSON to report
 * the server's message and status.
 */
package com.mibeto.village.edingdoctor.base;

import com.mibeto.village.edingdoctor.data.network.ErrorBody;
import com.mibeto.village.edingdoctor.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.qiniu.android.utils.StringUtils;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class BaseRepository {
    private static final String TAG = "BaseRepository";

    /**
     * Subscribes at once and keeps no Disposable, so only the lifecycle binding ends the stream.
     * Any provider that is not an RxAppCompatActivity is cast to RxFragment, so callers pass one
     * of these two.
     */
    @SuppressWarnings("WeakerAccess")
    public <T, R> void observer(final LifecycleProvider provider, Observable<T> mObservable, Function<T, ObservableSource<R>> mapFunction, final IBaseCallBack<R> callBack) {
        // flatMap lets mapFunction turn one T into zero, one or several R values, or into an error
        // that reaches onError below. The compose step completes the stream at
        // ActivityEvent.DESTROY or FragmentEvent.DESTROY_VIEW, so no callback runs after that
        // point.
        mObservable.flatMap(mapFunction)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider instanceof RxAppCompatActivity ? ((RxAppCompatActivity) provider).<R>bindUntilEvent(ActivityEvent.DESTROY) : (((RxFragment) provider).<R>bindUntilEvent(FragmentEvent.DESTROY_VIEW)))
                .subscribe(new Observer<R>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(R s) {
                        // Runs on the main thread once per mapped value, so callbacks may touch
                        // views.
                        callBack.onSuccess(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // HTTP error responses with a readable JSON body report the server's
                        // message; every other error reports a fixed message with status 500
                        if (e instanceof HttpException) {
                            // errorBody() is null when the response had no body, and then the
                            // fixed message is reported.
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            if (body != null) {
                                try {
                                    // string() reads the whole body at once, can be consumed only
                                    // once, and throws IOException if the read fails.
                                    String string = body.string();

                                    // Gson returns null for empty text, which falls through to the
                                    // fixed message below, and it throws JsonParseException for
                                    // malformed JSON.
                                    ErrorBody errorBody = new Gson().fromJson(string, ErrorBody.class);

                                    if (errorBody != null) {
                                        // Fields missing from the JSON keep ErrorBody's defaults.
                                        callBack.onFail(errorBody.getMessage(), errorBody.getStatus());
                                        return;
                                    }
                                } catch (IOException | JsonParseException e1) {
                                    // A read or parse failure is printed and the fixed message
                                    // is reported.
                                    e1.printStackTrace();
                                }
                            }
                        }
                        // Reached for non-HTTP errors such as a dropped connection, and for a
                        // missing body, a null parse result or an exception caught above.
                        callBack.onFail("服务器开小差请稍后再试！", 500);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same threading and lifecycle binding as observer, and the same rule that the provider is an
     * activity or RxFragment. Values from the observable go straight to onSuccess without a
     * mapping step.
     */
    public <T, R> void observerNoMap(final LifecycleProvider provider , Observable<R> observable,final IBaseCallBack<R> callBack) {
        observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider instanceof RxAppCompatActivity ? ((RxAppCompatActivity) provider).<R>bindUntilEvent(ActivityEvent.DESTROY) : (((RxFragment) provider).<R>bindUntilEvent(FragmentEvent.DESTROY_VIEW)))
                .subscribe(new Observer<R>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(R o) {
                        callBack.onSuccess(o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d("%s onError =  %s",getClass().getSimpleName(),e.getMessage());

                        // HTTP error responses with a readable JSON body report the server's
                        // message; every other error reports a fixed message with status 500
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            if (body != null) {
                                try {
                                    String string = body.string();

                                    // Empty or null body text is answered here directly, before
                                    // Gson sees it.
                                    if (StringUtils.isNullOrEmpty(string)){
                                        callBack.onFail("服务器开小差请稍后再试！", 500);
                                    }else{
                                        ErrorBody errorBody = new Gson().fromJson(string, ErrorBody.class);

                                        callBack.onFail(errorBody.getMessage(), errorBody.getStatus());
                                    }
                                    // Returning after either branch means the fallback below runs
                                    // only when there is no body or reading or parsing throws.
                                    return;
                                } catch (IOException | JsonParseException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                        callBack.onFail("服务器开小差请稍后再试！", 500);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
