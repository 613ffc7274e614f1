/*
 * Moves bytes between java.io files, ContentResolver streams and DocumentFile targets. Each copy
 * overload opens its two streams and hands them to copyStream, which loops over a 4096-byte buffer
 * and flushes at the end. try-with-resources then closes both streams, even when the copy throws.
 * readBytes and writeBytes work on one stream each, without copyStream.
 */
package app.util;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Byte copies between local files, content uris and documents. Streams are closed here.
 */
public abstract class FileCopier {

    /**
     * Reads to the end of the stream, but at most maxBytes; the rest is left unread. The stream is
     * closed.
     */
    public static byte[] readBytes(final InputStream input, final int maxBytes) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            final byte[] buffer = new byte[4096];
            int count;
            // Each read asks for at most the bytes still allowed, so the total never passes
            // maxBytes. With maxBytes 5000, a first read of 4096 leaves min(4096, 904) = 904 for
            // the next, and at 5000 the loop stops without waiting for end of stream. With
            // maxBytes 0 or less nothing is read, an empty array comes back, and the stream is
            // still closed.
            while (out.size() < maxBytes
                    && (count = input.read(buffer, 0, Math.min(buffer.length, maxBytes - out.size()))) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            input.close();
        }
        return out.toByteArray();
    }

    /**
     * Replaces any earlier content of the file; the stream is closed in finally even when the
     * write throws.
     */
    public static void writeBytes(final File file, final byte[] data) throws IOException {
        final FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    public static void copy(final File source, final File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copyStream(in, out);
        }
    }

    public static void copy(final Context context, final Uri source, final File target) throws IOException {
        final InputStream in = context.getContentResolver().openInputStream(source);
        // A null stream from the resolver becomes an IOException, so callers handle a single
        // failure type.
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        // Resources close in reverse order: the file output first, then the content input.
        try (in; OutputStream out = new FileOutputStream(target)) {
            copyStream(in, out);
        }
    }

    public static void copy(final Context context, final File source, final DocumentFile target) throws IOException {
        // The target is opened through its document uri, so it must already exist in the picked
        // folder.
        final OutputStream out = context.getContentResolver().openOutputStream(target.getUri());
        if (out == null) {
            throw new IOException("Cannot open " + target.getUri());
        }
        try (out; InputStream in = new FileInputStream(source)) {
            copyStream(in, out);
        }
    }

    private static void copyStream(final InputStream in, final OutputStream out) throws IOException {
        final byte[] buffer = new byte[4096];
        int count;
        // read returns -1 only at end of stream; a short read just goes round the loop again.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        // Flushed here so buffered bytes reach the target before the caller's try-with-resources
        // closes it.
        out.flush();
    }
}
