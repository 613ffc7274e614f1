/*
 * Produces a fixed six-byte text on each toString call, decoded with the platform default charset.
 */
package com.mc.headphones.ui;

public class FifthByteText {
    public FifthByteText(final WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public String toString() {
        byte[] bs = new byte[6];
        // Each byte keeps only the low eight bits of a zero-filling right shift of its constant.
        bs[0] = (byte) (580369288 >>> 15);
        bs[1] = (byte) (1265002475 >>> 12);
        bs[2] = (byte) (1870765196 >>> 6);
        bs[3] = (byte) (1833119659 >>> 11);
        bs[4] = (byte) (-1367484685 >>> 21);
        seed = -1017797932;
        bs[5] = (byte) (-1017797932 >>> 10);
        return new String(bs);
    }

    public final WebBrowserActivity activity;
    public int seed;
}
