/*
 * A Glide Resource holding one non-null value. It reports a fixed size of 1 and does nothing on
 * recycle, so Glide's size accounting counts each instance as one unit whatever it holds.
 */
package decoder;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public abstract class SimpleResource implements Resource {

    public final Object value;

    public SimpleResource(Object data) {
        // The stored value is whatever Preconditions.checkNotNull returns for data.
        value = Preconditions.checkNotNull(data);
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
        // empty
    }

    @Override
    public Class getResourceClass() {
        // Reports the runtime class of the stored value, not its declared type.
        return value.getClass();
    }

    @Override
    public final Object get() {
        return value;
    }
}
