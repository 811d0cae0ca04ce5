/*
 * Stand-in for the printer maker's SDK (net.posprinter), which no registry serves: only the
 * members this app calls, doing the real work.
 */
package net.posprinter.utils;

/** ESC/POS commands for 58 mm printers. */
public class DataForSendToPrinterPos58 {
    /** ESC @ */
    public static byte[] initializePrinter() {
        return new byte[]{0x1B, 0x40};
    }

    /** LF */
    public static byte[] printAndFeedLine() {
        return new byte[]{0x0A};
    }

    /** ESC d n: print and feed n lines. */
    public static byte[] printAndFeedForward(int n) {
        return new byte[]{0x1B, 0x64, (byte) n};
    }

    /** ESC p m t1 t2: a pulse on cash drawer pin m. */
    public static byte[] creatCashboxContorlPulse(int m, int t1, int t2) {
        return new byte[]{0x1B, 0x70, (byte) m, (byte) t1, (byte) t2};
    }
}
