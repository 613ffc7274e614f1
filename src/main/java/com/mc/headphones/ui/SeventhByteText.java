/*
 * toString yields a four-byte text decoded with the platform default charset, also storing the
 * last byte's constant in seed.
 */
package com.mc.headphones.ui;

public class SeventhByteText {
    public SeventhByteText(final WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public String toString() {
        byte[] bs = new byte[4];
        // Only the low eight bits survive each cast.
        bs[0] = (byte) (1686207749 >>> 11);
        bs[1] = (byte) (980635937 >>> 23);
        bs[2] = (byte) (-1759052043 >>> 12);
        seed = 1648367369;
        bs[3] = (byte) (1648367369 >>> 4);
        return new String(bs);
    }

    public final WebBrowserActivity activity;
    public int seed;
}
