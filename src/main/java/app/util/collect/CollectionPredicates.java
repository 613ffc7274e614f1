package app.util.collect;

import java.util.ArrayList;
import java.util.Collection;

import app.internal.CallableImpl;
import app.internal.ClassImpl;
import app.reflect.ReflectedClass;
import app.reflect.ReflectedFunction;

public abstract class CollectionPredicates {

    /**
     * Keeps declared members that are functions with no linked value, in getDeclaredMembers order.
     * Empty input gives an empty list; a member that is not a CallableImpl makes the cast throw.
     */
    public static final Collection getMatchingItems(final ReflectedClass child) {
        Iterable members = (Iterable) ((ClassImpl.Data) ((ClassImpl) child).getLazyData().getValue()).getDeclaredMembers();
        Collection result = new ArrayList<>();
        // keeps the unlinked members that are functions
        for (Object member : members) {
            CallableImpl callable = (CallableImpl) member;
            if (isUnlinked(callable) && callable instanceof ReflectedFunction) {
                result.add(member);
            }
        }
        return result;
    }

    public static final boolean hasLinkedValue(CallableImpl why) {
        return why.getDescriptor().getLinkedValue() != null;
    }

    public static final boolean isUnlinked(CallableImpl callable) {
        // XOR with true is plain negation.
        return hasLinkedValue(callable) ^ true;
    }
}
