/*
 * Builds a six-byte text whenever toString runs; the result is the same each time because every
 * input is a constant.
 */
package com.mc.headphones.ui;

public class SecondByteText {
    public SecondByteText(final WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public String toString() {
        byte[] bs = new byte[6];
        bs[0] = (byte) (-214657026 >>> 7);
        bs[1] = (byte) (943245528 >>> 9);
        bs[2] = (byte) (1727778632 >>> 20);
        // The byte cast discards everything above the lowest eight bits of the shifted value.
        bs[3] = (byte) (-1525635490 >>> 1);
        bs[4] = (byte) (-431991370 >>> 20);
        seed = -1304681255;
        bs[5] = (byte) (-1304681255 >>> 1);
        return new String(bs);
    }

    public final WebBrowserActivity activity;
    public int seed;
}
