package app.registry;

import java.util.ArrayList;
import java.util.List;

import o3.k_2;

public class EncoderRegistry {
    public final List entries;

    public EncoderRegistry() {
        entries = new ArrayList();
    }

    public synchronized void register(Class dataClass, k_2 encoder) {
        entries.add(new EncoderEntry(dataClass, encoder));
    }

    /**
     * The first registered entry whose class equals or is a supertype of the requested class wins;
     * returns null if none match. Registering Object before String makes findEncoder(String)
     * return the Object encoder.
     */
    public synchronized k_2 findEncoder(Class dataClass) {
        for (int i = 0; i < entries.size(); i++) {
            EncoderEntry encoderEntry = (EncoderEntry) entries.get(i);
            if (encoderEntry.matches(dataClass)) {
                return encoderEntry.encoder;
            }
        }
        return null;
    }

    public static final class EncoderEntry {
        public final Class dataClass;
        public final k_2 encoder;

        public EncoderEntry(Class dataClass, k_2 encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }

        public boolean matches(Class cls) {
            return dataClass.isAssignableFrom(cls);
        }
    }
}
