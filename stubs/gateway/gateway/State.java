package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Part of the payment gateway's stand-in (see {@link Gateway}): everything it remembers. All access is synchronized on the State instance. */
final class State {
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    static final DateTimeFormatter SHOW = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] PHOTO_TYPES = {"merch_photo", "legal_certi_front", "legal_certi_back", "bank_card",
            "licence_img", "tax_regist_certi"};

    static final class Merchant {
        String phone, pwdHash, merchNo, accountNo, level = "1", invitedBy;
        /** Pay-password hashes as the app sent them (empty: not set). */
        final Set<String> payHashes = new HashSet<>();
        /** Certification details as sent by /authUser (null: never submitted). */
        LinkedHashMap<String, String> auth;
        boolean finished, seedCertified;
        final Map<String, byte[]> photos = new LinkedHashMap<>();
        /** Balances in fen. */
        long cash, setting, invest, froze, profit;
        /** Fee rates in basis points (1/100 of a percent); quick withdrawal (ordinary is free). */
        int cardRateBp = 60, wxRateBp = 38, quickWdRateBp = 50;

        /**
         * Certification state ("merch_state"): "0" not certified, "2" pending review, "1" certified.
         * Rule of this stand-in: /finishAuthUser makes a merchant pending; it is certified as soon
         * as it is finished AND its /authUser details AND all six /authUserUpload photos are in
         * (photos may also arrive after finishing). A seed merchant marked certified is "1", and so
         * is one bound (auth_type "1") to a merchant number the acquirer has registered and checked.
         */
        String state() {
            if (seedCertified) return "1";
            if ("1".equals(authGet("auth_type"))) return "1";
            if (!finished || auth == null) return "0";
            for (String t : PHOTO_TYPES) if (!photos.containsKey(t)) return "2";
            return "1";
        }

        String authGet(String k) {
            String v = auth == null ? null : auth.get(k);
            return v == null ? "" : v;
        }
    }

    static final class Terminal {
        String termNo, deviceSn, typeCode, termType, activeCode;
        Merchant owner;
        byte[] tmk, pik, mak, tdk;
        int batch = 1, batchCount;
        LocalDate batchDay = LocalDate.now();
        boolean signedIn;
    }

    static final class Txn {
        String id, kind, type, label, status = "ok", eleSign;
        Merchant m;
        LocalDateTime time;
        long amount, fee;
        final Map<String, String> f = new LinkedHashMap<>();
        byte[] ticket;

        long net() { return amount - fee; }
    }

    static final class Order {
        String outTradeNo, authCode, failCode, failMsg, status; // status waiting/paid/failed
        Merchant m;
        Terminal t;
        long fee;
        int polls;
        Txn txn;
    }

    static final class Sms {
        String phone, type, code;
        long at;
        boolean used;
    }

    static final class Msg {
        Merchant m;
        String title, content;
        /** The list it belongs to: "199023" message centre, "400626" help centre (for everyone, m null). */
        String code = "199023";
        LocalDateTime time;
    }

    final Map<String, Merchant> merchants = new LinkedHashMap<>();   // by phone
    final Map<String, Terminal> terminals = new LinkedHashMap<>();   // by terminal number
    final List<Txn> txns = new ArrayList<>();
    final Map<String, Order> orders = new HashMap<>();               // by out_trade_no
    final Set<String> usedAuthCodes = new HashSet<>();
    final Map<String, Sms> sms = new HashMap<>();                    // by phone + "/" + type
    final Map<String, String> lastSms = new HashMap<>();             // phone -> last code
    final Map<String, String> sessions = new HashMap<>();            // SessionKey -> phone
    final List<Msg> messages = new ArrayList<>();
    final List<String[]> feedback = new ArrayList<>();               // {phone, time, opinion}
    final List<String[]> receiptsSent = new ArrayList<>();           // {phone, LOGNO, text}
    final Map<String, String> walletUsers = new HashMap<>();         // phone -> userId
    final Map<String, String> walletSessions = new HashMap<>();      // uuid -> userId
    final Map<String, Map<String, byte[]>> legacyPhotos = new HashMap<>(); // 199722 uploads
    JsonArray banks, branches, mcc, regions, termTypes;
    /** Merchants the acquirer has registered outside the app, that a login may bind: {merch_no, legal_certi_no}. */
    JsonArray registered;
    /** Devices the acquirer has in stock, that a merchant may bind: {device_sn, type_code}. */
    JsonArray stock;
    long smsTtlMillis = 300_000;
    private long seq = 1;

    // ---------------------------------------------------------------------------------------------
    // seed

    static State load(Path seed) throws Exception {
        JsonObject j = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        State s = new State();
        s.banks = j.getAsJsonArray("banks");
        s.branches = j.getAsJsonArray("branches");
        s.mcc = j.getAsJsonArray("mcc");
        s.regions = j.getAsJsonArray("regions");
        s.termTypes = j.getAsJsonArray("terminalTypes");
        s.registered = j.has("registeredMerchants") ? j.getAsJsonArray("registeredMerchants") : new JsonArray();
        s.stock = j.has("deviceStock") ? j.getAsJsonArray("deviceStock") : new JsonArray();
        JsonArray help = j.getAsJsonArray("helpCentre");
        for (int i = 0; i < help.size(); i++) { // listed newest first: keep the seed's order
            Msg msg = s.message(null, str(help.get(i).getAsJsonObject(), "title"), str(help.get(i).getAsJsonObject(), "content"));
            msg.code = "400626";
            msg.time = msg.time.minusMinutes(i);
        }
        for (JsonElement e : j.getAsJsonArray("merchants")) {
            JsonObject o = e.getAsJsonObject();
            Merchant m = new Merchant();
            m.phone = str(o, "phone");
            m.pwdHash = Crypto.pwdHash(str(o, "password"), str(o, "passwordSalt"));
            if (o.has("payPassword")) m.payHashes.add(Crypto.pwdHash(str(o, "payPassword"), str(o, "payPasswordSalt")));
            m.merchNo = str(o, "merch_no");
            m.accountNo = str(o, "account_no");
            m.level = str(o, "level");
            m.seedCertified = o.get("certified").getAsBoolean();
            m.finished = m.seedCertified;
            if (o.has("auth")) {
                m.auth = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> a : o.getAsJsonObject("auth").entrySet())
                    m.auth.put(a.getKey(), a.getValue().getAsString());
            }
            JsonObject b = o.getAsJsonObject("balance");
            m.cash = b.get("cash_amt").getAsLong();
            m.setting = b.get("setting_amt").getAsLong();
            m.invest = b.get("invest_amt").getAsLong();
            m.froze = b.get("froze_amt").getAsLong();
            m.profit = b.get("profit_amt").getAsLong();
            m.cardRateBp = o.get("cardRateBp").getAsInt();
            m.wxRateBp = o.get("wxRateBp").getAsInt();
            s.merchants.put(m.phone, m);
            for (JsonElement te : o.getAsJsonArray("terminals")) {
                JsonObject to = te.getAsJsonObject();
                Terminal t = new Terminal();
                t.termNo = str(to, "term_no");
                t.deviceSn = str(to, "device_sn");
                t.typeCode = str(to, "type_code");
                t.termType = str(s.termType(t.typeCode), "terminal_type");
                t.activeCode = str(to, "active_code");
                if (to.has("tmk")) t.tmk = Crypto.unhex(str(to, "tmk"));
                t.owner = m;
                s.terminals.put(t.termNo, t);
            }
            for (JsonElement xe : o.getAsJsonArray("transactions")) {
                JsonObject x = xe.getAsJsonObject();
                Txn t = s.newTxn(m, str(x, "kind"), str(x, "type"), str(x, "label"), x.get("amount").getAsLong(),
                        x.get("fee").getAsLong());
                t.time = LocalDate.now().minusDays(x.get("daysAgo").getAsInt()).atTime(LocalTime.parse(str(x, "time")));
                if (x.has("fields"))
                    for (Map.Entry<String, JsonElement> f : x.getAsJsonObject("fields").entrySet())
                        t.f.put(f.getKey(), f.getValue().getAsString());
            }
            for (JsonElement me : o.getAsJsonArray("messages")) {
                JsonObject x = me.getAsJsonObject();
                Msg msg = s.message(m, str(x, "title"), str(x, "content"));
                msg.time = LocalDate.now().minusDays(x.get("daysAgo").getAsInt()).atTime(LocalTime.parse(str(x, "time")));
            }
        }
        return s;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ---------------------------------------------------------------------------------------------
    // lookups and identifiers

    JsonObject termType(String code) {
        for (JsonElement e : termTypes)
            if (str(e.getAsJsonObject(), "terminal_code").equals(code)) return e.getAsJsonObject();
        return null;
    }

    Merchant byMerchNo(String no) {
        if (no == null || no.isEmpty()) return null;
        for (Merchant m : merchants.values()) if (no.equals(m.merchNo)) return m;
        return null;
    }

    /** True if the acquirer registered merchant number no with this legal person's ID number. */
    boolean registered(String no, String certiNo) {
        for (JsonElement e : registered)
            if (str(e.getAsJsonObject(), "merch_no").equals(no)
                    && str(e.getAsJsonObject(), "legal_certi_no").equalsIgnoreCase(certiNo)) return true;
        return false;
    }

    Txn txn(String id) {
        for (Txn t : txns) if (t.id.equals(id)) return t;
        return null;
    }

    List<Terminal> terminalsOf(Merchant m) {
        List<Terminal> r = new ArrayList<>();
        for (Terminal t : terminals.values()) if (t.owner == m) r.add(t);
        return r;
    }

    String next(String prefix, int width) {
        String n = Long.toString(seq++);
        StringBuilder sb = new StringBuilder(prefix);
        for (int i = prefix.length() + n.length(); i < width; i++) sb.append('0');
        return sb.append(n).toString();
    }

    String newMerchNo() {
        String n;
        do n = "898" + Crypto.digits(12); while (byMerchNo(n) != null);
        return n;
    }

    String newTermNo() {
        String n;
        do n = "5" + Crypto.digits(7); while (terminals.containsKey(n));
        return n;
    }

    /** Creates a transaction with a 12-digit system reference (also its LOGNO / SYSTRCNO / trans_no). */
    Txn newTxn(Merchant m, String kind, String type, String label, long amount, long fee) {
        Txn t = new Txn();
        t.id = LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd")) + next("", 6);
        t.m = m;
        t.kind = kind;
        t.type = type;
        t.label = label;
        t.amount = amount;
        t.fee = fee;
        t.time = LocalDateTime.now().withNano(0);
        txns.add(t);
        return t;
    }

    Msg message(Merchant m, String title, String content) {
        Msg msg = new Msg();
        msg.m = m;
        msg.title = title;
        msg.content = content;
        msg.time = LocalDateTime.now().withNano(0);
        messages.add(msg);
        return msg;
    }

    // ---------------------------------------------------------------------------------------------
    // SMS codes: issued per phone and purpose, written to the log, valid smsTtlMillis, used once

    String issueSms(String phone, String type) {
        Sms s = new Sms();
        s.phone = phone;
        s.type = type;
        s.code = Crypto.digits(6);
        s.at = System.currentTimeMillis();
        sms.put(phone + "/" + type, s);
        lastSms.put(phone, s.code);
        System.out.println("[gateway] SMS to " + phone + " (type " + type + "): verification code " + s.code);
        return s.code;
    }

    /** True (and the code is spent) if code is the unused, unexpired code issued to phone for type. */
    boolean useSms(String phone, String type, String code) {
        Sms s = sms.get(phone + "/" + type);
        if (s == null || s.used || code == null || !s.code.equals(code)
                || System.currentTimeMillis() - s.at > smsTtlMillis) return false;
        s.used = true;
        return true;
    }

    void dropSessions(String phone) {
        sessions.values().removeIf(phone::equals);
    }

    void changePhone(Merchant m, String newPhone) {
        merchants.remove(m.phone);
        dropSessions(m.phone);
        m.phone = newPhone;
        merchants.put(newPhone, m);
    }

    // ---------------------------------------------------------------------------------------------
    // reference data

    String regionName(String code) {
        for (JsonElement p : regions) {
            JsonObject po = p.getAsJsonObject();
            if (str(po, "code").equals(code)) return str(po, "name");
            for (JsonElement c : po.getAsJsonArray("cities"))
                if (str(c.getAsJsonObject(), "code").equals(code)) return str(c.getAsJsonObject(), "name");
        }
        return code == null ? "" : code;
    }

    String mccName(String subCode) {
        for (JsonElement c : mcc)
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("subs"))
                if (str(s.getAsJsonObject(), "mcc_sub_code").equals(subCode)) return str(s.getAsJsonObject(), "mcc_sub");
        return subCode == null ? "" : subCode;
    }

    static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, Math.abs(fen % 100));
    }
}
