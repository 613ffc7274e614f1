package decoder;

import android.content.Context;

import java.security.MessageDigest;

import q3.v_2;

/**
 * Identity transformation, shared through INSTANCE.
 */
public final class UnitTransformation implements o3.l_2{

    public static final o3.l_2 INSTANCE = new UnitTransformation();

    public static UnitTransformation getInstance() {
        return (UnitTransformation) INSTANCE;
    }

    @Override
    public v_2 b(Context context, v_2 resource, int outWidth, int outHeight) {
        // Returns the same resource untouched, whatever the requested size.
        return resource;
    }

    @Override
    public void a(MessageDigest messageDigest) {
    }
}
