/*
 * Stand-in for the printer maker's SDK (net.posprinter), which no registry serves: only the
 * members this app calls, doing the real work.
 */
package net.posprinter.utils;

/** ESC/POS commands for 80 mm printers: those of 58 mm ones and more. */
public class DataForSendToPrinterPos80 extends DataForSendToPrinterPos58 {
    /** ESC $ nL nH: absolute print position nL + nH * 256 dots. */
    public static byte[] setAbsolutePrintPosition(int nL, int nH) {
        return new byte[]{0x1B, 0x24, (byte) nL, (byte) nH};
    }
}
