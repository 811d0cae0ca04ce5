package com.e.mytest.tools;

import android.hardware.Camera;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {
    private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /** Whether the camera can be opened now; it is released at once. */
    public static boolean isCameraCanUse() {
        try {
            Camera camera = Camera.open();
            if (camera == null) {
                return false;
            }
            camera.release();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The gateway's answer with its \\uXXXX escapes of non-ASCII text turned into that text. */
    public static String toGb2312(String text) {
        Matcher matcher = UNICODE_ESCAPE.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            char c = (char) Integer.parseInt(matcher.group(1), 16);
            // ASCII escapes stay, so the JSON stays valid
            matcher.appendReplacement(out, Matcher.quoteReplacement(c < 0x80 ? matcher.group() : String.valueOf(c)));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
