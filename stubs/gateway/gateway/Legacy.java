package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import gateway.State.Merchant;
import gateway.State.Terminal;
import gateway.State.Txn;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the payment gateway's stand-in (see {@link Gateway}).
 * Family C (port 12002: form field requestParam = 6-digit trade code + AES text, key =
 * encryptToMD5(literal)) and family D (port 11000 mobileServer: form fields code + plain JSON
 * content). Both answer RSPCOD/RSPMSG; lists travel in the array "TRANDETAILS".
 */
final class Legacy {
    private final State s;
    private final Api api;
    private final Gateway g;

    Legacy(State s, Api api, Gateway g) {
        this.s = s;
        this.api = api;
        this.g = g;
    }

    static JsonObject rsp(String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("RSPCOD", code);
        r.addProperty("RSPMSG", msg);
        return r;
    }

    private static String v(JsonObject q, String k) {
        String x = Crypto.val(q, k);
        return x == null ? "" : x.trim();
    }

    private Merchant byPhone(JsonObject q) {
        return s.merchants.get(v(q, "PHONENUMBER"));
    }

    private static JsonObject list(JsonArray a) {
        JsonObject r = rsp("00", "成功");
        r.add("TRANDETAILS", a);
        return r;
    }

    /** Trade codes whose signed slip (ELESIGNA) is submitted: swipe 180001, balance 180002, top-up 180003, repay 180004, transfer 180005, super-auth 199054. */
    private static final Map<String, String[]> SIGNED_TRADES = Map.of(
            "180001", new String[]{"card", "01", "刷卡收款"}, "180002", new String[]{"inquiry", "00", "余额查询"},
            "180003", new String[]{"P", "00", "手机充值"}, "180004", new String[]{"C", "00", "信用卡还款"},
            "180005", new String[]{"T", "00", "转账汇款"}, "199054", new String[]{"auth", "01", "授权交易"});

    // ---------------------------------------------------------------------------------------------
    // family C

    JsonObject handleC(String code, JsonObject q) {
        synchronized (s) {
            switch (code) {
                case "170000": return deviceSignIn(q);
                case "199037": return posType(q);
                case "199038": return rates(q);
                case "199036": return authInfo(q);
                case "199022": return vendorInfo(q);
                case "199019": return sendTicket(q);
                case "199025": return takeCash(q);
                case "199030": return resign(q);
                default:
                    if (SIGNED_TRADES.containsKey(code)) return signature(code, q);
                    return rsp("12", "无效交易");
            }
        }
    }

    /** Sign-in of a reader (SignIntel): terminal by TERMNO/TERMID, or the merchant's first terminal by PHONENUMBER. */
    private JsonObject deviceSignIn(JsonObject q) {
        Terminal t = s.terminals.get(v(q, "TERMNO").isEmpty() ? v(q, "TERMID") : v(q, "TERMNO"));
        Merchant m = byPhone(q);
        if (t == null && m != null && !s.terminalsOf(m).isEmpty()) t = s.terminalsOf(m).get(0);
        if (t == null) return rsp("97", "终端未登记");
        if (m != null && t.owner != m) return rsp("03", "终端与商户不匹配");
        t.pik = Crypto.random(16);
        t.mak = Crypto.random(8);
        t.tdk = Crypto.random(16);
        t.signedIn = true;
        JsonObject r = rsp("00", "签到成功");
        r.addProperty("ENCRYPTKEY", Crypto.hex(t.tdk));
        r.addProperty("PINKEY", Crypto.hex(t.pik));
        r.addProperty("MACKEY", Crypto.hex(Crypto.concat(t.mak, t.mak)));
        return r;
    }

    /** Validates a POS for certification: known terminal number (or device SN, bound or still in stock), not someone else's. */
    private JsonObject posType(JsonObject q) {
        String id = v(q, "TERMID");
        Terminal t = s.terminals.get(id);
        if (t == null) for (Terminal x : s.terminals.values()) if (x.deviceSn.equals(id)) t = x;
        String typeCode = t == null ? null : t.typeCode;
        if (t == null) for (JsonElement e : s.stock) if (State.str(e.getAsJsonObject(), "device_sn").equals(id)) typeCode = State.str(e.getAsJsonObject(), "type_code");
        Merchant m = byPhone(q);
        if (typeCode == null) return rsp("01", "终端不存在");
        if (m == null) return rsp("01", "用户不存在");
        if (t != null && t.owner != m) return rsp("02", "该终端已被其他商户绑定");
        JsonObject r = rsp("00", "成功");
        r.addProperty("DEVICEMODENAME", State.str(s.termType(typeCode), "model"));
        return r;
    }

