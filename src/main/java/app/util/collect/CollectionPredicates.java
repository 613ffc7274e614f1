package app.util.collect;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.reflect.KClass;
import kotlin.reflect.KFunction;
import kotlin.reflect.jvm.internal.KCallableImpl;
import kotlin.reflect.jvm.internal.KClassImpl;

public abstract class CollectionPredicates {

    /**
     * Keeps declared members that are functions with no linked value, in getDeclaredMembers order.
     * Empty input gives an empty list; a member that is not a KCallableImpl makes the cast throw.
     */
    public static final Collection getMatchingItems(final KClass child) {
        Iterable members = (Iterable) ((KClassImpl.Data) ((KClassImpl) child).getData().invoke()).getDeclaredMembers();
        Collection result = new ArrayList<>();
        // keeps the unlinked members that are functions
        for (Object member : members) {
            KCallableImpl callable = (KCallableImpl) member;
            if (isUnlinked(callable) && callable instanceof KFunction) {
                result.add(member);
            }
        }
        return result;
    }

    public static final boolean hasLinkedValue(KCallableImpl why) {
        return why.getDescriptor().getExtensionReceiverParameter() != null;
    }

    public static final boolean isUnlinked(KCallableImpl callable) {
        // XOR with true is plain negation.
        return hasLinkedValue(callable) ^ true;
    }
}
