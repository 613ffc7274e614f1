/*
 * Adapts Android's ImageDecoder to Glide's ResourceDecoder. decode casts the source and calls
 * decodeSource, which reads the decode format, downsample strategy, hardware flag and preferred
 * color space from the Glide Options. It then hands a header callback to the subclass's
 * decodeBitmap. When the image header is decoded, that callback sets the allocator, memory policy,
 * target size and color space, so each setting can depend on the image's real size and color
 * space.
 */
package decoder;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.PreferredColorSpace;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;

import java.io.IOException;

public abstract class ImageDecoderBase implements ResourceDecoder {

    /**
     * Glide's shared checker, asked once per image in the header callback whether a hardware
     * bitmap fits the requested size.
     */
    public final HardwareConfigState sizeChecker    = (HardwareConfigState.getInstance());

    /**
     * The listener carries all the decode settings, so an implementation has to pass it to
     * ImageDecoder for them to apply, then wrap the bitmap in a Resource.
     */
    public abstract Resource decodeBitmap(ImageDecoder.Source source, final  int requestedWidth, final  int requestedHeight, ImageDecoder.OnHeaderDecodedListener headerDecodedListener) throws IOException;

    /**
     * Returns true for any input, so handles claims every source. decode then casts it to
     * ImageDecoder.Source, which throws ClassCastException for other types.
     */
    public final boolean shouldDecode(ImageDecoder.Source source, Options options) {
        return true;
    }

    @Override
    public Resource decode(Object source, int width, int height, Options options) throws IOException {
        return decodeSource((ImageDecoder.Source) source, width, height, options);

    }

    @Override
    public boolean handles(Object source, Options options) {
        return shouldDecode((ImageDecoder.Source) source, options);
    }


    public final Resource decodeSource(ImageDecoder.Source source, final  int width, final  int height, Options options) throws IOException {
        final DecodeFormat decodeFormat = (DecodeFormat) options.get(Downsampler.DECODE_FORMAT);
        final DownsampleStrategy downsampleStrategy = (DownsampleStrategy) options.get(DownsampleStrategy.OPTION);
        // A missing ALLOW_HARDWARE_CONFIG option counts as false instead of being unboxed from
        // null.
        final Boolean isHardwareConfigAllowed   = options.get(Downsampler.ALLOW_HARDWARE_CONFIG)!=null && (Boolean) options.get(Downsampler.ALLOW_HARDWARE_CONFIG) ;
        final PreferredColorSpace colorSpace = (PreferredColorSpace) options.get(Downsampler.PREFERRED_COLOR_SPACE);
        final boolean hardwareCopy = isHardwareConfigAllowed;
        return decodeBitmap(source, width, height, new ImageDecoder.OnHeaderDecodedListener() {
            @Override
            public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
                // Hardware allocation is used only when hardware was allowed in the options and
                // sizeChecker.isHardwareConfigAllowed accepts the requested size. Otherwise software allocation is used.
                if (sizeChecker.isHardwareConfigAllowed(width, height, hardwareCopy, false))
                    decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
                else
                    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                // A PREFER_RGB_565 request maps to the low-RAM memory policy. Other formats keep
                // the decoder's default policy.
                if (decodeFormat == DecodeFormat.PREFER_RGB_565) {
                    decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
                }
                decoder.setOnPartialImageListener(new ImageDecoder.OnPartialImageListener() {
                    @Override
                    public boolean onPartialImage(ImageDecoder.DecodeException exception) {
                        // returning false makes the decode fail with an exception
                        return false;
                    }
                });

                Size inSize = info.getSize();

                // Integer.MIN_VALUE keeps the source dimension
                int targetWidth = width == Integer.MIN_VALUE ? inSize.getWidth() : width;
                int targetHeight = height == Integer.MIN_VALUE ? inSize.getHeight() : height;

                // The strategy picks the factor. For a 4000x3000 image requested at 1000x1000, a
                // factor of 0.25 gives a 1000x750 target.
                float scaleFactor = downsampleStrategy.getScaleFactor(
                        inSize.getWidth(), inSize.getHeight(), targetWidth, targetHeight);

                // Rounds to the nearest pixel, so 333.5 becomes 334 and 333.4 becomes 333.
                int resizeWidth = Math.round(inSize.getWidth() * scaleFactor);
                int resizeHeight = Math.round(inSize.getHeight() * scaleFactor);

                if (Log.isLoggable("ImageDecoder", 2)) {
                    new StringBuilder().append("Resizing from [").append(inSize.getWidth()).append("x").append(inSize.getHeight()).append("] to [").append(resizeWidth).append("x").append(resizeHeight).append("] scaleFactor: ").append(scaleFactor);
                }

                decoder.setTargetSize(resizeWidth, resizeHeight);

                // From API 28, Display P3 is chosen only when it was requested and the image's own
                // color space is wide-gamut; otherwise sRGB is used. On API 26 and 27 sRGB is set,
                // and below that no target color space is set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // The null check on the image color space runs before isWideGamut is called on
                    // it.
                    boolean isP3Eligible = (colorSpace == PreferredColorSpace.DISPLAY_P3
                            && (info.getColorSpace() != null)
                            && (info.getColorSpace().isWideGamut()));
                    decoder.setTargetColorSpace(ColorSpace.get(isP3Eligible
                            ? ColorSpace.Named.DISPLAY_P3 : ColorSpace.Named.SRGB));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
                }
            }
        });
    }


}
