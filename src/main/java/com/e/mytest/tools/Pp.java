package com.e.mytest.tools;

import java.io.IOException;
import java.io.OutputStream;

/** ESC/POS writers on a printer's stream; a failed write is only logged. */
public class Pp {
    private static void write(OutputStream out, byte... bytes) {
        try {
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** ESC @ */
    public static void initp(OutputStream out) {
        write(out, (byte) 0x1B, (byte) 0x40);
    }

    /** GS ! n: "long" is double height, "normal" the normal size. */
    public static void psize(OutputStream out, String size) {
        write(out, (byte) 0x1D, (byte) 0x21, (byte) ("long".equals(size) ? 0x01 : 0x00));
    }

    /** ESC a n: 0 left, 1 centre. */
    public static void pposition(OutputStream out, int position) {
        write(out, (byte) 0x1B, (byte) 0x61, (byte) position);
    }

    public static void pbyte(OutputStream out, byte[] bytes) {
        write(out, bytes);
    }

    /** ESC d n: feed n lines. */
    public static void pline(OutputStream out, int lines) {
        write(out, (byte) 0x1B, (byte) 0x64, (byte) lines);
    }

    /** ESC $ nL nH: absolute position nL + nH * 256 dots. */
    public static void pabposition(OutputStream out, int nL, int nH) {
        write(out, (byte) 0x1B, (byte) 0x24, (byte) nL, (byte) nH);
    }

    /** GS V 66 0: feed to the cutter and cut. */
    public static void cutfeet(OutputStream out) {
        write(out, (byte) 0x1D, (byte) 0x56, (byte) 0x42, (byte) 0x00);
    }
}
