package decoder;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import java.io.IOException;

import q3.v_2;

import app.imagereader.t_2;
import app.imagereader.y_2;

/**
 * Base for ImageDecoder-backed decoders. Subclasses supply decodeBitmap, and this class builds the
 * header listener that sets the allocator, size and color space.
 */
public abstract class ImageDecoderBase implements o3.j_2 {

    public final y_2 sizeChecker    = (y_2.a());

    public abstract v_2 decodeBitmap(ImageDecoder.Source source, final  int requestedWidth, final  int requestedHeight, ImageDecoder.OnHeaderDecodedListener headerDecodedListener) throws IOException;

    /**
     * Accepts every source and ignores the options.
     */
    public final boolean shouldDecode(ImageDecoder.Source source, o3.h_2 options) {
        return true;
    }

    @Override
    public v_2 b(Object source, int width, int height, o3.h_2 options) throws IOException {
        return decodeSource((ImageDecoder.Source) source, width, height, options);

    }

    @Override
    public boolean a(Object source, o3.h_2 options) {
        return shouldDecode((ImageDecoder.Source) source, options);
    }


    public final v_2 decodeSource(ImageDecoder.Source source, final  int width, final  int height, o3.h_2 options) throws IOException {
        final o3.b_2 decodeFormat = (o3.b_2) options.c(t_2.f);
        final x3.n_2 downsampleStrategy = (x3.n_2) options.c(x3.n_2.h);
        // A missing option counts as false, so the null is never unboxed.
        final Boolean isHardwareConfigAllowed   = options.c(t_2.j)!=null && (Boolean) options.c(t_2.j) ;
        final o3.i_2 colorSpace = (o3.i_2) options.c(t_2.g);
        final boolean hardwareCopy = isHardwareConfigAllowed;
        return decodeBitmap(source, width, height, new ImageDecoder.OnHeaderDecodedListener() {
            @Override
            public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
                // Hardware allocation is used only when hardware was allowed in the options and
                // sizeChecker.c accepts the requested size. Otherwise software allocation is used.
                if (sizeChecker.c(width, height, hardwareCopy, false))
                    decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
                else
                    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                // PREFER_RGB_565 trades quality for memory by asking for the low-RAM policy.
                if (decodeFormat == o3.b_2.PREFER_RGB_565) {
                    decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
                }
                // Returning false makes a truncated or corrupt image fail the decode instead of
                // producing a partial bitmap.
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

                // The factor maps the source size onto the target size. For example, a 4000x3000
                // source with factor 0.25 gives 1000x750.
                float scaleFactor = downsampleStrategy.b(
                        inSize.getWidth(), inSize.getHeight(), targetWidth, targetHeight);

                // Math.round rounds to the nearest pixel, so a dimension can differ from an exact
                // multiple by one.
                int resizeWidth = Math.round(inSize.getWidth() * scaleFactor);
                int resizeHeight = Math.round(inSize.getHeight() * scaleFactor);

                if (Log.isLoggable("ImageDecoder", 2)) {
                    new StringBuilder().append("Resizing from [").append(inSize.getWidth()).append("x").append(inSize.getHeight()).append("] to [").append(resizeWidth).append("x").append(resizeHeight).append("] scaleFactor: ").append(scaleFactor);
                }

                decoder.setTargetSize(resizeWidth, resizeHeight);

                // Display P3 is used only when the options ask for it and the source reports a
                // wide-gamut color space. Everything else becomes sRGB.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    boolean isP3Eligible = (colorSpace == o3.i_2.DISPLAY_P3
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
