package unnamed;

/**
 * Text helpers for building hex TLV values.
 */
public class StringPadUtils {

    /**
     * The value in uppercase hex, padded on the left with '0' to width characters, so
     * padLeft(1, 2) gives "01" and padLeft(30, 2) gives "1E": one byte of a hex TLV value.
     */
    public static String padLeft(int value, int width) {
        StringBuilder sb = new StringBuilder(Integer.toHexString(value).toUpperCase());
        while (sb.length() < width) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
