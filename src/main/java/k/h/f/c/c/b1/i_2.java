package k.h.f.c.c.b1;

import android.content.Context;

/**
 * Holds the application context, set once by the host app at start-up.
 */
public class i_2 {
    public static Context j;
}
