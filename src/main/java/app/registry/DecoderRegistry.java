/*
 * Maps data classes to Encoders by registration order. A lookup returns the first entry whose
 * class equals the queried class or is one of its supertypes, or null when no entry matches.
 */
package app.registry;

import java.util.ArrayList;
import java.util.List;

public class DecoderRegistry {
    public final List entries;

    public DecoderRegistry() {
        entries = new ArrayList();
    }

    public synchronized void register(Class dataClass, com.bumptech.glide.load.Encoder decoder) {
        entries.add(new DecoderEntry(dataClass, decoder));
    }

    public synchronized com.bumptech.glide.load.Encoder findDecoder(Class dataClass) {
        for (DecoderEntry entry : (List<DecoderEntry>)entries) {
            // First match wins: after register(Object, A) and then register(String, B),
            // findDecoder(String) returns A.
            if (entry.matches(dataClass)) {
                return entry.decoder;
            }
        }
        return null;
    }

    public static final class DecoderEntry {
        public final Class dataClass;
        public final com.bumptech.glide.load.Encoder decoder;

        public DecoderEntry(Class dataClass, com.bumptech.glide.load.Encoder decoder) {
            this.dataClass = dataClass;
            this.decoder = decoder;
        }

        public boolean matches(Class cls) {
            return dataClass.isAssignableFrom(cls);
        }
    }
}
