package gateway;

import static gateway.Crypto.val;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gateway.State.Merchant;
import gateway.State.Msg;
import gateway.State.Order;
import gateway.State.Terminal;
import gateway.State.Txn;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the payment gateway's stand-in (see {@link Gateway}).
 * Family A (port 80, "/<path>", AES body, Md5Sign, ReturnCode/ReturnMsg) and family B (wallet
 * LoginForSHQB). Every answer is computed from {@link State} and the request.
 */
final class Api {
    /** Fields covered by Md5Sign per path (sorted by the checker). Binary payloads are left out. */
    static final Map<String, String[]> SIGNED = new LinkedHashMap<>();
    static {
        sig("loginAppUsers", "PasswordEncrypt", "PhoneNumber");
        sig("autoLoginAppUsers", "PasswordEncrypt", "PhoneNumber", "SessionKey");
        sig("registerAppUsers", "InviteCode", "MsgCode", "PasswordEncrypt", "PhoneNumber", "Source");
        sig("getUser", "PhoneNumber");
        sig("identifyingCode", "PhoneNumber", "Type");
        sig("updateMobile", "merch_user", "mobile", "msg_code");
        sig("forgetPassword", "MsgCode", "PasswordEncrypt", "PhoneNumber");
        sig("updatePassword", "NewPasswordEncrypt", "OldPasswordEncrypt", "PhoneNumber", "SessionKey");
        sig("getAuthUser", "merch_no", "merch_user");
        sig("authUser", "merch_user", "settle_acc");
        sig("authUserUpload", "img_type", "merch_user");
        sig("finishAuthUser", "merch_no", "merch_user");
        sig("getBank", "KeyWord");
        sig("getmcc", "KeyWord");
        sig("getBankBranch", "City", "KeyWord", "Province", "SettleNo");
        sig("queryTerminalList", "merch_no", "merch_user");
        sig("queryTerminalType", "merch_user");
        sig("bindingTerminal", "merch_no", "merch_user", "source", "term_no", "term_type", "type_code");
        sig("getTerminalKey", "ACTCODE", "MERCHNO", "MSGTYPE", "RESERVE", "TERMNO", "TRCNO");
        sig("signin", "MERCHNO", "MSGTYPE", "RESERVE", "TERMNO", "TRCNO");
        sig("consume", "AMOUNT", "CARDEXP", "CARDSEQ", "COND", "ICDATA", "MAC", "MERCHNO", "MODE", "MSGTYPE", "PAN",
                "PINDATA", "PROCODE", "RESERVE", "TERMNO", "TRACK2DATA", "TRACK3DATA", "TRCNO");
        sig("correct", "AMOUNT", "CARDEXP", "CARDSEQ", "COND", "MERCHNO", "MODE", "MSGTYPE", "PROCODE", "RESERVE",
                "RETCODE", "TERMNO", "TRCNO");
        sig("settlement", "ADDIDATA", "MERCHNO", "MSGTYPE", "RESERVE", "TERMNO", "TRCNO");
        sig("addRecord", "merch_no", "trans_no");
        sig("micropay", "auth_code", "merch_no", "out_trade_no", "term_no", "total_fee");
        sig("orderquery", "merch_no", "out_trade_no");
        sig("queryBalance", "merch_user", "waccount_no");
        sig("ordinaryCashWithdrawal", "amount", "merch_no", "merch_user", "pay_password", "remarks", "waccount_no");
        sig("quickCashWithdrawal", "amount", "merch_no", "merch_user", "pay_password", "remarks", "waccount_no");
        sig("queryPayPasswordState", "merch_user");
        sig("setPayPassword", "merch_user", "pay_password");
        sig("updatePayPassword", "merch_user", "new_pay_password", "pay_password");
        sig("resetPayPassword", "merch_user", "msg_code", "pay_password");
        sig("queryTransactionDetail", "end", "merch_no", "merch_user", "start", "type");
        sig("queryReceiptBefore", "date_type", "merch_no", "merch_user", "waccount_no");
        sig("queryReceiptToday", "merch_no", "merch_user", "waccount_no");
        sig("queryAccountFunds", "merch_user", "waccount_no");
        sig("queryMessages", "end", "merch_user", "start");
        sig("sendOpinionMessage", "merch_user", "opinion");
    }

    private static void sig(String path, String... fields) {
        SIGNED.put(path, fields);
    }

    private final State s;
    private final Gateway g;

    Api(State s, Gateway g) {
        this.s = s;
        this.g = g;
    }

    // ---------------------------------------------------------------------------------------------
    // helpers

    static JsonObject ok() {
        return err("00", "成功");
    }

    static JsonObject err(String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("ReturnCode", code);
        r.addProperty("ReturnMsg", msg);
        return r;
    }

    private static String v(JsonObject q, String k) {
        String x = val(q, k);
        return x == null ? "" : x.trim();
    }

    static boolean phoneOk(String p) {
        return p != null && p.matches("1\\d{10}");
    }

    static boolean hash32(String h) {
        return h != null && h.matches("[0-9a-fA-F]{32}");
    }

    static long fen(String x) {
        return x != null && x.matches("\\d{1,12}") ? Long.parseLong(x) : -1;
    }

    private static String pad6(int n) {
        return String.format("%06d", n);
    }

    private JsonObject unknownMerchant() {
        return err("-1", "商户不存在");
    }

    /** The merchant named by merch_user whose merch_no (when sent) matches; null if none. */
    private Merchant merchant(JsonObject q) {
        Merchant m = s.merchants.get(v(q, "merch_user"));
        if (m == null) return null;
        if (q.has("merch_no") && !v(q, "merch_no").equals(m.merchNo)) return null;
        return m;
    }

    private Merchant wallet(JsonObject q) {
        Merchant m = merchant(q);
        return m != null && v(q, "waccount_no").equals(m.accountNo) ? m : null;
    }

    // ---------------------------------------------------------------------------------------------
    // family A dispatch

