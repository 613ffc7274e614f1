/*
 * Abstract GsonExclude base offering a static helper that returns an immutable empty list.
 */
package app.settings2;

import java.util.Collections;
import java.util.List;

public abstract class AbstractDefaultDao implements GsonExclude {

    public AbstractDefaultDao() {
    }

    public static List newEmptyList() {
        return Collections.emptyList();
    }
}
