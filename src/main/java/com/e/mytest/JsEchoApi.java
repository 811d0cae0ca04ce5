package com.e.mytest;

import android.webkit.JavascriptInterface;

import wendu.dsbridge.CompletionHandler;

/** Answers the page with what it was sent. */
public class JsEchoApi {
    @JavascriptInterface
    public Object syn(Object args) {
        return args;
    }

    @JavascriptInterface
    public void asyn(Object args, CompletionHandler<Object> handler) {
        handler.complete(args);
    }
}
