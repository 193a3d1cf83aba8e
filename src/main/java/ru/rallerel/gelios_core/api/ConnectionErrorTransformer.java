/*
 * Rx transformer that converts network, JSON and HTTP failures of a Retrofit response stream into
 * GeliosException values with numeric codes. onErrorResumeNext handles errors raised upstream,
 * such as unreachable hosts or unparseable bodies, by throwing a mapped exception out of the
 * resume function, so the stream still ends in error rather than resuming. map then inspects each
 * delivered Response and throws for any non-2xx status. Successful responses pass through
 * unchanged, so later steps may assume isSuccessful() holds.
 */
package ru.rallerel.gelios_core.api;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

import ru.rallerel.gelios_core.GeliosException;

import rx.Observable;
import rx.functions.Func1;

/**
 * T is bounded by the raw Response type so that isSuccessful, code and errorBody are callable
 * whatever the body type is.
 */
public class ConnectionErrorTransformer<T extends Response> implements Observable.Transformer<T, T> {

    private static final Logger logger = LoggerFactory.getLogger(ConnectionErrorTransformer.class);

    @Override
    public Observable<T> call(Observable<T> observable) {
        return observable
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends T>>() {
                    @Override
                    public Observable<? extends T> call(Throwable throwable) {
                        // Codes used: 800 for an unreachable host or a socket failure, 801 for
                        // timeouts, and 805 when the body is not valid JSON.
                        if (throwable instanceof UnknownHostException) {
                            logger.error("error: connection");
                            throw new GeliosException(800, "Connection fail. Check internet.");
                        } else if (throwable instanceof SocketTimeoutException) {
                            logger.error("error: timeout");
                            throw new GeliosException(801, "Timeout error. Connection fail. Check internet.");
                        } else if (throwable instanceof SocketException) {
                            logger.error("error: connection failed");
                            throw new GeliosException(800, "Connection fail. Check internet.");
                        } else if (throwable instanceof MalformedJsonException) {
                            logger.error("error: not json in response");
                            throw new GeliosException(805, "Not json in response.");
                        } else if (throwable instanceof JsonSyntaxException) {
                            logger.error("error: not json in response");
                            throw new GeliosException(805, "Not json in response.");
                        }
                        // Any other error is wrapped in a RuntimeException, keeping the original
                        // as its cause.
                        throw new RuntimeException(throwable);
                    }
                })
                .map(new Func1<T, T>() {
                    @Override
                    public T call(T t) {
                        if (!t.isSuccessful()) {
                            logger.error("error code:" + t.code());
                            // Logs the ResponseBody object itself, not its text, so the body is
                            // still unread for the string() call below.
                            logger.error("error:" + t.errorBody());

                            // map HTTP status codes to Gelios error codes
                            int errorType = 13;
                            switch (t.code()) {
                                case 400:
                                case 404:
                                case 405:
                                    errorType = GeliosException.UNKNOWN_SERVICE;
                                    break;
                                case 401:
                                    errorType = GeliosException.AUTHORIZATION_FAILED;
                                    break;
                                case 403:
                                    errorType = 5;
                                    break;
                            }

                            String error = "unknown error";
                            try {
                                // If reading the body fails, the message stays as unknown error,
                                // but the mapped code is still thrown.
                                error = t.errorBody().string();
                            } catch (IOException ignore) {
                            }
                            throw new GeliosException(errorType, error);
                        } else {
                            return t;
                        }
                    }
                });
    }
}
