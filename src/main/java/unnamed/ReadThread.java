package unnamed;

import com.zaldalia.p27.lib.util.DCCharUtils;

import java.io.IOException;

/**
 * Reads the socket of a BlueCom into its buffer while the link is up. Bytes are gathered from
 * writePosition on; bufferLength is set only once a whole frame ('L', 'K', lenH, lenL, len bytes,
 * two trailing bytes) is in, so receiveData never hands out part of a reply. Bytes that do not
 * start with "LK" are dropped. When the stream ends or fails, the link is closed.
 */
class ReadThread extends Thread {

    final BlueCom blueCom;

    ReadThread(BlueCom blueCom) {
        this.blueCom = blueCom;
    }

    /**
     * receiving is set before the thread runs, so receiveData does not start it a second time.
     */
    @Override
    public synchronized void start() {
        blueCom.receiving = true;
        super.start();
    }

    @Override
    public void run() {
        byte[] readBytes = new byte[1024];
        try {
            while (blueCom.connected && !blueCom.closing) {
                int n = blueCom.inputStream.read(readBytes);
                if (n < 0) {
                    break;
                }
                blueCom.waitFlag((byte) 3);
                if (blueCom.writePosition + n > BlueCom.bufferSize) {
                    while (blueCom.writePosition + n > BlueCom.bufferSize) {
                        BlueCom.bufferSize += 1024;
                    }
                    byte[] bigger = new byte[BlueCom.bufferSize];
                    System.arraycopy(blueCom.buffer, 0, bigger, 0, blueCom.writePosition);
                    blueCom.buffer = bigger;
                }
                System.arraycopy(readBytes, 0, blueCom.buffer, blueCom.writePosition, n);
                blueCom.writePosition += n;
                if (blueCom.writePosition >= 2 && (DCCharUtils.byte2char(blueCom.buffer[0]) != 'L'
                        || DCCharUtils.byte2char(blueCom.buffer[1]) != 'K')) {
                    DCCharUtils.showLogD("BlueCom", "drop::" + blueCom.writePosition);
                    blueCom.writePosition = 0;
                } else if (blueCom.writePosition >= 4) {
                    int len = (DCCharUtils.byte2char(blueCom.buffer[2]) << 8)
                            + DCCharUtils.byte2char(blueCom.buffer[3]);
                    if (blueCom.writePosition >= len + 6) {
                        blueCom.bufferLength = blueCom.writePosition;
                    }
                }
                blueCom.releaseFlag((byte) 4);
            }
        } catch (IOException e) {
            DCCharUtils.showLogD("BlueCom", "read end::" + e.getMessage());
        } finally {
            blueCom.receiving = false;
            if (!blueCom.closing) {
                blueCom.closeConn();
            }
        }
    }
}