    /** Answers a decrypted family-A request, or null when the path is not a gateway endpoint. */
    JsonObject handle(String path, JsonObject q) {
        String[] fields = SIGNED.get(path);
        if (fields == null) return null;
        if (Gateway.busy()) return err("zz", "系统繁忙");
        if (!Crypto.signOk(q, fields, "Md5Sign", Crypto.SIGN_NAMES)) return err("-2", "签名错误");
        synchronized (s) {
            switch (path) {
                case "loginAppUsers": return login(q);
                case "autoLoginAppUsers": return autoLogin(q);
                case "registerAppUsers": return register(q);
                case "getUser": return getUser(q);
                case "identifyingCode": return smsCode(q);
                case "updateMobile": return updateMobile(q);
                case "forgetPassword": return forgetPassword(q);
                case "updatePassword": return updatePassword(q);
                case "getAuthUser": return getAuthUser(q);
                case "authUser": return authUser(q);
                case "authUserUpload": return authUserUpload(q);
                case "finishAuthUser": return finishAuthUser(q);
                case "getBank": return getBank();
                case "getmcc": return getMcc();
                case "getBankBranch": return getBankBranch(q);
                case "queryTerminalList": return terminalList(q);
                case "queryTerminalType": return terminalTypes(q);
                case "bindingTerminal": return bindTerminal(q);
                case "getTerminalKey": return terminalKey(q);
                case "signin": return signIn(q);
                case "consume": return consume(q);
                case "correct": return correct(q);
                case "settlement": return settlement(q);
                case "addRecord": return addRecord(q);
                case "micropay": return micropay(q);
                case "orderquery": return orderQuery(q);
                case "queryBalance": return queryBalance(q);
                case "ordinaryCashWithdrawal": return withdrawal(q, false);
                case "quickCashWithdrawal": return withdrawal(q, true);
                case "queryPayPasswordState": return payPasswordState(q);
                case "setPayPassword": return setPayPassword(q);
                case "updatePayPassword": return updatePayPassword(q);
                case "resetPayPassword": return resetPayPassword(q);
                case "queryTransactionDetail": return transactionDetail(q);
                case "queryReceiptBefore": return receiptBefore(q);
                case "queryReceiptToday": return receiptToday(q);
                case "queryAccountFunds": return accountFunds(q);
                case "queryMessages": return queryMessages(q);
                case "sendOpinionMessage": return opinion(q);
                default: return null;
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // accounts

    private JsonObject login(JsonObject q) {
        Merchant m = s.merchants.get(v(q, "PhoneNumber"));
        if (m == null) return err("10001", "用户不存在");
        if (!m.pwdHash.equalsIgnoreCase(v(q, "PasswordEncrypt"))) return err("10002", "密码错误");
        return loginReply(m);
    }

    /** Auto-login needs the SessionKey of the last login of that phone and the same password hash. */
    private JsonObject autoLogin(JsonObject q) {
        Merchant m = s.merchants.get(v(q, "PhoneNumber"));
        if (m == null) return err("10001", "用户不存在");
        String key = v(q, "SessionKey");
        if (!m.phone.equals(s.sessions.get(key))) return err("10005", "登录已失效，请重新登录");
        if (!m.pwdHash.equalsIgnoreCase(v(q, "PasswordEncrypt"))) return err("10002", "密码错误");
        s.sessions.remove(key);
        return loginReply(m);
    }

    private JsonObject loginReply(Merchant m) {
        String key = Crypto.hex(Crypto.random(16)).toLowerCase();
        s.sessions.put(key, m.phone);
        JsonObject r = ok();
        r.addProperty("SessionKey", key);
        JsonObject d = new JsonObject();
        d.addProperty("account_no", m.accountNo);
        d.addProperty("merch_name", m.authGet("merch_name"));
        d.addProperty("level", m.level);
        d.addProperty("merch_state", m.state());
        d.addProperty("merch_no", m.merchNo);
        r.add("Data", d);
        return r;
    }

    private JsonObject getUser(JsonObject q) {
        String p = v(q, "PhoneNumber");
        if (!phoneOk(p)) return err("10010", "手机号码格式不正确");
        if (s.merchants.containsKey(p)) return err("10003", "该手机号码已注册");
        return ok();
    }

    /** Type 1 register (phone must be free), 2 forgotten login password, 3 pay password, 4 change phone. */
    private JsonObject smsCode(JsonObject q) {
        String p = v(q, "PhoneNumber"), type = v(q, "Type");
        if (!phoneOk(p)) return err("10010", "手机号码格式不正确");
        switch (type) {
            case "1":
                if (s.merchants.containsKey(p)) return err("10003", "该手机号码已注册");
                break;
            case "2": case "3": case "4":
                if (!s.merchants.containsKey(p)) return err("10001", "用户不存在");
                break;
            default:
                return err("10013", "验证码类型错误");
        }
        s.issueSms(p, type);
        return ok();
    }

    private JsonObject register(JsonObject q) {
        String p = v(q, "PhoneNumber"), pwd = v(q, "PasswordEncrypt"), invite = v(q, "InviteCode");
        if (!phoneOk(p)) return err("10010", "手机号码格式不正确");
        if (s.merchants.containsKey(p)) return err("10003", "该手机号码已注册");
        if (!hash32(pwd)) return err("10011", "密码格式错误");
        Merchant inviter = null;
        if (!invite.isEmpty() && !"null".equals(invite)) {
            inviter = s.merchants.containsKey(invite) ? s.merchants.get(invite) : s.byMerchNo(invite);
            if (inviter == null) return err("10012", "邀请码无效");
        }
        if (!s.useSms(p, "1", v(q, "MsgCode"))) return err("10004", "验证码错误或已失效");
        Merchant m = new Merchant();
        m.phone = p;
        m.pwdHash = pwd.toLowerCase();
        m.merchNo = s.newMerchNo();
        m.accountNo = s.next("6216", 16);
        m.invitedBy = inviter == null ? null : inviter.phone;
        s.merchants.put(p, m);
        s.message(m, "注册成功", "欢迎使用！请完成商户认证后开始收款。");
        return ok();
    }

    private JsonObject updateMobile(JsonObject q) {
        Merchant m = s.merchants.get(v(q, "merch_user"));
        String np = v(q, "mobile");
        if (m == null) return err("10001", "用户不存在");
        if (!phoneOk(np)) return err("10010", "手机号码格式不正确");
        if (s.merchants.containsKey(np)) return err("10003", "该手机号码已注册");
        if (!s.useSms(m.phone, "4", v(q, "msg_code"))) return err("10004", "验证码错误或已失效");
        String old = m.phone;
        s.changePhone(m, np);
        s.message(m, "绑定手机号已修改", "登录手机号已由" + old + "改为" + np + "。");
        return ok();
    }

    private JsonObject forgetPassword(JsonObject q) {
        Merchant m = s.merchants.get(v(q, "PhoneNumber"));
        String pwd = v(q, "PasswordEncrypt");
        if (m == null) return err("10001", "用户不存在");
        if (!hash32(pwd)) return err("10011", "密码格式错误");
        if (!s.useSms(m.phone, "2", v(q, "MsgCode"))) return err("10004", "验证码错误或已失效");
        m.pwdHash = pwd.toLowerCase();
        s.dropSessions(m.phone);
        s.message(m, "登录密码已重置", "您的登录密码已通过短信验证重置。");
        return ok();
    }

    private JsonObject updatePassword(JsonObject q) {
        Merchant m = s.merchants.get(v(q, "PhoneNumber"));
        String key = v(q, "SessionKey"), nw = v(q, "NewPasswordEncrypt");
        if (m == null) return err("10001", "用户不存在");
        if (!m.phone.equals(s.sessions.get(key))) return err("10005", "登录已失效，请重新登录");
        if (!m.pwdHash.equalsIgnoreCase(v(q, "OldPasswordEncrypt"))) return err("10002", "原密码错误");
        if (!hash32(nw)) return err("10011", "密码格式错误");
        m.pwdHash = nw.toLowerCase();
        s.dropSessions(m.phone);
        s.sessions.put(key, m.phone); // the calling session stays valid
        s.message(m, "登录密码已修改", "您的登录密码已修改。");
        return ok();
    }

    // ---------------------------------------------------------------------------------------------
    // certification (KYC)

    /**
     * ReturnCode: "10107" never submitted; otherwise Data (+ merch_state) with a state code:
     * "50098" details in but not finished (re-edit), "50000" pending review, "50001" certified.
     */
    private JsonObject getAuthUser(JsonObject q) {
        Merchant m = merchant(q);
        if (m == null) return unknownMerchant();
        if (m.auth == null) {
            JsonObject r = err("10107", "商户未认证，请先提交认证资料"), d = new JsonObject();
            d.addProperty("merch_state", "0");
            d.addProperty("merch_no", m.merchNo);
            r.add("Data", d);
            return r;
        }
        String st = m.state();
        JsonObject r = "1".equals(st) ? err("50001", "商户已认证")
                : "2".equals(st) ? err("50000", "认证资料审核中") : err("50098", "认证资料未提交完成");
        JsonObject d = new JsonObject();
        d.addProperty("merch_state", st);
        d.addProperty("auth_type", m.authGet("auth_type").isEmpty() ? "0" : m.authGet("auth_type"));
        d.addProperty("merch_no", m.merchNo);
        for (String k : new String[]{"merch_name", "legal_person", "legal_certi_no", "legal_contact_phone",
                "merch_addr", "bank_name", "settle_no", "branch_bank", "branch_settle_no", "settle_acc",
                "settle_acc_name", "merch_mcc_class"}) d.addProperty(k, m.authGet(k));
        // request carries codes under province/city/...; the reply names them *_code and puts names plain
        d.addProperty("province_code", m.authGet("province"));
        d.addProperty("province", s.regionName(m.authGet("province")));
        d.addProperty("city_code", m.authGet("city"));
        d.addProperty("city", s.regionName(m.authGet("city")));
        d.addProperty("bank_province_code", m.authGet("bank_province"));
        d.addProperty("bank_province", s.regionName(m.authGet("bank_province")));
        d.addProperty("bank_city_code", m.authGet("bank_city"));
        d.addProperty("bank_city", s.regionName(m.authGet("bank_city")));
        d.addProperty("mcc_sub_code", m.authGet("merch_mcc_sub"));
        d.addProperty("mcc_sub", s.mccName(m.authGet("merch_mcc_sub")));
        r.add("Data", d);
        return r;
    }

    static final String[] AUTH_FIELDS = {"merch_name", "merch_short_name", "legal_person", "legal_certi_no",
            "legal_contact_phone", "merch_mcc_class", "merch_mcc_sub", "province", "city", "merch_addr", "bank_name",
            "settle_no", "bank_province", "bank_city", "branch_bank", "branch_settle_no", "settle_acc",
            "settle_acc_name", "auth_type"};

    private JsonObject authUser(JsonObject q) {
        Merchant m = s.merchants.get(v(q, "merch_user"));
        if (m == null) return unknownMerchant();
        String st = m.state();
        if ("1".equals(st)) return err("50001", "商户已认证，资料不能修改");
        if ("2".equals(st)) return err("50000", "认证资料审核中，不能修改");
        String authType = "1".equals(v(q, "auth_type")) ? "1" : "0";
        // a registered merchant's location is on the acquirer's record: binding does not ask for it
        for (String k : new String[]{"merch_name", "legal_person", "legal_certi_no", "legal_contact_phone",
                "merch_mcc_sub", "province", "city", "merch_addr", "bank_name", "settle_no", "settle_acc",
                "settle_acc_name"})
            if ((v(q, k).isEmpty() || "null".equals(v(q, k))) && !("1".equals(authType) && k.matches("province|city")))
                return err("50010", "认证资料不完整: " + k);
        if (!v(q, "legal_certi_no").matches("\\d{17}[\\dXx]")) return err("50011", "身份证号码格式不正确");
        if (!v(q, "settle_acc").matches("\\d{12,19}")) return err("50012", "结算卡号格式不正确");
        if (!phoneOk(v(q, "legal_contact_phone"))) return err("50013", "联系电话格式不正确");
        if (s.mccName(v(q, "merch_mcc_sub")).equals(v(q, "merch_mcc_sub"))) return err("50019", "经营类目不存在");
        if ("1".equals(authType)) { // binding a merchant number the acquirer has registered
            String no = v(q, "merch_no");
            Merchant other = s.byMerchNo(no);
            if (!no.matches("\\d{15}")) return err("50014", "商户编号格式不正确");
            if (!s.registered(no, v(q, "legal_certi_no"))) return err("50018", "商户编号不存在或与法人身份证号不符");
            if (other != null && other != m) return err("50015", "该商户编号已被绑定");
            m.merchNo = no;
        }
        m.auth = new LinkedHashMap<>();
        for (String k : AUTH_FIELDS) m.auth.put(k, v(q, k));
        m.auth.put("auth_type", authType);
        m.finished = false;
        return ok();
    }

    private JsonObject authUserUpload(JsonObject q) {
        Merchant m = s.merchants.get(v(q, "merch_user"));
        if (m == null) return unknownMerchant();
        if (m.auth == null) return err("10107", "请先提交认证资料");
        if ("1".equals(m.state())) return err("50001", "商户已认证");
        String type = v(q, "img_type");
        if (!List.of(State.PHOTO_TYPES).contains(type)) return err("50016", "图片类型错误");
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(v(q, "image"));
        } catch (IllegalArgumentException e) {
            img = new byte[0];
        }
        if (img.length == 0) return err("50017", "图片内容为空或格式错误");
        boolean wasPending = "2".equals(m.state());
        m.photos.put(type, img);
        if (wasPending && "1".equals(m.state())) certified(m);
        return ok();
    }

    private JsonObject finishAuthUser(JsonObject q) {
        Merchant m = merchant(q);
        if (m == null) return unknownMerchant();
        if (m.auth == null) return err("10107", "请先提交认证资料");
        if (m.finished) return err("1".equals(m.state()) ? "50001" : "50000", "认证资料已提交");
        m.finished = true;
        if ("1".equals(m.state())) certified(m);
        else s.message(m, "认证资料已提交", "您的认证资料已提交，请补齐全部证件照片，等待审核。");
        return ok();
    }

    private void certified(Merchant m) {
        s.message(m, "商户认证通过", "恭喜，您的商户认证已通过，现在可以开始收款。");
    }

    private JsonObject getBank() {
        JsonArray a = new JsonArray();
        for (JsonElement e : s.banks) a.add(pick(e.getAsJsonObject(), "bank_name", "settle_no"));
        JsonObject r = ok();
        r.add("data", a);
        return r;
    }

    /** One row per merchant category code: mcc the code, mcccont its name, mcclist the class it is in. */
    private JsonObject getMcc() {
        JsonArray a = new JsonArray();
        for (JsonElement e : s.mcc)
            for (JsonElement sub : e.getAsJsonObject().getAsJsonArray("subs")) {
                JsonObject o = sub.getAsJsonObject(), x = new JsonObject();
                x.addProperty("mcc", State.str(o, "mcc_sub_code"));
                x.addProperty("mcccont", State.str(o, "mcc_sub"));
                x.addProperty("mcclist", State.str(e.getAsJsonObject(), "mcc"));
                a.add(x);
            }
        JsonObject r = ok();
        r.add("data", a);
        return r;
    }

    /** Branches of head bank SettleNo in Province/City whose name contains KeyWord ("#"/"" = any). */
    private JsonObject getBankBranch(JsonObject q) {
        String kw = v(q, "KeyWord"), head = v(q, "SettleNo"), prov = v(q, "Province"), city = v(q, "City");
        if (head.isEmpty()) return err("50020", "请先选择开户银行");
        JsonArray a = new JsonArray();
        for (JsonElement e : s.branches) {
            JsonObject o = e.getAsJsonObject();
            if (!State.str(o, "head_settle_no").equals(head)) continue;
            if (!prov.isEmpty() && !State.str(o, "province").equals(prov)) continue;
            if (!city.isEmpty() && !State.str(o, "city").equals(city)) continue;
            if (!kw.isEmpty() && !"#".equals(kw) && !State.str(o, "bank_name").contains(kw)) continue;
            a.add(pick(o, "bank_name", "settle_no"));
        }
        JsonObject r = ok();
        r.add("data", a);
        return r;
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject x = new JsonObject();
        for (String k : keys) x.addProperty(k, State.str(o, k));
        return x;
    }

    // ---------------------------------------------------------------------------------------------
    // terminals

    private String imageUrl(String typeCode) {
        return State.str(s.termType(typeCode), "image");
    }

    private JsonObject terminalList(JsonObject q) {
        Merchant m = merchant(q);
        if (m == null) return unknownMerchant();
        JsonArray a = new JsonArray();
        for (Terminal t : s.terminalsOf(m)) {
            JsonObject x = new JsonObject();
            x.addProperty("type_code", t.typeCode);
            x.addProperty("term_no", t.termNo);
            x.addProperty("active_code", t.activeCode);
            x.addProperty("image_url", imageUrl(t.typeCode));
            x.addProperty("state", t.tmk == null ? "60000" : "60001"); // the app's codes: 60000 开通待审核, 60001 已生效
            x.addProperty("device_sn", t.deviceSn);
            x.addProperty("term_type", t.termType);
            a.add(x);
        }
        JsonObject r = ok();
        r.add("data", a);
        return r;
    }

    private JsonObject terminalTypes(JsonObject q) {
        if (!s.merchants.containsKey(v(q, "merch_user"))) return unknownMerchant();
        JsonArray a = new JsonArray();
        for (JsonElement e : s.termTypes) {
            JsonObject o = e.getAsJsonObject(), x = pick(o, "terminal_name", "terminal_type", "terminal_code");
            x.addProperty("terminal_image_url", State.str(o, "image"));
            a.add(x);
        }
        JsonObject r = ok();
        r.add("data", a);
        return r;
    }

    /** term_no here is the device serial number; the gateway assigns terminal number and activation code. */
    private JsonObject bindTerminal(JsonObject q) {
        Merchant m = merchant(q);
        if (m == null) return unknownMerchant();
        JsonObject type = s.termType(v(q, "type_code"));
        String sn = v(q, "term_no");
        if (type == null) return err("20010", "终端型号不存在");
        if (!State.str(type, "terminal_type").equals(v(q, "term_type"))) return err("20011", "终端类型与型号不符");
        if (sn.isEmpty()) return err("20012", "设备序列号为空");
        JsonObject stocked = null;
        for (JsonElement e : s.stock) if (State.str(e.getAsJsonObject(), "device_sn").equals(sn)) stocked = e.getAsJsonObject();
        if (stocked == null) return err("20014", "设备序列号不存在");
        if (!State.str(stocked, "type_code").equals(v(q, "type_code"))) return err("20015", "设备与所选型号不符");
        for (Terminal t : s.terminals.values())
            if (t.deviceSn.equals(sn)) return err("20013", t.owner == m ? "该设备已绑定" : "该设备已被其他商户绑定");
        Terminal t = new Terminal();
        t.termNo = s.newTermNo();
        t.deviceSn = sn;
        t.typeCode = v(q, "type_code");
        t.termType = v(q, "term_type");
        t.activeCode = Crypto.digits(6);
        t.owner = m;
        s.terminals.put(t.termNo, t);
        s.message(m, "终端绑定成功", "设备" + sn + "已绑定，终端号" + t.termNo + "，激活码" + t.activeCode + "。");
        return ok();
    }

    private JsonObject keyReply(JsonObject r, JsonObject q, Terminal t) {
        r.addProperty("MSGTYPE", "0810");
        r.addProperty("RESERVE", t == null ? v(q, "RESERVE") : pad6(t.batch));
        r.addProperty("TRCNO", v(q, "TRCNO"));
        r.addProperty("TERMNO", v(q, "TERMNO"));
        r.addProperty("MERCHNO", v(q, "MERCHNO"));
        return r;
    }

    /** Activation: a bound terminal + its activation code get a new master key (TMKDISP = key + check value). */
    private JsonObject terminalKey(JsonObject q) {
        Terminal t = s.terminals.get(v(q, "TERMNO"));
        JsonObject r;
        if (!"0800".equals(v(q, "MSGTYPE"))) r = err("20005", "报文类型错误");
        else if (t == null) r = err("20002", "终端未登记");
        else if (!t.owner.merchNo.equals(v(q, "MERCHNO"))) r = err("20003", "终端与商户不匹配");
        else if (t.tmk != null || !t.activeCode.equals(v(q, "ACTCODE"))) r = err("20004", "激活码错误"); // a code serves once
        else {
            t.tmk = Crypto.random(16);
            t.signedIn = false;
            r = ok();
            r.addProperty("TMKDISP", Crypto.hex(t.tmk) + Crypto.kcv(t.tmk));
            return keyReply(r, q, t);
        }
        r.addProperty("TMKDISP", "");
        return keyReply(r, q, null);
    }

    /** Sign-on: new working keys under the master key. KEYDATA = PIK(32)+kcv | MAK(16)+16 zeros+kcv | TDK(32)+kcv. */
    private JsonObject signIn(JsonObject q) {
        Terminal t = s.terminals.get(v(q, "TERMNO"));
        JsonObject r = ok();
        String ret = !"0800".equals(v(q, "MSGTYPE")) ? "12" : t == null ? "97"
                : !t.owner.merchNo.equals(v(q, "MERCHNO")) ? "03" : t.tmk == null ? "A7" : "00";
        r.addProperty("RETCODE", ret);
        if (!"00".equals(ret)) {
            r.addProperty("ReturnMsg", "签到失败");
            return keyReply(r, q, t);
        }
        t.pik = Crypto.random(16);
        t.mak = Crypto.random(8);
        t.tdk = Crypto.random(16);
        byte[] makBlock = Crypto.tdes(t.tmk, t.mak);
        r.addProperty("KEYDATA", Crypto.hex(Crypto.tdes(t.tmk, t.pik)) + Crypto.kcv(t.pik)
                + Crypto.hex(makBlock) + "0000000000000000" + Crypto.kcv(t.mak)
                + Crypto.hex(Crypto.tdes(t.tmk, t.tdk)) + Crypto.kcv(t.tdk));
        t.signedIn = true;
        return keyReply(r, q, t);
    }

    // ---------------------------------------------------------------------------------------------
    // card payment

    private static String panOf(JsonObject q) {
        String pan = v(q, "PAN");
        String t2 = v(q, "TRACK2DATA");
        if ((pan.isEmpty() || "null".equals(pan)) && t2.contains("=")) pan = t2.substring(0, t2.indexOf('='));
        if ((pan.isEmpty() || "null".equals(pan)) && t2.contains("D")) pan = t2.substring(0, t2.indexOf('D'));
        return pan;
    }

    private static String expiryOf(JsonObject q) {
        String exp = v(q, "CARDEXP");
        if (exp.matches("\\d{4}")) return exp;
        String t2 = v(q, "TRACK2DATA");
        int i = Math.max(t2.indexOf('='), t2.indexOf('D'));
        return i >= 0 && t2.length() >= i + 5 && t2.substring(i + 1, i + 5).matches("\\d{4}") ? t2.substring(i + 1, i + 5) : "0000";
    }

    /** The successful card sale with this terminal, batch and trace number, or null. */
    private Txn cardTxn(String term, String batch, String trace) {
        for (Txn x : s.txns)
            if ("card".equals(x.kind) && "ok".equals(x.status) && term.equals(x.f.get("TERMNO"))
                    && batch.equals(x.f.get("RESERVE")) && trace.equals(x.f.get("TRCNO"))) return x;
        return null;
    }

    private boolean needsSettlement(Terminal t) {
        return t.batchCount >= g.batchLimit || (t.batchCount > 0 && t.batchDay.isBefore(LocalDate.now()));
    }

    /**
     * ReturnCode "00" whenever the message was processed; RETCODE (ISO 8583) decides: 97 unknown
     * terminal, 03 merchant unknown / not owner / not certified, 77 not signed in or batch not the
     * signed-in one, JF batch full or from an earlier day (settle first), 13 bad amount, 61 over
     * gateway.cardLimit, 14 bad card number, 55 PIN entry mode without a PIN block that decrypts under the terminal's
     * PIN key for the card number, 94 duplicate trace.
     */
    private JsonObject consume(JsonObject q) {
        if (!"0200".equals(v(q, "MSGTYPE"))) return err("20005", "报文类型错误");
        Terminal t = s.terminals.get(v(q, "TERMNO"));
        Merchant m = s.byMerchNo(v(q, "MERCHNO"));
        long amount = fen(v(q, "AMOUNT"));
        String pan = panOf(q), mode = v(q, "MODE"), batch = v(q, "RESERVE"), trace = v(q, "TRCNO");
        String ret = "00";
        if (t == null) ret = "97";
        else if (m == null || t.owner != m || !"1".equals(m.state())) ret = "03";
        else if (!t.signedIn || !batch.equals(pad6(t.batch))) ret = "77";
        else if (needsSettlement(t)) ret = "JF";
        else if (amount <= 0) ret = "13";
        else if (amount > g.cardLimit) ret = "61";
        else if (!pan.matches("\\d{13,19}")) ret = "14";
        else if (mode.endsWith("1") && (v(q, "PINDATA").isEmpty() || "null".equals(v(q, "PINDATA")))) ret = "55";
        else if (mode.endsWith("1") && !pinBlockOk(t, pan, v(q, "PINDATA"))) ret = "55";
        else if (cardTxn(t.termNo, batch, trace) != null) ret = "94";
        JsonObject r = ok();
        r.addProperty("MSGTYPE", "0210");
        r.addProperty("RETCODE", ret);
        String exp = expiryOf(q);
        LocalDateTime now = LocalDateTime.now();
        for (String k : new String[]{"PAN", "RESERVE", "TRCNO", "TERMNO", "MERCHNO", "AMOUNT"}) r.addProperty(k, v(q, k));
        r.addProperty("PAN", pan);
        r.addProperty("EXPRDATE", exp);
        r.addProperty("ACQINSTICODE", "48020000");
        r.addProperty("ADDIDATA", "01020000" + "CUP00000");
        r.addProperty("TXNDATE", now.format(DateTimeFormatter.BASIC_ISO_DATE));
        r.addProperty("TXNTIME", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        r.addProperty("ICDATA", v(q, "ICDATA").isEmpty() || "null".equals(v(q, "ICDATA")) ? "" : "8A023030");
        if (!"00".equals(ret)) {
            r.addProperty("SYSTRCNO", "");
            r.addProperty("ReturnMsg", "交易失败(" + ret + ")");
            return r;
        }
        long fee = (amount * m.cardRateBp + 9999) / 10000;
        Txn x = s.newTxn(m, "card", "01", "刷卡收款", amount, fee);
        x.time = now.withNano(0);
        for (String k : new String[]{"TERMNO", "RESERVE", "TRCNO", "AMOUNT", "MODE"}) x.f.put(k, v(q, k));
        x.f.put("PAN", pan);
        m.setting += x.net();
        t.batchCount++;
        if (t.batchCount == 1) t.batchDay = LocalDate.now();
        r.addProperty("SYSTRCNO", x.id);
        r.addProperty("ReturnMsg", "交易成功");
        return r;
    }

    /** A PIN block (ISO 9564 format 0) that decrypts under the terminal's signed-in PIN key for this card number. */
    private static boolean pinBlockOk(Terminal t, String pan, String block) {
        if (t.pik == null || !block.matches("[0-9A-Fa-f]{16}")) return false;
        byte[] b = Crypto.untdes(t.pik, Crypto.unhex(block));
        byte[] p = Crypto.unhex("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
        for (int i = 0; i < 8; i++) b[i] ^= p[i];
        String f = Crypto.hex(b);
        int n = Character.digit(f.charAt(1), 16);
        return f.charAt(0) == '0' && n >= 4 && n <= 12 && f.substring(2, 2 + n).matches("\\d+")
                && f.substring(2 + n).matches("F*");
    }

    /** Reversal (0400) of the card sale with the same terminal, batch and trace number. */
    private JsonObject correct(JsonObject q) {
        JsonObject r = ok();
        Txn orig = cardTxn(v(q, "TERMNO"), v(q, "RESERVE"), v(q, "TRCNO"));
        if (!"0400".equals(v(q, "MSGTYPE"))) return err("20005", "报文类型错误");
        if (orig == null) {
            r.addProperty("RETCODE", "25");
            r.addProperty("ReturnMsg", "原交易不存在，无需冲正");
        } else if (fen(v(q, "AMOUNT")) != orig.amount) {
            r.addProperty("RETCODE", "64");
            r.addProperty("ReturnMsg", "冲正金额与原交易不符");
        } else {
            orig.status = "reversed";
            orig.m.setting -= orig.net();
            if (orig.m.setting < 0) {
                orig.m.cash += orig.m.setting;
                orig.m.setting = 0;
            }
            r.addProperty("RETCODE", "00");
            r.addProperty("ReturnMsg", "冲正成功");
        }
        return r;
    }

    /** Batch settlement (0500): closes the terminal's open batch; the next sign-on hands out the next batch. */
    private JsonObject settlement(JsonObject q) {
        Terminal t = s.terminals.get(v(q, "TERMNO"));
        if (!"0500".equals(v(q, "MSGTYPE"))) return err("20005", "报文类型错误");
        if (t == null) return err("20002", "终端未登记");
        if (!t.owner.merchNo.equals(v(q, "MERCHNO"))) return err("20003", "终端与商户不匹配");
        if (!v(q, "RESERVE").equals(pad6(t.batch))) return err("20006", "批次号不符");
        long count = 0, total = 0;
        for (Txn x : s.txns)
            if ("card".equals(x.kind) && "ok".equals(x.status) && t.termNo.equals(x.f.get("TERMNO"))
                    && pad6(t.batch).equals(x.f.get("RESERVE"))) {
                count++;
                total += x.amount;
            }
        JsonObject r = ok();
        r.addProperty("MSGTYPE", "0510");
        r.addProperty("RETCODE", "00");
        r.addProperty("TERMNO", t.termNo);
        r.addProperty("MERCHNO", t.owner.merchNo);
        r.addProperty("RESERVE", pad6(t.batch));
        r.addProperty("TRCNO", v(q, "TRCNO"));
        r.addProperty("TOTALCOUNT", Long.toString(count));
        r.addProperty("TOTALAMOUNT", Long.toString(total));
        t.batch = t.batch % 999999 + 1;
        t.batchCount = 0;
        t.batchDay = LocalDate.now();
        t.signedIn = false;
        return r;
    }

    private JsonObject addRecord(JsonObject q) {
        Merchant m = s.byMerchNo(v(q, "merch_no"));
        Txn x = s.txn(v(q, "trans_no"));
        if (m == null) return unknownMerchant();
        if (x == null || x.m != m) return err("20020", "交易不存在");
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(v(q, "ticket_img"));
        } catch (IllegalArgumentException e) {
            img = new byte[0];
        }
        if (img.length == 0) return err("20021", "签购单图片为空");
        x.ticket = img;
        return ok();
    }

    // ---------------------------------------------------------------------------------------------
    // WeChat "scan the customer"

    /**
     * Rule: each order is kept by out_trade_no. The auth code must be a WeChat payment code (18
     * digits starting 10..15) not used before, else the order fails. total_fee above gateway.wxLimit
     * fails. Up to gateway.wxPinThreshold fen the order is paid at once ("00"); above it the customer
     * must enter the password: "-4" now, and the order is paid on the gateway.wxPolls-th /orderquery
     * (earlier queries answer "-5"). Resending the same order answers its current state.
     */
    private JsonObject micropay(JsonObject q) {
        Merchant m = s.byMerchNo(v(q, "merch_no"));
        String no = v(q, "out_trade_no"), code = v(q, "auth_code");
        long fee = fen(v(q, "total_fee"));
        if (m == null) return unknownMerchant();
        if (!"1".equals(m.state())) return err("30001", "商户未认证");
        Terminal t = s.terminals.get(v(q, "term_no"));
        if (t == null || t.owner != m) return err("30002", "终端未绑定");
        if (fee <= 0) return err("30003", "金额错误");
        if (no.isEmpty() || no.length() > 32) return err("30008", "订单号错误");
        Order o = s.orders.get(no);
        if (o != null) {
            if (o.m != m || !o.authCode.equals(code) || o.fee != fee) return err("30004", "订单号重复");
            return orderReply(o);
        }
        o = new Order();
        o.outTradeNo = no;
        o.authCode = code;
        o.m = m;
        o.t = t;
        o.fee = fee;
        s.orders.put(no, o);
        if (!code.matches("1[0-5]\\d{16}")) fail(o, "30005", "付款码无效，请刷新付款码后重试");
        else if (!s.usedAuthCodes.add(code)) fail(o, "30006", "付款码已使用，请刷新付款码后重试");
        else if (fee > g.wxLimit) fail(o, "30007", "超出单笔支付限额");
        else if (fee <= g.wxPinThreshold) pay(o);
        else o.status = "waiting";
        return orderReply(o);
    }

    private JsonObject orderQuery(JsonObject q) {
        Order o = s.orders.get(v(q, "out_trade_no"));
        if (o == null || !o.m.merchNo.equals(v(q, "merch_no"))) return err("30009", "订单不存在");
        if ("waiting".equals(o.status) && ++o.polls >= g.wxPolls) pay(o);
        return orderReply(o);
    }

    private static void fail(Order o, String code, String msg) {
        o.status = "failed";
        o.failCode = code;
        o.failMsg = msg;
    }

    private void pay(Order o) {
        o.status = "paid";
        long charge = (o.fee * o.m.wxRateBp + 9999) / 10000;
        o.txn = s.newTxn(o.m, "wx", "01", "微信收款", o.fee, charge);
        o.txn.f.put("out_trade_no", o.outTradeNo);
        o.txn.f.put("TERMNO", o.t.termNo);
        o.m.setting += o.txn.net();
    }

    private JsonObject orderReply(Order o) {
        JsonObject r;
        switch (o.status) {
            case "paid":
                r = err("00", "支付成功");
                r.addProperty("transaction_id", o.txn.id);
                break;
            case "waiting":
                r = err(o.polls == 0 ? "-4" : "-5", o.polls == 0 ? "需要用户输入支付密码" : "等待用户支付");
                break;
            default:
                r = err(o.failCode, o.failMsg);
        }
        r.addProperty("out_trade_no", o.outTradeNo);
        r.addProperty("total_fee", Long.toString(o.fee));
        return r;
    }

    // ---------------------------------------------------------------------------------------------
    // wallet

    private JsonObject queryBalance(JsonObject q) {
        Merchant m = wallet(q);
        if (m == null) return err("-1", "钱包账户不存在");
        JsonObject r = ok(), d = new JsonObject();
        d.addProperty("cash_amt", Long.toString(m.cash));
        d.addProperty("setting_amt", Long.toString(m.setting));
        r.add("data", d);
        return r;
    }

    /**
     * Withdrawal of amount fen (shared with port 12002 code 199025). Ordinary (T+1): no fee.
     * Quick: fee at the merchant's quick rate (as 199038 reports it) rounded up, at least 200 fen,
     * at most 5,000,000 fen per withdrawal.
     * The merchant must be certified; amount must exceed the fee and not exceed cash+setting.
     * Returns the new transaction, or {code, message}.
     */
    Object withdraw(Merchant m, long amount, boolean quick, String remarks) {
        if (!"1".equals(m.state())) return new String[]{"40001", "商户未认证"};
        if (amount <= 0) return new String[]{"40004", "提现金额错误"};
        if (quick && amount > 5_000_000) return new String[]{"40005", "超出单笔快速提现额度"};
        long fee = quick ? Math.max(200, (amount * m.quickWdRateBp + 9999) / 10000) : 0;
        if (amount <= fee) return new String[]{"40004", "提现金额不足以支付手续费"};
        if (amount > m.cash + m.setting) return new String[]{"40006", "余额不足"};
        long fromCash = Math.min(m.cash, amount);
        m.cash -= fromCash;
        m.setting -= amount - fromCash;
        Txn x = s.newTxn(m, quick ? "wd_quick" : "wd_ordinary", "02", quick ? "快速提现" : "普通提现", amount, fee);
        x.f.put("remarks", remarks == null ? "" : remarks);
        s.message(m, "提现申请已受理", x.label + " " + State.yuan(amount) + "元，手续费" + State.yuan(fee) + "元，"
                + (quick ? "2小时内到账。" : "T+1日到账。"));
        return x;
    }

    private JsonObject withdrawal(JsonObject q, boolean quick) {
        Merchant m = wallet(q);
        if (m == null) return err("-1", "钱包账户不存在");
        if (m.payHashes.isEmpty()) return err("40002", "请先设置支付密码");
        if (!m.payHashes.contains(v(q, "pay_password").toLowerCase())) return err("40003", "支付密码错误");
        Object o = withdraw(m, fen(v(q, "amount")), quick, v(q, "remarks"));
        if (o instanceof String[] e) return err(e[0], e[1]);
        Txn x = (Txn) o;
        JsonObject r = ok();
        r.addProperty("charges", Long.toString(x.fee));
        r.addProperty("amount", Long.toString(x.net()));
        return r;
    }

    /** state "1": a pay password is set; "2": none yet. */
    private JsonObject payPasswordState(JsonObject q) {
        Merchant m = s.merchants.get(v(q, "merch_user"));
        if (m == null) return unknownMerchant();
        JsonObject r = ok();
        r.addProperty("state", m.payHashes.isEmpty() ? "2" : "1");
        return r;
    }

    private JsonObject setPay(Merchant m, String hash, String title) {
        if (!hash32(hash)) return err("40008", "支付密码格式错误");
        m.payHashes.clear();
        m.payHashes.add(hash.toLowerCase());
        s.message(m, title, "您的支付密码已" + title.substring(4) + "。");
        return ok();
    }

    private JsonObject setPayPassword(JsonObject q) {
        Merchant m = s.merchants.get(v(q, "merch_user"));
        if (m == null) return unknownMerchant();
        if (!m.payHashes.isEmpty()) return err("40007", "支付密码已设置，请使用修改支付密码");
        return setPay(m, v(q, "pay_password"), "支付密码设置");
    }

    private JsonObject updatePayPassword(JsonObject q) {
        Merchant m = s.merchants.get(v(q, "merch_user"));
        if (m == null) return unknownMerchant();
        if (m.payHashes.isEmpty()) return err("40002", "请先设置支付密码");
        if (!m.payHashes.contains(v(q, "pay_password").toLowerCase())) return err("40003", "原支付密码错误");
        return setPay(m, v(q, "new_pay_password"), "支付密码修改");
    }

    private JsonObject resetPayPassword(JsonObject q) {
        Merchant m = s.merchants.get(v(q, "merch_user"));
        if (m == null) return unknownMerchant();
        if (!hash32(v(q, "pay_password"))) return err("40008", "支付密码格式错误");
        if (!s.useSms(m.phone, "3", v(q, "msg_code"))) return err("10004", "验证码错误或已失效");
        return setPay(m, v(q, "pay_password"), "支付密码重置");
    }

    // ---------------------------------------------------------------------------------------------
    // reports, messages, feedback

    private List<Txn> txnsOf(Merchant m, String type) {
        List<Txn> r = new ArrayList<>();
        for (Txn x : s.txns) if (x.m == m && x.type.equals(type) && !"reversed".equals(x.status)) r.add(0, x);
        r.sort(Comparator.comparing((Txn x) -> x.time).reversed()); // stable: newest entry first on ties
        return r;
    }

    private static int[] range(JsonObject q) {
        String a = v(q, "start"), b = v(q, "end");
        if (!a.matches("\\d{1,6}") || !b.matches("\\d{1,6}")) return null;
        int[] r = {Integer.parseInt(a), Integer.parseInt(b)};
        return r[1] < r[0] ? null : r;
    }

    /** Paging: start/end are 0-based inclusive indexes into the newest-first list. Amounts in fen. */
    private JsonObject transactionDetail(JsonObject q) {
        Merchant m = merchant(q);
        String type = v(q, "type");
        int[] rg = range(q);
        if (m == null) return unknownMerchant();
        if (!type.matches("0[123]")) return err("50030", "查询类型错误");
        if (rg == null) return err("50031", "分页参数错误");
        List<Txn> list = txnsOf(m, type);
        JsonArray a = new JsonArray();
        for (int i = rg[0]; i <= rg[1] && i < list.size(); i++) {
            Txn x = list.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("txn_type", x.label);
            o.addProperty("txn_time", x.time.format(State.SHOW));
            o.addProperty("charge_amt", Long.toString(x.fee));
            o.addProperty("setting_amt", Long.toString(x.net()));
            o.addProperty("txn_amt", Long.toString(x.amount));
            if ("02".equals(type)) o.addProperty("reason", withdrawalStatus(x));
            a.add(o);
        }
        JsonObject r = ok();
        r.add("data", a);
        return r;
    }

    /** Quick withdrawals are paid at once; ordinary ones are "processing" for a day. */
    static String withdrawalStatus(Txn x) {
        return "wd_ordinary".equals(x.kind) && x.time.isAfter(LocalDateTime.now().minusDays(1)) ? "处理中，T+1日到账" : "提现成功";
    }

    /** date_type "1": yesterday in six 4-hour buckets; "2": the seven days before today. credit = card, deposit = WeChat. */
    private JsonObject receiptBefore(JsonObject q) {
        Merchant m = wallet(q);
        String dt = v(q, "date_type");
        if (m == null) return err("-1", "钱包账户不存在");
        if (!"1".equals(dt) && !"2".equals(dt)) return err("50032", "日期类型错误");
        LocalDate today = LocalDate.now();
        int n = "1".equals(dt) ? 6 : 7;
        long[][] sums = new long[n][2];
        String[] labels = new String[n];
        for (int i = 0; i < n; i++)
            labels[i] = "1".equals(dt) ? String.format("%02d:00", i * 4)
                    : today.minusDays(n - i).format(DateTimeFormatter.ofPattern("MM-dd"));
        for (Txn x : txnsOf(m, "01")) {
            LocalDate d = x.time.toLocalDate();
            int i = "1".equals(dt) ? (d.equals(today.minusDays(1)) ? x.time.getHour() / 4 : -1)
                    : (int) (n - java.time.temporal.ChronoUnit.DAYS.between(d, today));
            if (i < 0 || i >= n || !d.isBefore(today)) continue;
            sums[i]["card".equals(x.kind) ? 0 : 1] += x.amount;
        }
        JsonArray a = new JsonArray();
        for (int i = 0; i < n; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("time", labels[i]);
            o.addProperty("credit_amt", Long.toString(sums[i][0]));
            o.addProperty("deposit_amt", Long.toString(sums[i][1]));
            a.add(o);
        }
        JsonObject r = ok();
        r.add("data", a);
        return r;
    }

    private JsonObject receiptToday(JsonObject q) {
        Merchant m = wallet(q);
        if (m == null) return err("-1", "钱包账户不存在");
        long sum = 0;
        for (Txn x : txnsOf(m, "01")) if (x.time.toLocalDate().equals(LocalDate.now())) sum += x.amount;
        JsonObject r = ok();
        r.addProperty("amount", Long.toString(sum));
        return r;
    }

    private JsonObject accountFunds(JsonObject q) {
        Merchant m = wallet(q);
        if (m == null) return err("-1", "钱包账户不存在");
        JsonObject r = ok(), d = new JsonObject();
        d.addProperty("total_amt", Long.toString(m.cash + m.setting + m.invest + m.froze));
        d.addProperty("cash_amt", Long.toString(m.cash));
        d.addProperty("setting_amt", Long.toString(m.setting));
        d.addProperty("invest_amt", Long.toString(m.invest));
        d.addProperty("froze_amt", Long.toString(m.froze));
        d.addProperty("profit_amt", Long.toString(m.profit));
        r.add("data", d);
        return r;
    }

    /**
     * The two callers name the item fields differently; each item carries both namings. "code"
     * picks the list: the merchant's messages (199023, also when absent) or the help centre
     * (400626), which needs no merchant.
     */
    private JsonObject queryMessages(JsonObject q) {
        Merchant m = s.merchants.get(v(q, "merch_user"));
        String code = v(q, "code").isEmpty() ? "199023" : v(q, "code");
        int[] rg = range(q);
        if (m == null && !"400626".equals(code)) return unknownMerchant();
        if (rg == null) return err("50031", "分页参数错误");
        List<Msg> list = new ArrayList<>();
        for (Msg x : s.messages) if (x.code.equals(code) && (x.m == null || x.m == m)) list.add(0, x);
        list.sort(Comparator.comparing((Msg x) -> x.time).reversed());
        JsonArray a = new JsonArray();
        for (int i = rg[0]; i <= rg[1] && i < list.size(); i++) {
            Msg x = list.get(i);
            JsonObject o = new JsonObject();
            String time = x.time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
            o.addProperty("msg_title", x.title);
            o.addProperty("create_time", time);
            o.addProperty("title", x.title);
            o.addProperty("time", time);
            o.addProperty("content", x.content);
            a.add(o);
        }
        JsonObject r = ok();
        r.add("data", a);
        return r;
    }

    private JsonObject opinion(JsonObject q) {
        Merchant m = s.merchants.get(v(q, "merch_user"));
        String text = v(q, "opinion");
        if (m == null) return unknownMerchant();
        if (text.isEmpty()) return err("50040", "意见内容不能为空");
        if (text.length() > 500) return err("50041", "意见内容不能超过500字");
        s.feedback.add(new String[]{m.phone, LocalDateTime.now().format(State.SHOW), text});
        s.message(m, "意见反馈已收到", "感谢您的反馈：" + (text.length() > 30 ? text.substring(0, 30) + "…" : text));
        return ok();
    }

    // ---------------------------------------------------------------------------------------------
    // family B: wallet login

    static JsonObject footer(int status, String message, JsonObject body) {
        JsonObject r = new JsonObject(), f = new JsonObject();
        f.addProperty("status", status);
        f.addProperty("message", message);
        r.add("footer", f);
        if (body != null) r.add("body", body);
        return r;
    }

    /**
     * sign = MD5("phone="+phone+"userInfo="+userInfo+SHQB md5 key). userInfo (JSON text) needs
     * realName, identityNo, bankCardNo; if the phone belongs to a certified-details merchant
     * (its own phone or its legal_contact_phone) the name and ID number must match its details.
     * userId is stable per phone; each login issues a new uuid (checked by appInit.html).
     */
    JsonObject walletLogin(JsonObject q) {
        if (!Crypto.signOk(q, new String[]{"phone", "userInfo"}, "sign", Crypto.SHQB_MD5))
            return footer(401, "签名错误", null);
        String phone = v(q, "phone");
        JsonObject info;
        try {
            info = JsonParser.parseString(v(q, "userInfo")).getAsJsonObject();
        } catch (RuntimeException e) {
            return footer(400, "用户信息格式错误", null);
        }
        if (!phoneOk(phone)) return footer(400, "手机号码格式不正确", null);
        for (String k : new String[]{"realName", "identityNo", "bankCardNo"})
            if (State.str(info, k).isEmpty()) return footer(400, "实名信息不完整", null);
        synchronized (s) {
            for (Merchant m : s.merchants.values())
                if (m.auth != null && (m.phone.equals(phone) || m.authGet("legal_contact_phone").equals(phone))
                        && (!m.authGet("legal_certi_no").equalsIgnoreCase(State.str(info, "identityNo"))
                        || !m.authGet("legal_person").equals(State.str(info, "realName"))))
                    return footer(403, "实名信息与商户认证信息不一致", null);
            String userId = s.walletUsers.computeIfAbsent(phone, p -> s.next("U", 11));
            String uuid = Crypto.hex(Crypto.random(16)).toLowerCase();
            s.walletSessions.put(uuid, userId);
            JsonObject body = new JsonObject();
            body.addProperty("userId", userId);
            body.addProperty("uuid", uuid);
            return footer(200, "登录成功", body);
        }
    }
}
