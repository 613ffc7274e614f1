/*
 * Maps data classes to ResourceEncoders, scanned in registration order. findEncoder returns the
 * first entry whose class equals the queried class or is one of its supertypes, and returns null
 * otherwise.
 */
package app.registry;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.ResourceEncoder;

public class EncoderRegistry {
    public final List entries;

    public EncoderRegistry() {
        entries = new ArrayList();
    }

    public synchronized void register(Class dataClass, ResourceEncoder encoder) {
        entries.add(new EncoderEntry(dataClass, encoder));
    }

    public synchronized ResourceEncoder findEncoder(Class dataClass) {
        for (int i = 0; i < entries.size(); i++) {
            EncoderEntry encoderEntry = (EncoderEntry) entries.get(i);
            // An earlier, broader registration shadows later, narrower ones: Object registered
            // before String always wins for String.
            if (encoderEntry.matches(dataClass)) {
                return encoderEntry.encoder;
            }
        }
        return null;
    }

    public static final class EncoderEntry {
        public final Class dataClass;
        public final ResourceEncoder encoder;

        public EncoderEntry(Class dataClass, ResourceEncoder encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }

        public boolean matches(Class cls) {
            return dataClass.isAssignableFrom(cls);
        }
    }
}
