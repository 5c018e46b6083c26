/*
 * getName(2) gives "gdt" and getName(5) gives "5".
 */
package app.core.sdk.util;

public class SdkNameUtils {

    /**
     * "gdt" for 2; any other code as its number.
     */
    public static String getName(int sdk) {
        return sdk == 2 ? "gdt" : String.valueOf(sdk);
    }
}