    private JsonObject rates(JsonObject q) {
        Merchant m = byPhone(q);
        if (m == null) return rsp("01", "用户不存在");
        JsonArray a = new JsonArray();
        String[][] rows = {{"1", "刷卡费率", pct(m.cardRateBp)}, {"2", "微信费率", pct(m.wxRateBp)},
                {"3", "快速提现费率", pct(m.quickWdRateBp)}, {"4", "普通提现费率", "0.00%"}};
        for (String[] row : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("RATEID", row[0]);
            o.addProperty("RATENAME", row[1]);
            o.addProperty("RATE", row[2]);
            a.add(o);
        }
        return list(a);
    }

    private static String pct(int bp) {
        return String.format("%d.%02d%%", bp / 100, bp % 100);
    }

    /** STATUS = merch_state ("0" none/unfinished, "2" pending, "1" certified); OPSTATE "0" = account open. */
    private JsonObject authInfo(JsonObject q) {
        Merchant m = byPhone(q);
        if (m == null) return rsp("01", "用户不存在");
        JsonObject r = rsp("00", "成功");
        List<Terminal> ts = s.terminalsOf(m);
        r.addProperty("STATUS", m.state());
        r.addProperty("OPSTATE", "0");
        r.addProperty("MERCNAME", m.authGet("merch_name"));
        r.addProperty("ACCOUNTNAME", m.authGet("settle_acc_name"));
        r.addProperty("SCOBUS", m.auth == null ? "" : s.mccName(m.authGet("merch_mcc_sub")));
        r.addProperty("ADDRESS", m.authGet("merch_addr"));
        r.addProperty("BANKNAME", m.authGet("bank_name"));
        r.addProperty("BANKCODE", m.authGet("settle_no"));
        r.addProperty("BRANCHBANKNAME", m.authGet("branch_bank"));
        r.addProperty("ACCOUNTNO", m.authGet("settle_acc"));
        r.addProperty("IDCARD", m.authGet("legal_certi_no"));
        r.addProperty("TERMNO", ts.isEmpty() ? "" : ts.get(0).termNo);
        r.addProperty("CITYCODE", m.authGet("city"));
        r.addProperty("PROVINCECODE", m.authGet("province"));
        return r;
    }

    /** Merchant info with its terminals (the first is the default, ISFIRST "1") and balance in yuan. */
    private JsonObject vendorInfo(JsonObject q) {
        Merchant m = byPhone(q);
        if (m == null) return rsp("01", "用户不存在");
        JsonObject r = rsp("00", "成功");
        r.addProperty("MERCNAME", m.authGet("merch_name"));
        r.addProperty("ACCOUNTNO", m.authGet("settle_acc"));
        r.addProperty("ACCOUNTNAME", m.authGet("settle_acc_name"));
        r.addProperty("BRANCHBANKNAME", m.authGet("branch_bank"));
        JsonArray a = new JsonArray();
        boolean first = true;
        for (Terminal t : s.terminalsOf(m)) {
            JsonObject d = new JsonObject();
            d.addProperty("ISFIRST", first ? "1" : "0");
            d.addProperty("DEVICENO", t.termNo);
            d.addProperty("IMAGEPATH", "http://gw.example" + State.str(s.termType(t.typeCode), "image"));
            d.addProperty("DEVICETYPE", State.str(s.termType(t.typeCode), "model"));
            a.add(d);
            first = false;
        }
        r.add("DEVICES", a);
        r.addProperty("STATE", m.state());
        r.addProperty("OPSTATE", "0");
        r.addProperty("SUPERSTATE", "0");
        r.addProperty("BALANCE", State.yuan(m.cash + m.setting));
        return r;
    }

