/*
 * SdkInitializer reads this to initialise sdk 2; it is null until the host sets it.
 */
package app.core.common;

import android.content.Context;

/**
 * Holds the application context, set once by the host app at start-up.
 */
public class AppContext {
    public static Context context;
}
