/*
 * Stand-in for the printer maker's SDK (net.posprinter), which no registry serves: only the
 * members this app calls, doing the real work.
 */
package net.posprinter.utils;

/** TSPL command lines for TSC label printers. */
public class DataForSendToPrinterTSC {
    private static byte[] line(String command) {
        return StringUtils.strTobytes(command + "\r\n");
    }

    public static byte[] sizeBymm(double width, double height) {
        return line("SIZE " + width + " mm," + height + " mm");
    }

    public static byte[] gapBymm(double gap, double offset) {
        return line("GAP " + gap + " mm," + offset + " mm");
    }

    public static byte[] cls() {
        return line("CLS");
    }

    public static byte[] direction(int direction) {
        return line("DIRECTION " + direction);
    }

    public static byte[] barCode(int x, int y, String codeType, int height, int human, int rotation,
                                 int narrow, int wide, String content) {
        return line("BARCODE " + x + "," + y + ",\"" + codeType + "\"," + height + "," + human + ","
                + rotation + "," + narrow + "," + wide + ",\"" + content + "\"");
    }

    public static byte[] text(int x, int y, String font, int rotation, int xMultiplication,
                              int yMultiplication, String content) {
        return line("TEXT " + x + "," + y + ",\"" + font + "\"," + rotation + "," + xMultiplication
                + "," + yMultiplication + ",\"" + content + "\"");
    }

    public static byte[] print(int copies) {
        return line("PRINT " + copies);
    }
}