    /** Electronic receipt by SMS: TRANSNO must be one of the merchant's transactions, TRANSDATE its date. */
    private JsonObject sendTicket(JsonObject q) {
        Merchant m = byPhone(q);
        Txn x = s.txn(v(q, "TRANSNO"));
        if (m == null) return rsp("01", "用户不存在");
        if (x == null || x.m != m) return rsp("25", "交易不存在");
        String date = x.time.format(State.TS);
        if (!date.startsWith(v(q, "TRANSDATE")) || v(q, "TRANSDATE").length() < 8) return rsp("25", "交易日期不符");
        String text = "【电子小票】" + m.authGet("merch_name") + " " + x.label + " " + State.yuan(x.amount) + "元 参考号" + x.id
                + " " + x.time.format(State.SHOW);
        s.receiptsSent.add(new String[]{m.phone, x.id, text});
        System.out.println("[gateway] SMS to " + m.phone + ": " + text);
        return rsp("00", "小票已发送");
    }

    /** TIXIANFLAG "0" quick / "1" ordinary; TIXIANAMT in yuan; PASSWORD is the plain login password. */
    private JsonObject takeCash(JsonObject q) {
        Merchant m = byPhone(q);
        if (m == null) return rsp("01", "用户不存在");
        String pwd = v(q, "PASSWORD");
        boolean okPwd = false;
        for (String salt : Crypto.LOGIN_SALTS) okPwd |= Crypto.pwdHash(pwd, salt).equalsIgnoreCase(m.pwdHash);
        if (!okPwd) return rsp("55", "密码错误");
        String flag = v(q, "TIXIANFLAG");
        if (!"0".equals(flag) && !"1".equals(flag)) return rsp("12", "提现方式错误");
        long amount;
        try {
            amount = new BigDecimal(v(q, "TIXIANAMT")).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            return rsp("13", "提现金额错误");
        }
        Object o = api.withdraw(m, amount, "0".equals(flag), "");
        if (o instanceof String[] e) return rsp(e[0], e[1]);
        Txn x = (Txn) o;
        return rsp("00", "提现申请已受理，到账" + State.yuan(x.net()) + "元，手续费" + State.yuan(x.fee) + "元");
    }

