/*
 * Feeds a caller-supplied InputStream with a fixed, declared length into the Google HTTP client as
 * request content, with no content type and retries turned off.
 */
package com.mc.headphones.helper;

import com.google.api.client.http.AbstractInputStreamContent;

import java.io.InputStream;

public class SizedStreamContent extends AbstractInputStreamContent {

    public final int length;
    public final InputStream stream;

    public SizedStreamContent(InputStream inputStream, int length) {
        // A null type is passed to the superclass, so no Content-Type comes from this object.
        super(null);
        this.stream = inputStream;
        this.length = length;

    }

    @Override
    public long getLength() {
        // The length the caller passed in is reported as it is, without being checked against the
        // stream. Because it is an int, it can only declare up to Integer.MAX_VALUE bytes.
        return length;
    }

    @Override
    public InputStream getInputStream() {
        return stream;
    }

    @Override
    public boolean retrySupported() {
        // The wrapped stream cannot be rewound, so the client is told not to retry a request with
        // this content.
        return false;
    }


}
