/*
 * isEmpty treats a null collection the same as an empty one.
 */
package app.core.common;

import java.util.Collection;

public class CommonUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
