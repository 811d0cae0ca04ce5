/*
 * Stand-in for the printer maker's SDK (net.posprinter), which no registry serves: only the
 * members this app calls, doing the real work.
 */
package net.posprinter.utils;

import java.nio.charset.Charset;

public class StringUtils {
    /** The printer's text bytes: GBK. */
    public static byte[] strTobytes(String str) {
        return str.getBytes(Charset.forName("GBK"));
    }
}
