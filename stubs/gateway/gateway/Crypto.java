package gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the payment gateway's stand-in (see {@link Gateway}).
 * The transport scheme shared with the app's util classes (AES, CryptUtils):
 * MD5 = 32 lower-case hex; AES/ECB/PKCS5Padding with the raw MD5 digest of the key text as the
 * 16-byte key, UTF-8 plain text, standard Base64 without line breaks.
 * One gateway secret stands in the app under several placeholder names; the stand-in tries each.
 */
final class Crypto {
    /** Family A (port 80 gateway JSON): AES key names. */
    static final String[] AES_NAMES = {"YOUR_AES_KEY", "YOUR_AES_KEY_16B", "AES_KEY_16_BYTES",
            "YOUR_AES_KEY_HEX", "AES_KEY_PLACEHOLDER"};
    /** Md5Sign salts (one secret, several names). */
    static final String[] SIGN_NAMES = {"YOUR_SIGN_KEY", "MD5_SIGN_KEY", "MD5_SALT_PLACEHOLDER",
            "YOUR_MD5_KEY", "YOUR_SIGN_SALT", "SIGN_KEY_PLACEHOLDER"};
    /** Family C (port 12002): the AES key text is encryptToMD5(one of these). */
    static final String[] C_NAMES;
    static {
        String[] lit = {"YOUR_SIGN_KEY", "AES_KEY_PLACEHOLDER", "YOUR_AES_KEY_16B", "YOUR_AES_KEY_HEX"};
        C_NAMES = new String[lit.length];
        for (int i = 0; i < lit.length; i++) C_NAMES[i] = md5(lit[i]);
    }
    /** Wallet (SHQB, family B). */
    static final String SHQB_AES = "SHQB_AES_KEY_PLACEHOLDER", SHQB_MD5 = "SHQB_MD5_KEY_PLACEHOLDER";
    /** Login-password salt name. */
    static final String[] LOGIN_SALTS = {"PASSWORD_SALT_PLACEHOLDER"};

    private static final SecureRandom RND = new SecureRandom();

    private Crypto() {}

    static byte[] md5raw(byte[] in) {
        try {
            return MessageDigest.getInstance("MD5").digest(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        return hex(md5raw(s.getBytes(StandardCharsets.UTF_8))).toLowerCase();
    }

    /** The app's password hash: MD5(MD5(plain) + salt). */
    static String pwdHash(String plain, String salt) {
        return md5(md5(plain) + salt);
    }

    static String aesEncrypt(String plain, String key) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5raw(key.getBytes(StandardCharsets.UTF_8)), "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String aesDecrypt(String b64, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5raw(key.getBytes(StandardCharsets.UTF_8)), "AES"));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(b64.trim())), StandardCharsets.UTF_8);
    }

    /** A request decrypted with one of the key names: the JSON and the key to answer with. */
    record Decoded(JsonObject json, String key) {}

    /** Tries each key; the first whose plain text parses as a JSON object wins; null if none. */
    static Decoded tryDecrypt(String body, String... keys) {
        for (String k : keys) {
            try {
                JsonElement e = JsonParser.parseString(aesDecrypt(body, k));
                if (e.isJsonObject()) return new Decoded(e.getAsJsonObject(), k);
            } catch (Exception ignored) {
                // wrong key: try the next name
            }
        }
        return null;
    }

    /** A request value as text; null for a missing key or JSON null. */
    static String val(JsonObject q, String name) {
        JsonElement e = q.get(name);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * Md5Sign rule (server-api.md §0.3): MD5 over name=value of the given fields sorted by name in
     * plain byte order, no separators, salt appended; a null value signs as "null".
     */
    static boolean signOk(JsonObject q, String[] fields, String signField, String... salts) {
        String sign = val(q, signField);
        if (sign == null) return false;
        String[] f = fields.clone();
        Arrays.sort(f);
        StringBuilder sb = new StringBuilder();
        for (String n : f) {
            String v = val(q, n);
            sb.append(n).append('=').append(v == null ? "null" : v);
        }
        for (String salt : salts) if (md5(sb + salt).equalsIgnoreCase(sign)) return true;
        return false;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    static byte[] random(int n) {
        byte[] b = new byte[n];
        RND.nextBytes(b);
        return b;
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RND.nextInt(10));
        return sb.toString();
    }

    static byte[] unhex(String h) {
        byte[] b = new byte[h.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /** Triple-DES (double-length key K1K2 used as K1K2K1) ECB without padding. */
    static byte[] tdes(byte[] key16, byte[] data) {
        return tdes(Cipher.ENCRYPT_MODE, key16, data);
    }

    /** The inverse of {@link #tdes}. */
    static byte[] untdes(byte[] key16, byte[] data) {
        return tdes(Cipher.DECRYPT_MODE, key16, data);
    }

    private static byte[] tdes(int mode, byte[] key16, byte[] data) {
        try {
            byte[] k = new byte[24];
            System.arraycopy(key16, 0, k, 0, 16);
            System.arraycopy(key16, 0, k, 16, 8);
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(mode, new SecretKeySpec(k, "DESede"));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Key check value: first 4 bytes of the key (8 bytes: repeated) encrypting 8 zero bytes. */
    static String kcv(byte[] key) {
        byte[] k16 = key.length == 16 ? key : Arrays.copyOf(concat(key, key), 16);
        return hex(Arrays.copyOf(tdes(k16, new byte[8]), 4));
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
