/* Stand-in of the host platform: string checks. */
package kd.hr.hbp.common.util;

public class HRStringUtils {
    public static boolean equals(String left, String right) {
        return left == null ? right == null : left.equals(right);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean containsIgnoreCase(String text, String part) {
        return text != null && part != null && text.toLowerCase().contains(part.toLowerCase());
    }
}
