/*
 * A base for a mutable set of map entries that hands membership tests and removals to its
 * subclasses through matchesEntry and removeEntry. contains and remove return false for anything
 * that is not a Map.Entry, so subclasses only ever receive entries.
 */
package app.collections;

import kotlin.collections.AbstractMutableSet;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public abstract class EntrySetBase extends AbstractMutableSet {
   public abstract boolean matchesEntry(Map.Entry<?, ?> entry);

   public abstract boolean removeEntry(Map.Entry<?, ?> entry);

   public final boolean containsEntry(Map.Entry<?, ?> element) {
      // This throws a NullPointerException on null. contains never passes null here, because
      // instanceof is false for null.
      Intrinsics.checkNotNullParameter(element, "element");
      return this.matchesEntry(element);
   }

   @Override
   public final boolean contains(Object elements) {
      if (!(elements instanceof Map.Entry)) {
         return false;
      } else {
         return this.containsEntry((Map.Entry)elements);
      }
   }

   @Override
   public final boolean remove(Object elements) {
      if (!(elements instanceof Map.Entry)) {
         return false;
      } else {
         return this.removeEntry((Map.Entry)elements);
      }
   }
}
