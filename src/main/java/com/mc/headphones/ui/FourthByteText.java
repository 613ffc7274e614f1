/*
 * toString returns a three-byte text decoded with the platform default charset; the constructor
 * only stores the activity reference.
 */
package com.mc.headphones.ui;

public class FourthByteText {
    public FourthByteText(final WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public String toString() {
        byte[] bs = new byte[3];
        bs[0] = (byte) (635323874 >>> 18);
        bs[1] = (byte) (-1315286865 >>> 18);
        // Records the final byte's constant in seed as a side effect.
        seed = -448454165;
        bs[2] = (byte) (-448454165 >>> 2);
        return new String(bs);
    }

    public final WebBrowserActivity activity;
    public int seed;
}
