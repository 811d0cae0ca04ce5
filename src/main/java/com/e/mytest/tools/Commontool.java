package com.e.mytest.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Commontool {
    /** The date in the given pattern. */
    public static String timefor(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