    private Path signFile(JsonObject q) {
        String rel = v(q, "ELESIGNA");
        if (rel.isEmpty() || rel.contains("..")) return null;
        Path p = g.ftpHome.resolve(rel).normalize();
        try {
            return p.startsWith(g.ftpHome) && Files.isRegularFile(p) && Files.size(p) > 0 ? p : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonObject signReply(Txn x) {
        JsonObject r = rsp("00", "签名提交成功");
        r.addProperty("LOGNO", x.id);
        r.addProperty("TTXNDT", x.time.format(State.TS));
        return r;
    }

    /**
     * Signed-slip submit: ELESIGNA must name a file uploaded to the FTP home. The slip is attached to
     * the transaction LOGNO when given; otherwise a transaction of the trade code's kind is recorded
     * (amount from CTXNAT/TXNAMT/AMOUNT in fen) for the merchant PHONENUMBER (or the phone in the
     * signature file name "<time>_<phone>.png").
     */
    private JsonObject signature(String code, JsonObject q) {
        if (signFile(q) == null) return rsp("01", "签名图片不存在，请重新签名");
        Txn x = s.txn(v(q, "LOGNO"));
        if (x == null) {
            String phone = v(q, "PHONENUMBER");
            String file = Path.of(v(q, "ELESIGNA")).getFileName().toString();
            if (phone.isEmpty() && file.matches("\\d{14}_1\\d{10}\\.png")) phone = file.substring(15, 26);
            Merchant m = s.merchants.get(phone);
            if (m == null) return rsp("01", "用户不存在");
            String[] kind = SIGNED_TRADES.get(code);
            long amount = 0;
            for (String k : new String[]{"CTXNAT", "TXNAMT", "AMOUNT"})
                if (v(q, k).matches("\\d{1,12}")) amount = Long.parseLong(v(q, k));
            x = s.newTxn(m, kind[0], kind[1], kind[2], amount, 0);
            x.f.put("CRDNO", v(q, "CRDNO").isEmpty() ? v(q, "CARDNUMBER") : v(q, "CRDNO"));
        }
        x.eleSign = v(q, "ELESIGNA");
        return signReply(x);
    }

    /** Re-sign (199030): the original transaction by LOGNO or by its earlier ELESIGNA path; same reply as a signature. */
    private JsonObject resign(JsonObject q) {
        if (signFile(q) == null) return rsp("01", "签名图片不存在，请重新签名");
        Txn x = s.txn(v(q, "LOGNO"));
        if (x == null) for (Txn t : s.txns) if (v(q, "ELESIGNA").equals(t.eleSign)) x = t;
        if (x == null) return rsp("25", "原交易不存在");
        x.eleSign = v(q, "ELESIGNA");
        return signReply(x);
    }

    // ---------------------------------------------------------------------------------------------
    // family D

    JsonObject handleD(String code, JsonObject q) {
        synchronized (s) {
            switch (code) {
                case "199031": return provinces();
                case "199032": return cities(q);
                case "199041": return withdrawals(q);
                case "199040": return history(q);
                case "199722": return uploadPic(q);
                default: return rsp("12", "无效交易");
            }
        }
    }

    private List<Txn> newestFirst() {
        List<Txn> r = new java.util.ArrayList<>(s.txns);
        java.util.Collections.reverse(r);
        r.sort(java.util.Comparator.comparing((Txn x) -> x.time).reversed());
        return r;
    }

    /** Items {PROVINCECODE, PROVINCENAME}. */
    private JsonObject provinces() {
        JsonArray a = new JsonArray();
        for (JsonElement e : s.regions) {
            JsonObject o = new JsonObject();
            o.addProperty("PROVINCECODE", State.str(e.getAsJsonObject(), "code"));
            o.addProperty("PROVINCENAME", State.str(e.getAsJsonObject(), "name"));
            a.add(o);
        }
        return list(a);
    }

    /** Items {CITYCODE, CITYNAME} of province PARCOD. */
    private JsonObject cities(JsonObject q) {
        for (JsonElement e : s.regions)
            if (State.str(e.getAsJsonObject(), "code").equals(v(q, "PARCOD"))) {
                JsonArray a = new JsonArray();
                for (JsonElement c : e.getAsJsonObject().getAsJsonArray("cities")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("CITYCODE", State.str(c.getAsJsonObject(), "code"));
                    o.addProperty("CITYNAME", State.str(c.getAsJsonObject(), "name"));
                    a.add(o);
                }
                return list(a);
            }
        return rsp("01", "省份不存在");
    }

    /** Withdrawals: CREATEDATETIME yyyyMMddHHmmss, PAYAMT and FEEAMT in yuan (FEEAMT "0" = ordinary). */
    private JsonObject withdrawals(JsonObject q) {
        Merchant m = byPhone(q);
        if (m == null) return rsp("01", "用户不存在");
        JsonArray a = new JsonArray();
        for (Txn x : newestFirst())
            if (x.m == m && "02".equals(x.type)) {
                JsonObject o = new JsonObject();
                o.addProperty("CREATEDATETIME", x.time.format(State.TS));
                o.addProperty("PAYAMT", State.yuan(x.amount));
                o.addProperty("FEEAMT", x.fee == 0 ? "0" : State.yuan(x.fee));
                a.add(o);
            }
        return list(a);
    }

    /** TXNTYP C repay / P top-up / T transfer: CRDNO (masked), ACTUALAMT yuan, TXNSTS "1" ok, SYSDAT. */
    private JsonObject history(JsonObject q) {
        Merchant m = byPhone(q);
        String type = v(q, "TXNTYP");
        if (m == null) return rsp("01", "用户不存在");
        if (!type.matches("[CPT]")) return rsp("12", "交易类型错误");
        JsonArray a = new JsonArray();
        for (Txn x : newestFirst())
            if (x.m == m && type.equals(x.kind)) {
                String card = x.f.getOrDefault("CRDNO", "");
                JsonObject o = new JsonObject();
                o.addProperty("CRDNO", card.length() > 10 ? card.substring(0, 6) + "******" + card.substring(card.length() - 4) : card);
                o.addProperty("ACTUALAMT", State.yuan(x.amount));
                o.addProperty("TXNSTS", "ok".equals(x.status) ? "1" : "0");
                o.addProperty("SYSDAT", x.time.format(State.TS));
                o.addProperty("LOGNO", x.id);
                a.add(o);
            }
        return list(a);
    }

    private JsonObject uploadPic(JsonObject q) {
        Merchant m = byPhone(q);
        String name = v(q, "PICNAME");
        if (m == null) return rsp("01", "用户不存在");
        if (!name.matches("[\\w.-]+\\.jpg")) return rsp("12", "图片名称错误");
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(v(q, "PHOTOS"));
        } catch (IllegalArgumentException e) {
            img = new byte[0];
        }
        if (img.length == 0) return rsp("12", "图片内容为空");
        s.legacyPhotos.computeIfAbsent(m.phone, k -> new HashMap<>()).put(name, img);
        return rsp("00", "上传成功");
    }
}
