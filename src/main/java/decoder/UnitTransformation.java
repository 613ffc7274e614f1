/*
 * A Glide Transformation that returns each resource unchanged and writes nothing into the
 * disk-cache digest, so cache keys stay as they are. It is shared through the single INSTANCE.
 */
package decoder;

import android.content.Context;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

public final class UnitTransformation implements Transformation{

    public static final Transformation INSTANCE = new UnitTransformation();

    public static UnitTransformation getInstance() {
        return (UnitTransformation) INSTANCE;
    }

    @Override
    public Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
