package unnamed;

import com.zaldalia.p27.lib.util.DCCharUtils;

/**
 * Byte helpers for the BLE scanner's logs.
 */
class ByteUtils {

    static String toHexString(byte[] bytes) {
        return DCCharUtils.showResult16Str(bytes);
    }
}
