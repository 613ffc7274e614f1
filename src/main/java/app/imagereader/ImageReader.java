/*
 * Puts two image sources, an InputStream and a ParcelFileDescriptor, behind one interface so
 * header probes and bitmap decoding can each read the data from the start. Each probe or decode
 * first rewinds its source, so getImageType, getOrientation and decode may be called in any order
 * on one reader. The header parsers and the ArrayPool are passed to Glide's
 * ImageHeaderParserUtils, which tries the parsers in turn.
 */
package app.imagereader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.data.InputStreamRewinder;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public interface ImageReader {
  Bitmap decode(BitmapFactory.Options options) throws IOException;

  int getOrientation() throws IOException;

  ImageHeaderParser.ImageType getImageType() throws IOException;

  void rewind();

  final class StreamImageReader implements ImageReader {
    public final InputStreamRewinder rewinder;
    public final ArrayPool pool;
    public final List<ImageHeaderParser> parsers;

    public StreamImageReader(InputStream is, List<ImageHeaderParser> parsers, ArrayPool pool) {
      // A null pool or parser list fails here through Preconditions.checkNotNull.
      this.pool = Preconditions.checkNotNull(pool);
      this.parsers = Preconditions.checkNotNull(parsers);
      // The rewinder buffers the stream with pool-backed arrays so it can be reset for each read.
      rewinder = new InputStreamRewinder(is, pool);
    }

    @Override
    public int getOrientation() throws IOException {
      return ImageHeaderParserUtils.getOrientation(parsers, rewinder.rewindAndGet(), pool);
    }

    @Override
    public ImageHeaderParser.ImageType getImageType() throws IOException {
      return ImageHeaderParserUtils.getType(parsers, rewinder.rewindAndGet(), pool);
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) throws IOException {
      return BitmapFactory.decodeStream(rewinder.rewindAndGet(), null, options);
    }

    @Override
    public void rewind() {
      // Delegates to the rewinder's fixMarkLimits, which adjusts the mark limit of its buffered
      // stream.
      rewinder.fixMarkLimits();
    }
  }

  final class ParcelImageReader implements ImageReader {
    public final ArrayPool pool;
    public final List<ImageHeaderParser> parsers;
    public final ParcelFileDescriptorRewinder rewinder;

    public ParcelImageReader(ParcelFileDescriptor parcelFileDescriptor, List<ImageHeaderParser> parsers, ArrayPool pool) {
      this.pool = Preconditions.checkNotNull(pool);
      this.parsers = Preconditions.checkNotNull(parsers);
      rewinder = new ParcelFileDescriptorRewinder(parcelFileDescriptor);
    }

    @Override
    public int getOrientation() throws IOException {
      // The rewinder itself is passed so the utilities can rewind the descriptor themselves.
      return ImageHeaderParserUtils.getOrientation(parsers, rewinder, pool);
    }

    @Override
    public ImageHeaderParser.ImageType getImageType() throws IOException {
      return ImageHeaderParserUtils.getType(parsers, rewinder, pool);
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) throws IOException {
      return BitmapFactory.decodeFileDescriptor(rewinder.rewindAndGet().getFileDescriptor(), null, options);
    }

    @Override
    public void rewind() {}
  }
}
