/*
 * Assembles the longest of these texts, eight bytes, each cut from a zero-filled shift of a
 * constant, then decodes it with the platform default charset.
 */
package com.mc.headphones.ui;

public class SixthByteText {
    public SixthByteText(final WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public String toString() {
        byte[] bs = new byte[8];
        bs[0] = (byte) (574399969 >>> 5);
        bs[1] = (byte) (211145861 >>> 10);
        bs[2] = (byte) (-838102798 >>> 21);
        bs[3] = (byte) (-2140897253 >>> 16);
        bs[4] = (byte) (1643165299 >>> 24);
        bs[5] = (byte) (-372125442 >>> 18);
        bs[6] = (byte) (807028310 >>> 4);
        // seed keeps the constant behind the final byte after every call.
        seed = -600422089;
        bs[7] = (byte) (-600422089 >>> 12);
        return new String(bs);
    }

    public final WebBrowserActivity activity;
    public int seed;
}
