package reader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for a P27 Bluetooth card reader (magnetic stripe, IC chip, PIN encryption), the device
 * on the other end of the phone's RFCOMM link. It answers the frames the app's reader library
 * sends, in that library's frame format, from what it is given and keeps: the card a run puts in
 * (track 2, or the chip's data), its merchant and terminal numbers, batch and voucher numbers, the
 * master key and the working keys written to it. PIN blocks (ISO 9564 format 0) are encrypted with
 * the written PIN key, the MAC with the written MAC key, in real DES/3DES.
 *
 * <p>Frames from the phone: 4C 4B | lenH lenL | 2F | id1 id2 | seq | TLV data | 03 | LRC, len
 * counting 2F..data and LRC the XOR of lenH..03. Replies: 4C 4B lenH lenL | 2F id1 id2 seq | two
 * ASCII status characters ("00" done, "07" cancelled, "06" card error, "09" timeout) | TLV | 03 LRC.
 *
 * <p>Commands: D1 21 wait for a card, D1 22 magnetic card data, 1C 05 chip transaction, 1A 21
 * encrypt a PIN typed on the phone, 1E 21 PIN on the reader's keypad, 1E 08 / 1E 07 read / write
 * batch and voucher, 1E 03 master key, 1E 04 working keys, 1E 05 MAC, F1 01 device information,
 * F1 02 / 1C 03 read / write merchant and terminal numbers, 1D 08 cancel (no reply).
 *
 * <p>The reader works on its own thread: bytes from the phone arrive through {@link #fromPhone},
 * and a run's actions (a card swiped or inserted, keys pressed on the reader) are queued to it.
 */
public final class P27Reader {

    /** A card put into the reader: a magnetic stripe (track 2, optional track 3) or a chip. */
    public static final class Card {
        final boolean chip;
        final String track2, track3;
        final String psn, expiry, aid;
        final byte[] key;
        int atc;

        private Card(boolean chip, String track2, String track3, String psn, String expiry, String aid, byte[] key, int atc) {
            this.chip = chip;
            this.track2 = track2;
            this.track3 = track3;
            this.psn = psn;
            this.expiry = expiry;
            this.aid = aid;
            this.key = key;
            this.atc = atc;
        }

        /** A magnetic-stripe card; track 2 as written on the stripe, "PAN=YYMM...". */
        public static Card magnetic(String track2) {
            return new Card(false, track2, null, null, null, null, null, 0);
        }

        public static Card magnetic(String track2, String track3) {
            return new Card(false, track2, track3, null, null, null, null, 0);
        }

        /** A magnetic card whose stripe cannot be read. */
        public static Card unreadable() {
            return new Card(false, null, null, null, null, null, null, 0);
        }

        /**
         * A chip card: its track 2 equivalent data ("PAN=YYMM..."), PAN sequence number (two digits),
         * expiry date (YYMMDD), application id (hex), the key it makes its cryptograms with (16 bytes,
         * hex) and its application transaction counter.
         */
        public static Card chip(String track2, String psn, String expiry, String aid, String keyHex, int atc) {
            return new Card(true, track2, null, psn, expiry, aid, hex(keyHex), atc);
        }

        String pan() {
            int i = track2.indexOf('=');
            return i < 0 ? track2 : track2.substring(0, i);
        }
    }

    private final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private final SecureRandom random = new SecureRandom();
    private final List<String> commands = Collections.synchronizedList(new ArrayList<>());
    private final ByteArrayOutputStream inbox = new ByteArrayOutputStream();

    private final String serial;
    private volatile String merchantNo = "", terminalNo = "";
    private volatile String batch = "000000", voucher = "000000";
    private volatile byte[] tmk, pik, mak, tdk;
    private Card card;
    private volatile OutputStream toPhone;
    private Thread thread;

    /** What the reader is waiting for: a card (D1 21) or a PIN on its keypad (1E 21); null: idle. */
    private byte[] pending;
    private long pendingUntil;

    public P27Reader(String serial) {
        this.serial = serial;
    }

    public String serial() {
        return serial;
    }

    /** The master key (16 bytes, hex) the reader was activated with, as a master-key load leaves it. */
    public P27Reader masterKey(String hex) {
        tmk = hex(hex);
        return this;
    }

    /** Merchant and terminal numbers, as an activation writes them. */
    public P27Reader numbers(String merchant, String terminal) {
        merchantNo = merchant;
        terminalNo = terminal;
        return this;
    }

    /** Batch and voucher numbers (six digits each). */
    public P27Reader batchAndVoucher(String batch, String voucher) {
        this.batch = batch;
        this.voucher = voucher;
        return this;
    }

    public String batch() {
        return batch;
    }

    public String voucher() {
        return voucher;
    }

    public String merchantNo() {
        return merchantNo;
    }

    public String terminalNo() {
        return terminalNo;
    }

    /** True once sign-in has written working keys that matched their check values. */
    public boolean hasWorkingKeys() {
        return pik != null;
    }

    /** The commands received so far, as "id1id2" hex (e.g. "D121"). */
    public List<String> commands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    /** The link to the phone is up: replies go to toPhone; the reader's thread starts. */
    public synchronized void link(OutputStream toPhone) {
        this.toPhone = toPhone;
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(this::run, "P27 reader " + serial);
            thread.setDaemon(true);
            thread.start();
        }
    }

    /** Bytes the phone wrote on the link. */
    public void fromPhone(byte[] b, int off, int len) {
        events.add(Arrays.copyOfRange(b, off, off + len));
    }

    /** A card is swiped through (magnetic) or inserted into (chip) the reader. */
    public void present(Card card) {
        events.add(card);
    }

    /** The cancel key on the reader is pressed. */
    public void pressCancel() {
        events.add("cancel");
    }

    /** A PIN is typed on the reader's keypad and confirmed. */
    public void keyIn(String pin) {
        events.add("pin:" + pin);
    }

    // ---------------------------------------------------------------------------------------------

    private void run() {
        try {
            while (true) {
                Object e = events.poll(50, TimeUnit.MILLISECONDS);
                if (e instanceof byte[]) {
                    inbox.writeBytes((byte[]) e);
                    frames();
                } else if (e instanceof Card) {
                    card = (Card) e;
                    if (pending != null && pending[1] == 0x21 && (pending[0] & 0xFF) == 0xD1) {
                        reply(pending, "00", tlv("01", new byte[]{(byte) (card.chip ? 2 : 1)}));
                        pending = null;
                    }
                } else if ("cancel".equals(e)) {
                    if (pending != null && (pending[0] & 0xFF) == 0xD1) {
                        reply(pending, "00", tlv("01", new byte[]{4}));
                        pending = null;
                    } else if (pending != null) {
                        reply(pending, "00", tlv("01", new byte[]{0}));
                        pending = null;
                    }
                } else if (e instanceof String && ((String) e).startsWith("pin:")) {
                    if (pending != null && pending[0] == 0x1E && pending[1] == 0x21 && card != null) {
                        byte[] block = pinBlock(((String) e).substring(4), card.pan());
                        if (block == null) reply(pending, "06", new byte[0]);
                        else reply(pending, "00", cat(tlv("01", new byte[]{1}), tlv("02", block)));
                        pending = null;
                    }
                }
                if (pending != null && System.currentTimeMillis() > pendingUntil) {
                    reply(pending, "09", new byte[0]);
                    pending = null;
                }
            }
        } catch (InterruptedException e) {
            // switched off
        }
    }

    /** Takes every whole frame out of the inbox; bytes before "LK" and frames with a bad LRC are dropped. */
    private void frames() {
        byte[] in = inbox.toByteArray();
        int i = 0;
        while (true) {
            while (i + 1 < in.length && !(in[i] == 'L' && in[i + 1] == 'K')) i++;
            if (i + 4 > in.length) break;
            int len = ((in[i + 2] & 0xFF) << 8) | (in[i + 3] & 0xFF);
            if (i + len + 6 > in.length) break;
            byte lrc = 0;
            for (int k = i + 2; k < i + len + 5; k++) lrc ^= in[k];
            if (len >= 4 && in[i + len + 4] == 3 && lrc == in[i + len + 5]) {
                command(Arrays.copyOfRange(in, i + 4, i + 4 + len));
            }
            i += len + 6;
        }
        inbox.reset();
        inbox.write(in, Math.min(i, in.length), in.length - Math.min(i, in.length));
    }

    /** One request payload: 2F id1 id2 seq data. */
    private void command(byte[] p) {
        byte[] head = {p[1], p[2], p[3]};
        String id = String.format("%02X%02X", p[1] & 0xFF, p[2] & 0xFF);
        commands.add(id);
        Map<String, byte[]> t = parse(Arrays.copyOfRange(p, 4, p.length));
        byte[] v1 = t.getOrDefault("01", new byte[0]);
        switch (id) {
            case "D121": { // wait for a card
                int seconds = t.containsKey("02") ? t.get("02")[0] & 0xFF : 30;
                if (card != null) {
                    reply(head, "00", tlv("01", new byte[]{(byte) (card.chip ? 2 : 1)}));
                } else {
                    pending = head;
                    pendingUntil = System.currentTimeMillis() + seconds * 1000L;
                }
                break;
            }
            case "D122": // magnetic card data
                if (card == null || card.chip || card.track2 == null) {
                    reply(head, "06", new byte[0]);
                    card = null;
                } else {
                    byte[] data = cat(tlv("05", bcd(card.pan())), tlv("06", bcd(expiryOf(card.track2))),
                            tlv("0A", bcd(card.track2.replace('=', 'D'))));
                    if (card.track3 != null && !card.track3.isEmpty())
                        data = cat(data, tlv("0B", bcd(card.track3.replace('=', 'D'))));
                    reply(head, "00", data);
                    card = null; // the swipe is over
                }
                break;
            case "1C05": // chip transaction
                if (card == null || !card.chip) reply(head, "06", new byte[0]);
                else reply(head, "00", tlv("01", chip(v1)));
                break;
            case "1A21": { // PIN typed on the phone, encrypted here
                // 01: key index, PIN field (8 bytes), retries; 03: the card number in ASCII
                byte[] pan = t.get("03");
                byte[] block = v1.length >= 9 && pan != null && pik != null
                        ? encryptPin(Arrays.copyOfRange(v1, 1, 9), new String(pan, StandardCharsets.US_ASCII)) : null;
                if (block == null) reply(head, "06", new byte[0]);
                else reply(head, "00", tlv("01", block));
                break;
            }
            case "1E21": // PIN on the reader's keypad
                if (card == null) {
                    reply(head, "06", new byte[0]);
                } else {
                    pending = head;
                    pendingUntil = System.currentTimeMillis() + Math.max(1, v1.length > 0 ? v1[0] & 0xFF : 30) * 1000L;
                }
                break;
            case "1E08": { // read batch (01), voucher (02) or both (03)
                String which = v1.length > 0 ? String.format("%02X", v1[0]) : "03";
                String v = "01".equals(which) ? batch : "02".equals(which) ? voucher : batch + voucher;
                reply(head, "00", tlv("01", hex(v)));
                break;
            }
            case "1E07": { // write batch (01), voucher (02) or both (03), BCD
                String v = hexOf(v1);
                boolean ok = v.length() >= 2;
                String which = ok ? v.substring(0, 2) : "";
                String value = ok ? v.substring(2) : "";
                if ("01".equals(which) && value.matches("\\d{6}")) batch = value;
                else if ("02".equals(which) && value.matches("\\d{6}")) voucher = value;
                else if ("03".equals(which) && value.matches("\\d{12}")) {
                    batch = value.substring(0, 6);
                    voucher = value.substring(6);
                } else ok = false;
                reply(head, ok ? "00" : "02", new byte[0]);
                break;
            }
            case "1E03": { // master key: index, key (16), check value (4, optional)
                byte[] key = v1.length >= 17 ? Arrays.copyOfRange(v1, 1, 17) : null;
                boolean ok = key != null && (v1.length < 21 || Arrays.equals(kcv(key), Arrays.copyOfRange(v1, 17, 21)));
                if (ok) {
                    tmk = key;
                    pik = mak = tdk = null;
                }
                reply(head, ok ? "00" : "02", new byte[0]);
                break;
            }
            case "1E04": { // working keys under the master key: index, type, PIK+kcv, MAK+kcv, TDK+kcv
                byte[] k = v1.length >= 2 ? Arrays.copyOfRange(v1, 2, v1.length) : new byte[0];
                byte[] p1 = null, m1 = null, d1 = null;
                if (tmk != null && k.length == 52) {
                    p1 = unwrap(Arrays.copyOfRange(k, 0, 16), Arrays.copyOfRange(k, 16, 20));
                    m1 = unwrap(Arrays.copyOfRange(k, 20, 28), Arrays.copyOfRange(k, 28, 32));
                    d1 = unwrap(Arrays.copyOfRange(k, 32, 48), Arrays.copyOfRange(k, 48, 52));
                }
                boolean ok = p1 != null && m1 != null && d1 != null;
                if (ok) {
                    pik = p1;
                    mak = m1;
                    tdk = d1;
                }
                reply(head, ok ? "00" : "02", new byte[0]);
                break;
            }
            case "1E05": { // MAC (ANSI X9.9, DES-CBC) over the data with the MAC key
                if (mak == null || v1.length < 1) {
                    reply(head, "02", new byte[0]);
                } else {
                    reply(head, "00", tlv("01", mac(Arrays.copyOfRange(v1, 1, v1.length))));
                }
                break;
            }
            case "F101": { // device information: serial and KSN
                byte[] sn = serial.getBytes(StandardCharsets.US_ASCII);
                reply(head, "00", cat(tlv("01", sn), tlv("06", sn)));
                break;
            }
            case "F102": // merchant and terminal numbers, ASCII
                reply(head, "00", cat(tlv("01", merchantNo.getBytes(StandardCharsets.US_ASCII)),
                        tlv("02", terminalNo.getBytes(StandardCharsets.US_ASCII))));
                break;
            case "1C03": { // write merchant (01) and terminal (02) numbers, ASCII
                byte[] m = t.get("01"), n = t.get("02");
                boolean ok = m != null && n != null && m.length > 0 && n.length > 0;
                if (ok) {
                    merchantNo = new String(m, StandardCharsets.US_ASCII);
                    terminalNo = new String(n, StandardCharsets.US_ASCII);
                }
                reply(head, ok ? "00" : "02", new byte[0]);
                break;
            }
            case "1D08": // cancel: no reply to this frame; a transaction waiting ends as cancelled
                if (pending != null) {
                    reply(pending, "07", new byte[0]);
                    pending = null;
                }
                break;
            default:
                reply(head, "01", new byte[0]);
        }
    }

    /** The chip's answer to a transaction (1C 05): the tags the phone asked for in DF35. */
    private byte[] chip(byte[] request) {
        // request: bank code, PIN flag, then TLV 9A 9F21 9F02 9F03 9C DF7C.. DF35 (tag list)
        Map<String, byte[]> q = request.length > 2 ? parse(Arrays.copyOfRange(request, 2, request.length)) : Map.of();
        Card c = card;
        c.atc++;
        Map<String, byte[]> v = new LinkedHashMap<>();
        v.put("9F02", q.getOrDefault("9F02", new byte[6]));
        v.put("9F03", q.getOrDefault("9F03", new byte[6]));
        v.put("9F1A", hex("0156"));
        v.put("95", new byte[5]);
        v.put("5F2A", hex("0156"));
        v.put("9A", q.getOrDefault("9A", hex(new SimpleDateFormat("yyMMdd").format(new Date()))));
        v.put("9C", q.getOrDefault("9C", new byte[1]));
        byte[] un = new byte[4];
        random.nextBytes(un);
        v.put("9F37", un);
        v.put("82", hex("7C00"));
        v.put("9F36", new byte[]{(byte) (c.atc >> 8), (byte) c.atc});
        v.put("9F10", hex("07010103600000"));
        ByteArrayOutputStream d = new ByteArrayOutputStream();
        for (String k : new String[]{"9F02", "9F03", "9F1A", "95", "5F2A", "9A", "9C", "9F37", "82", "9F36"})
            d.writeBytes(v.get(k));
        v.put("9F26", cbcMac3(c.key, d.toByteArray()));
        v.put("9F27", new byte[]{(byte) 0x80});
        v.put("9F33", hex("E0E1C8"));
        v.put("9F34", hex("420300"));
        v.put("9F35", hex("22"));
        v.put("84", hex(c.aid));
        v.put("9F74", new byte[0]);
        v.put("DF75", hex("09")); // online, PIN wanted
        v.put("DF78", new byte[0]);
        v.put("5A", bcd(c.pan()));
        v.put("57", bcd(c.track2.replace('=', 'D')));
        v.put("5F24", hex(c.expiry));
        v.put("5F34", hex(c.psn));
        v.put("9F41", hex("00" + voucher));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] list = q.get("DF35");
        List<String> tags = list == null ? new ArrayList<>(v.keySet()) : tagList(list);
        for (String tag : tags) {
            byte[] value = v.get(tag);
            if (value != null && value.length > 0) out.writeBytes(tlv(tag, value));
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------------------------------------
    // keys

    /** A working key sent under the master key, with its check value; null when they do not match. */
    private byte[] unwrap(byte[] enc, byte[] check) {
        byte[] key = des(tmk, enc, false);
        return Arrays.equals(kcv(key), check) ? key : null;
    }

    /** ISO 9564 format 0: PIN field XOR PAN field ("0000" + 12 rightmost digits before the check digit), under the PIN key. */
    private byte[] encryptPin(byte[] pinField, String pan) {
        if (pik == null || pan.length() < 13) return null;
        byte[] panField = hex("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
        byte[] block = new byte[8];
        for (int i = 0; i < 8; i++) block[i] = (byte) (pinField[i] ^ panField[i]);
        return des(pik, block, true);
    }

    private byte[] pinBlock(String pin, String pan) {
        if (!pin.matches("\\d{4,12}")) return null;
        StringBuilder f = new StringBuilder("0").append(Integer.toHexString(pin.length()).toUpperCase()).append(pin);
        while (f.length() < 16) f.append('F');
        return encryptPin(hex(f.toString()), pan);
    }

    /** ANSI X9.9: DES-CBC over the data padded with zeros to 8 bytes; the MAC key is single length. */
    private byte[] mac(byte[] data) {
        byte[] padded = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
        byte[] r = new byte[8];
        for (int i = 0; i < padded.length; i += 8) {
            for (int k = 0; k < 8; k++) r[k] ^= padded[i + k];
            r = des(mak, r, true);
        }
        return r;
    }

    private static byte[] cbcMac3(byte[] key, byte[] data) {
        byte[] padded = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
        byte[] r = new byte[8];
        for (int i = 0; i < padded.length; i += 8) {
            for (int k = 0; k < 8; k++) r[k] ^= padded[i + k];
            r = des(key, r, true);
        }
        return r;
    }

    /** Key check value: the first 4 bytes of the key encrypting 8 zero bytes. */
    static byte[] kcv(byte[] key) {
        return Arrays.copyOf(des(key, new byte[8], true), 4);
    }

    /** DES (8-byte key) or 3DES (16-byte key K1K2 as K1K2K1), ECB, no padding. */
    static byte[] des(byte[] key, byte[] data, boolean encrypt) {
        try {
            byte[] k = new byte[24];
            byte[] k16 = key.length == 8 ? cat(key, key) : key;
            System.arraycopy(k16, 0, k, 0, 16);
            System.arraycopy(k16, 0, k, 16, 8);
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // frames and TLV

    private void reply(byte[] head, String status, byte[] tlv) {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        p.write(0x2F);
        p.write(head, 0, 3);
        p.writeBytes(status.getBytes(StandardCharsets.US_ASCII));
        p.writeBytes(tlv);
        byte[] payload = p.toByteArray();
        byte[] f = new byte[payload.length + 6];
        f[0] = 'L';
        f[1] = 'K';
        f[2] = (byte) (payload.length >> 8);
        f[3] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 4, payload.length);
        f[f.length - 2] = 3;
        byte lrc = 0;
        for (int i = 2; i < f.length - 1; i++) lrc ^= f[i];
        f[f.length - 1] = lrc;
        try {
            toPhone.write(f);
            toPhone.flush();
        } catch (IOException e) {
            // nobody listens on the phone's side any more: the answer is lost
        }
    }

    static byte[] tlv(String tag, byte[] value) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.writeBytes(hex(tag));
        if (value.length > 255) {
            o.write(0x82);
            o.write(value.length >> 8);
            o.write(value.length);
        } else if (value.length > 127) {
            o.write(0x81);
            o.write(value.length);
        } else {
            o.write(value.length);
        }
        o.writeBytes(value);
        return o.toByteArray();
    }

    /** BER-TLV items by tag (hex, upper case); later items of the same tag win. */
    static Map<String, byte[]> parse(byte[] b) {
        Map<String, byte[]> m = new LinkedHashMap<>();
        int i = 0;
        while (i < b.length) {
            int start = i;
            if ((b[i++] & 0x1F) == 0x1F && i < b.length) i++;
            String tag = hexOf(Arrays.copyOfRange(b, start, i));
            if (i >= b.length) break;
            int len = b[i++] & 0xFF;
            if (len == 0x81 || len == 0x82) {
                int n = len - 0x80;
                len = 0;
                for (int k = 0; k < n && i < b.length; k++) len = (len << 8) | (b[i++] & 0xFF);
            }
            if (i + len > b.length) break;
            m.put(tag, Arrays.copyOfRange(b, i, i + len));
            i += len;
        }
        return m;
    }

    /** A tag list (DF35): the tags one after the other, without lengths. */
    private static List<String> tagList(byte[] b) {
        List<String> r = new ArrayList<>();
        int i = 0;
        while (i < b.length) {
            int start = i;
            if ((b[i++] & 0x1F) == 0x1F && i < b.length) i++;
            r.add(hexOf(Arrays.copyOfRange(b, start, i)));
        }
        return r;
    }

    private static String expiryOf(String track2) {
        int i = track2.indexOf('=');
        return i >= 0 && track2.length() >= i + 5 ? track2.substring(i + 1, i + 5) : "0000";
    }

    /** Digits (and D separators) packed two to a byte, padded with F. */
    static byte[] bcd(String digits) {
        return hex(digits.length() % 2 == 0 ? digits : digits + "F");
    }

    static byte[] hex(String h) {
        byte[] b = new byte[h.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    static String hexOf(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] p : parts) o.writeBytes(p);
        return o.toByteArray();
    }
}
