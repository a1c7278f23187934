package unnamed;

/**
 * Builds the command frames sent to the reader:
 * start1 start2 lenH lenL indicator orderId1 orderId2 seq data... end LRC.
 * len (big-endian) counts indicator, both order ids, seq and data. LRC is the XOR of every byte
 * from lenH through end, so BlueManager.unpackFrame can check a reply of the same shape with
 * DCCharUtils.checkOutStr_XOR.
 */
public class PackageOrderUtils {

    public static byte[] buildPackage(char start1, char start2, char indicator, char orderId1,
                                      char orderId2, char seq, byte[] data, char end) {
        int dataLen = (data == null) ? 0 : data.length;
        int len = 4 + dataLen;
        byte[] frame = new byte[len + 6];
        frame[0] = (byte) start1;
        frame[1] = (byte) start2;
        frame[2] = (byte) (len >> 8);
        frame[3] = (byte) len;
        frame[4] = (byte) indicator;
        frame[5] = (byte) orderId1;
        frame[6] = (byte) orderId2;
        frame[7] = (byte) seq;
        if (dataLen > 0) {
            System.arraycopy(data, 0, frame, 8, dataLen);
        }
        frame[len + 4] = (byte) end;
        byte lrc = 0;
        for (int i = 2; i < len + 5; i++) {
            lrc ^= frame[i];
        }
        frame[len + 5] = lrc;
        return frame;
    }

    /**
     * The PIN as an ISO 9564 format 0 PIN field, without the PAN: '0', the PIN length as one hex
     * digit, the PIN digits, padded with 'F' to 16 hex characters ("123456" gives
     * "06123456FFFFFFFF"). The reader combines it with the PAN sent in TLV 03.
     */
    public static String buildPinBlock(String pin) {
        StringBuilder sb = new StringBuilder();
        sb.append('0');
        sb.append(Integer.toHexString(pin.length()).toUpperCase());
        sb.append(pin);
        while (sb.length() < 16) {
            sb.append('F');
        }
        return sb.toString();
    }
}
