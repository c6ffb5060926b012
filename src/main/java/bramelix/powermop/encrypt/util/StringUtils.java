/*
 * Static helpers that test strings for null or zero length, one string at a time or as a group.
 */
package bramelix.powermop.encrypt.util;

public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean areNotEmpty(String... values) {
        // A null array yields false, while an empty array skips the loop and yields true.
        if (values == null) {
            return false;
        }
        for (String value : values) {
            if (isEmpty(value)) {
                return false;
            }
        }
        return true;
    }
}
