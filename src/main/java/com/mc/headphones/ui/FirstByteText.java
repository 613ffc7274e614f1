/*
 * Same approach for a six-byte text: toString derives every byte from a shifted constant and
 * decodes the array with the platform default charset.
 */
package com.mc.headphones.ui;

public class FirstByteText {
    public FirstByteText(final WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public String toString() {
        byte[] bs = new byte[6];
        bs[0] = (byte) (800107349 >>> 24);
        bs[1] = (byte) (412791734 >>> 3);
        bs[2] = (byte) (-405979722 >>> 13);
        bs[3] = (byte) (849596915 >>> 23);
        bs[4] = (byte) (1196259272 >>> 8);
        // seed is overwritten with the last byte's constant on every call.
        seed = 2120612276;
        bs[5] = (byte) (2120612276 >>> 13);
        return new String(bs);
    }

    public final WebBrowserActivity activity;
    public int seed;
}
