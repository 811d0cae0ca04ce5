/*
 * Stand-in for DSBridge (wendu.dsbridge), which no registry serves: only the members this app
 * calls. The page calls _dsbridge.call("namespace.method", "{\"data\":..., \"_dscbstub\":\"cb\"}").
 */
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** A WebView whose page can call the @JavascriptInterface methods of the objects added to it. */
public class DWebView extends WebView {
    private final Map<String, Object> objects = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // Unlike the real DWebView, which also adds a built-in object under the "_dsb" namespace
        // (hasNativeMethod, returnValue and others), this stub adds none, so such calls find no
        // target and answer {"code":-1}.
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    /** A null namespace makes the methods callable by their plain names. */
    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    private class Bridge {
        /** Answers {"code":0,"data":value}, or {"code":-1} when there is no such method. */
        @JavascriptInterface
        public String call(String methodName, String argStr) throws JSONException {
            int dot = methodName.lastIndexOf('.');
            Object target = objects.get(dot < 0 ? "" : methodName.substring(0, dot));
            String name = methodName.substring(dot + 1);
            JSONObject args = new JSONObject(argStr == null ? "{}" : argStr);
            Object data = args.opt("data");
            String callback = args.optString("_dscbstub", null);
            JSONObject answer = new JSONObject().put("code", -1);
            if (target == null) {
                return answer.toString();
            }
            try {
                if (callback != null) {
                    Method method = target.getClass().getMethod(name, Object.class, CompletionHandler.class);
                    if (method.isAnnotationPresent(JavascriptInterface.class)) {
                        CompletionHandler<Object> handler = value -> answerPage(callback, value);
                        method.invoke(target, data, handler);
                        answer.put("code", 0);
                    }
                } else {
                    Method method = target.getClass().getMethod(name, Object.class);
                    if (method.isAnnotationPresent(JavascriptInterface.class)) {
                        answer.put("code", 0).put("data", method.invoke(target, data));
                    }
                }
            } catch (ReflectiveOperationException e) {
                answer.put("code", -1);
            }
            return answer.toString();
        }
    }

    private void answerPage(String callback, Object value) {
        String js = "window." + callback + "(" + JSONObject.quote(String.valueOf(value)) + ");"
                + "delete window." + callback + ";";
        mainHandler.post(() -> evaluateJavascript(js, null));
    }
}
