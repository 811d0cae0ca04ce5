package com.e.mytest;

import android.webkit.JavascriptInterface;

import com.e.mytest.tools.Batch;

import org.json.JSONArray;
import org.json.JSONException;

import wendu.dsbridge.CompletionHandler;

/** The page's batch SQL call: a JSON array of statements, run through Batch.pcl. */
public class JsApi {
    @JavascriptInterface
    public void batch(Object args, CompletionHandler<String> handler) throws JSONException {
        JSONArray list = args instanceof JSONArray ? (JSONArray) args : new JSONArray(String.valueOf(args));
        String[] sqls = new String[list.length()];
        for (int i = 0; i < sqls.length; i++) {
            sqls[i] = list.getString(i);
        }
        Batch.pcl(sqls, handler);
    }
}
