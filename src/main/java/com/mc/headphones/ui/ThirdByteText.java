/*
 * toString decodes a three-byte array built from shifted constants, using the platform default
 * charset.
 */
package com.mc.headphones.ui;

public class ThirdByteText {
    public ThirdByteText(final WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public String toString() {
        byte[] bs = new byte[3];
        bs[0] = (byte) (-1327577612 >>> 9);
        bs[1] = (byte) (948128575 >>> 11);
        // As in the sibling texts, seed receives the final byte's constant.
        seed = -707110179;
        bs[2] = (byte) (-707110179 >>> 1);
        return new String(bs);
    }

    public final WebBrowserActivity activity;
    public int seed;
}
