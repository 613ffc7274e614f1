/*
 * Keeps ResourceDecoders grouped into named buckets whose order sets lookup priority. register
 * appends an entry to its bucket, creating the bucket and adding its name to bucketOrder on first
 * use. Lookups walk bucketOrder and then each bucket in registration order, collecting the entries
 * whose classes match. reorderBuckets moves the given names to the front. Every method
 * synchronizes on the registry.
 */
package app.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.load.ResourceDecoder;

public class BucketRegistry {

    public final List bucketOrder;
    public final Map buckets;

    public static class BucketEntry {
        public final Class dataClass;
        public final Class resourceClass;
        public final ResourceDecoder encoder;

        public BucketEntry(Class dataClass, Class resourceClass, ResourceDecoder encoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.encoder = encoder;
        }

        /**
         * The entry accepts the queried data class or a subtype, and yields the queried resource
         * class or a subtype. Example: an entry (InputStream, Bitmap) matches the query
         * (FileInputStream, Object).
         */
        public boolean matches(Class dataClass, Class resourceClass) {
            return this.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }

    public BucketRegistry() {
        this.bucketOrder = new ArrayList();
        this.buckets = new HashMap();
    }

    public synchronized void register(String str, ResourceDecoder encoder, Class dataClass, Class resourceClass) {
        getOrCreateBucket(str).add(new BucketEntry(dataClass, resourceClass, encoder));
    }

    public synchronized List findEncoders(Class dataClass, Class resourceClass) {
        List arrayList;
        arrayList = new ArrayList();
        for (String entry : (List<String>) this.bucketOrder) {
            List bucket = (List) this.buckets.get(entry);
            // Reordering can list names that have no bucket yet, so missing buckets are skipped.
            if (bucket == null) {
                continue;
            }
            for (BucketEntry bucketEntry : (List<BucketEntry>) bucket) {
                if (bucketEntry.matches(dataClass, resourceClass)) {
                    arrayList.add(bucketEntry.encoder);
                }
            }
        }
        return arrayList;
    }

    public final synchronized List getOrCreateBucket(String str) {
        List list;
        if (!this.bucketOrder.contains(str)) {
            this.bucketOrder.add(str);
        }
        list = (List) this.buckets.get(str);
        if (list == null) {
            list = new ArrayList();
            this.buckets.put(str, list);
        }
        return list;
    }

    public synchronized List findUniqueEncoders(Class dataClass, Class resourceClass) {
        ArrayList arrayList;
        arrayList = new ArrayList();
        for (String str : (List<String>) this.bucketOrder) {
            List bucket = (List) this.buckets.get(str);
            if (bucket == null) {
                continue;
            }
            for (BucketEntry bucketEntry : (List<BucketEntry>) bucket) {
                // Collects distinct resource classes in first-seen order, not decoders.
                if (bucketEntry.matches(dataClass, resourceClass) && !arrayList.contains(bucketEntry.resourceClass)) {
                    arrayList.add(bucketEntry.resourceClass);
                }
            }
        }
        return arrayList;
    }

    /**
     * The given names come first, then the remaining old names in their earlier order. Example:
     * [a, b, c] reordered with [c, x] becomes [c, x, a, b]; x gets a bucket only when registered.
     */
    public synchronized void reorderBuckets(List list) {
        ArrayList arrayList = new ArrayList(this.bucketOrder);
        this.bucketOrder.clear();
        for (String str : (List<String>) list) {
            this.bucketOrder.add(str);
        }
        for (String str2 : (List<String>) arrayList) {
            if (!list.contains(str2)) {
                this.bucketOrder.add(str2);
            }
        }
    }
}
