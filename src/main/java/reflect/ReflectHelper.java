package reflect;

import java.lang.reflect.Field;

/**
 * Reads private fields by reflection.
 */
public class ReflectHelper {

    public static final FieldReader reader = new FieldReader();

    public static class FieldReader {

        /**
         * The field is looked up on the object's class and then its superclasses; a missing or
         * unreadable field gives null.
         */
        public Object read(Object target, String fieldName) {
            if (target == null) {
                return null;
            }
            Class<?> type = target.getClass();
            while (type != null) {
                try {
                    Field field = type.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    return field.get(target);
                } catch (NoSuchFieldException e) {
                    type = type.getSuperclass();
                } catch (Exception e) {
                    return null;
                }
            }
            return null;
        }
    }
}
