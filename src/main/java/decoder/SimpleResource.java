package decoder;

import q3.v_2;

public abstract class SimpleResource implements v_2 {

    public final Object value;

    public SimpleResource(Object data) {
        // The stored value is whatever k4.j_2.d returns for data.
        value = k4.j_2.d(data);
    }

    @Override
    public final int a() {
        // Reports a size of 1 whatever the value holds.
        return 1;
    }

    @Override
    public void c() {
        // empty
    }

    @Override
    public Class e() {
        // Reports the runtime class of the stored value.
        return value.getClass();
    }

    @Override
    public final Object get() {
        return value;
    }
}
