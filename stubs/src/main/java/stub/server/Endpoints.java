// Stands in for the payment platform's backend: the answer of every path NetWorks calls,
// grouped by kind (log-in and account, lists, details, submissions that store what they are
// sent, totals summed from stored records, OCR/face/upload answered from what is posted).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

final class Endpoints {
    interface Handler {
        JsonElement handle(Req r);
    }

    private static final Map<String, Handler> MAP = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    static final String OK_TRANS = "2";

    private Endpoints() {
    }

    /** Paths only agency users call (the agency screens). */
    static final Set<String> AGENCY_ONLY = Set.of("addPolicy", "agencyTransDetailInfo", "agentDetail", "allowEnterCount",
            "branchDetail", "dayCountTransList", "defaultSettleCard", "editPolicy", "enterMaterialBind",
            "enterMaterialList", "findPolicyPage", "getExtendCodeLink", "getOrgUserInfo", "getSubOrgList",
            "getWithdrawLimit", "listOwnerPolicy", "merchantCount", "merchantRateList", "monthCount",
            "monthCountTransList", "monthDayCountTransList", "orgUserDetail", "orgUseraddAgent", "orgUseraddBankCard",
            "orgUseraddBranch", "orgUseragentInfoDetail", "orgUseragentPage", "orgUserbankCardFindPage",
            "orgUsereditBankCard", "orgUsermonthDayCountList", "orgUserprofitRewardBalance", "orgUserrateList",
            "orgUserregionPage", "orgUserrejectEditAgent", "orgUserselectTransProfitCount", "orgUsersummary",
            "ownerRateList", "pageMerchant", "pageSnQrcode", "syncMerchantRatePolicy", "syncPolicy", "walletWithdraw",
            "withdrawListPage", "withdrawListTotal");
    /** Paths any logged-in user may call (log-in, account, reference data, OCR and uploads). */
    static final Set<String> ANY_USER = Set.of("FindNewestVersion", "LoginPost", "loginAgency", "loginBinding",
            "OCRbankcard", "OCRbusinessLicense", "OCRidcard", "changeTelephone", "channelList", "city", "country",
            "province", "h5auth", "orgUserChangeTelephone", "orgUserMessageAnnounce", "orgUserResetPassword",
            "orgUserSetGestruePassword", "orgUserUpdatePassword", "queryListAnnounce", "resetPassword", "sendsms",
            "setGestruePassword", "updatePassword", "register", "banktype", "subbank", "getBankTypeCodeList",
            "mccbigclass", "subclass", "channelMcc", "unionMccByMicro", "queryMccList", "professionBigclass",
            "professionSubclass", "payOrgList", "signOrgList", "pageBankLimit", "listTransLimit", "queryLocationList",
            "queryChnMerchList",
            "uploadImages", "GetToken", "ocrBankCardUpload", "ocrIdCardUpload", "fileUpload", "UploadFile");

    static Handler get(String method) {
        return MAP.get(method);
    }

    private static void on(Handler h, String... names) {
        for (String n : names) {
            MAP.put(n, h);
        }
    }

    // ---- small JSON helpers ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) {
                o.add(k, null);
            } else if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    /** A copy of the record with only these fields (absent ones left out). */
    static JsonObject pick(JsonObject src, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            if (src != null && src.has(f)) {
                o.add(f, src.get(f));
            }
        }
        return o;
    }

    static String str(JsonObject o, String k) {
        String v = Store.str(o, k);
        return v == null ? "" : v;
    }

    static String money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static List<JsonObject> where(List<JsonObject> rows, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    static boolean today(JsonObject o) {
        return str(o, Req.dateField(o)).startsWith(LocalDate.now().toString());
    }

    static boolean thisMonth(JsonObject o) {
        return str(o, Req.dateField(o)).startsWith(LocalDate.now().toString().substring(0, 7));
    }

    static boolean ok(JsonObject t) {
        return OK_TRANS.equals(str(t, "transStatus"));
    }

    static JsonObject found(JsonObject o, String what) {
        if (o == null) {
            throw new BackendServer.Fail("A0404", what + "不存在");
        }
        return o;
    }

    /** The first row whose field equals any non-empty value the request names under these keys. */
    static JsonObject byKey(Req r, List<JsonObject> rows, String field, String... keys) {
        String want = r.any(keys);
        for (JsonObject o : rows) {
            if (!want.isEmpty() && want.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    /** A version as the number its digits make: the app sends its name ("1.0.0"), the seed stores codes ("100"). */
    static java.math.BigInteger version(String v) {
        return new java.math.BigInteger("0" + v.replaceAll("\\D", ""));
    }

    /** A stored version as answered: its download address (seeded as http://127.0.0.1/...) on the stand-in itself. */
    static JsonObject served(JsonObject v) {
        if (v == null) {
            return null;
        }
        JsonObject out = v.deepCopy();
        out.addProperty("downloadUrl", BackendServer.url(java.net.URI.create(str(v, "downloadUrl")).getPath()));
        return out;
    }

    /** "Sends" a new six-digit code to the phone: kept for checkSms, printed for the command line. */
    static void sendSms(Req r, String phone) {
        String sms = code(6);
        r.store.smsCodes.put(phone, sms);
        System.out.println("backend stand-in: sms code for " + phone + ": " + sms);
    }

    static String code(int len) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            b.append(RANDOM.nextInt(10));
        }
        return b.toString();
    }

    /** The latest submission of these methods by the user (empty object if none). */
    static JsonObject latest(Req r, String... methods) {
        Set<String> ms = Set.of(methods);
        JsonObject last = new JsonObject();
        for (JsonObject o : r.mine("submissions")) {
            if (ms.contains(str(o, "method"))) {
                last = o;
            }
        }
        return last;
    }

    static void nonEmpty(Req r) {
        for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
            if (!e.getKey().equals("token") && !(e.getValue().isJsonPrimitive() && e.getValue().getAsString().isEmpty())
                    && !e.getValue().isJsonNull()) {
                return;
            }
        }
        throw new BackendServer.Fail("提交内容不能为空");
    }

    static JsonObject submit(Req r) {
        return r.save("submissions", obj("method", r.method));
    }

    // ---- log-in and the account ----

    static JsonElement login(Req r, boolean agency) {
        String account = r.need("account", "账号");
        // Type 4 is the WeChat log-in: the account is the unionId bound in loginBinding, no password.
        boolean wechat = "4".equals(r.s("type"));
        // Users log in with their login phone (changeTelephone moves it).
        JsonObject u = r.store.first("users", wechat ? "thirdUserId" : "mobile", account);
        boolean isAgency = u != null && !"4".equals(str(u, "orgType"));
        if (u == null || isAgency != agency) {
            throw new BackendServer.Fail("A0201", wechat ? "该微信未绑定账号" : "账号不存在");
        }
        String password = wechat ? "" : r.need("password", "密码");
        if (!wechat && !password.equals(str(u, "password")) && !password.equals(str(u, "gesturePassword"))) {
            // Type 2 is the gesture log-in: its lock screen counts the tries on 05010262.
            throw "2".equals(r.s("type")) ? new BackendServer.Fail("05010262", "手势密码错误")
                    : new BackendServer.Fail("A0210", "账号或密码错误");
        }
        // "2" is a cancellation the review passed (SettingActivity: 已注销); "1" is still pending.
        if ("2".equals(str(u, "cancelStatus"))) {
            throw new BackendServer.Fail("A0202", "账号已注销");
        }
        String token = r.store.newToken(str(u, "account"));
        u.addProperty("loginTime", Req.now());
        return obj("token", token, "sessionId", token, "expireAt", LocalDate.now().plusDays(7) + " 23:59:59",
                "loginUser", obj("account", str(u, "mobile"), "avatarUrl", str(u, "avatarUrl"), "customerFlag",
                        !agency, "loginTime", str(u, "loginTime"), "orgType", str(u, "orgType")));
    }

    static void checkSms(Req r, String mobile) {
        String sent = r.store.smsCodes.get(mobile);
        if (sent == null || !sent.equals(r.any("smsCode", "authMsg", "verifyCode", "mobileMessage"))) {
            throw new BackendServer.Fail("A0240", "短信验证码错误");
        }
        r.store.smsCodes.remove(mobile);
    }

    static {
        on(r -> login(r, false), "LoginPost");
        on(r -> login(r, true), "loginAgency");
        on(r -> {
            String mobile = r.any("mobile", "mobNo", "account");
            if (mobile.isEmpty() && r.user != null) {
                mobile = str(r.user, "mobile");
            }
            if (!mobile.matches("1\\d{10}")) {
                throw new BackendServer.Fail("手机号格式不正确");
            }
            sendSms(r, mobile);
            return null;
        }, "sendsms", "sendSmsEasy", "xfyPaySendSmsCode");
        on(r -> {
            r.need("cardNo", "银行卡号");
            String mobile = r.need("mobNo", "预留手机号");
            sendSms(r, mobile);
            return null;
        }, "BankCardAuthSMS");
        on(r -> {
            String account = r.need("account", "手机号");
            String password = r.need("password", "密码");
            if (r.store.user(account) != null || r.store.first("users", "mobile", account) != null) {
                throw new BackendServer.Fail("A0111", "该手机号已注册");
            }
            checkSms(r, account);
            String no = "M" + r.store.nextId();
            r.store.table("users").add(obj("account", account, "password", password, "orgType", "4",
                    "userNo", no, "mobile", account, "recommendCode", r.s("recommendCode"),
                    "createTime", Req.now()));
            String agent = r.s("recommendCode");
            r.store.table("merchants").add(obj("id", r.store.nextId(), "merchantNo", no, "owner", account,
                    "merchantName", "", "authStatus", "0", "grade", "C", "defaultMerchant", "1",
                    "agentNo", agent.isEmpty() ? "AG001" : agent, "policyId", r.s("policyId"),
                    "createTime", Req.now()));
            return null;
        }, "register");
        on(r -> {
            String account = r.need("account", "账号");
            JsonObject u = found(r.store.first("users", "mobile", account), "账号");
            checkSms(r, account);
            u.addProperty("password", r.need("password", "新密码"));
            return null;
        }, "resetPassword", "orgUserResetPassword");
        on(r -> {
            if (!r.need("password", "原密码").equals(str(r.user, "password"))) {
                throw new BackendServer.Fail("A0210", "原密码错误");
            }
            r.user.addProperty("password", r.need("newPassword", "新密码"));
            return null;
        }, "updatePassword", "orgUserUpdatePassword");
        on(r -> {
            r.user.addProperty("gesturePassword", r.need("gesturePassword", "手势密码"));
            return null;
        }, "setGestruePassword", "orgUserSetGestruePassword");
        on(r -> {
            String mobile = r.any("newAccount", "mobile");
            if (mobile.isEmpty()) {
                throw new BackendServer.Fail("新手机号不能为空");
            }
            if (!r.s("password").isEmpty() && !r.s("password").equals(str(r.user, "password"))) {
                throw new BackendServer.Fail("A0210", "登录密码错误");
            }
            JsonObject holder = r.store.first("users", "mobile", mobile);
            if (holder != null && holder != r.user) {
                throw new BackendServer.Fail("A0111", "该手机号已注册");
            }
            checkSms(r, mobile);
            r.user.addProperty("mobile", mobile);
            return null;
        }, "changeTelephone", "orgUserChangeTelephone");
        on(r -> {
            checkSms(r, r.any("smsCodeMobile", "mobile"));
            r.user.addProperty("cancelStatus", "1");
            r.user.addProperty("cancelCheckStatus", "0");
            return null;
        }, "merchantCancelApply");
        on(r -> obj("cancelStatus", str(r.user, "cancelStatus").isEmpty() ? "0" : str(r.user, "cancelStatus"),
                "cancelCheckStatus", str(r.user, "cancelCheckStatus"), "auditRemark", str(r.user, "auditRemark")),
                "merchantCancelStatus");
        on(r -> {
            String unionId = r.need("unionId", "微信授权信息");
            String mobile = r.need("mobile", "手机号");
            JsonObject u = found(r.store.first("users", "mobile", mobile), "账号");
            checkSms(r, mobile);
            boolean other = !str(u, "thirdUserId").isEmpty() && !unionId.equals(str(u, "thirdUserId"));
            u.addProperty("thirdUserId", unionId);
            return obj("bindOtherDeviceStatus", other ? "1" : "0", "mobile", Req.mask(mobile), "wechatAuthStatus", "1");
        }, "loginBinding");
        on(r -> {
            // The newest stored version above the one sent (none when that is the newest), and the sent one's record.
            java.math.BigInteger sent = version(r.s("versionCode"));
            JsonObject latest = null;
            JsonObject current = null;
            for (JsonObject v : r.store.table("versions")) {
                int c = version(str(v, "versionCode")).compareTo(sent);
                if (c == 0) {
                    current = v;
                } else if (c > 0 && (latest == null
                        || version(str(v, "versionCode")).compareTo(version(str(latest, "versionCode"))) > 0)) {
                    latest = v;
                }
            }
            return obj("latestAppVersionRecord", served(latest), "currentAppVersionRecord", served(current));
        }, "FindNewestVersion");
        on(r -> obj("token", r.store.newToken(r.account()), "tokenType", r.s("tokenType")), "GetToken");
        on(r -> obj("url", BackendServer.url("/h5/auth?thirdPlatNo=") + r.need("thirdPlatNo", "平台编号")
                + "&thirdUserId=" + r.s("thirdUserId")), "h5auth");
    }

    // ---- merchant: status, info, balances, limits ----

    static JsonObject merchantAuth(JsonObject m) {
        return pick(m, "agentNo", "authMsg", "authStatus", "bankCardId", "branchNo", "createTime", "customerId",
                "defaultMerchant", "directAgentNo", "grade", "id", "merchantName", "merchantNo", "merchantType",
                "positionSwitchStatus", "regionNo", "riskGrade", "validStatus");
    }

    /** The merchant level the app reads (gradeMerchLevel): 1 enterprise (A), 2 individual business (B), 3 micro (C). */
    static String level(String grade) {
        return "A".equals(grade) ? "1" : "B".equals(grade) ? "2" : "C".equals(grade) ? "3" : grade;
    }

    static String accessNode(String authStatus) {
        switch (authStatus) {
            case "4": return "1";
            case "2": case "3": case "S": return authStatus;
            default: return "0";
        }
    }

    static BigDecimal merchantBalance(Req r) {
        List<JsonObject> trans = r.mine("trans");
        BigDecimal in = Req.sum(trans, "merchSettleAmount", t -> ok(t) && "1".equals(str(t, "appSettleStatus")));
        // Withdrawals taken from listed transactions (fromTrans) already left the pending sum.
        BigDecimal out = Req.sum(r.mine("withdrawals"), "withdrawAmount",
                w -> !"3".equals(str(w, "withdrawStatus")) && !"true".equals(str(w, "fromTrans")));
        return in.subtract(out);
    }

    static {
        on(r -> merchantAuth(r.merchant()), "queryStatus");
        on(r -> {
            JsonObject m = r.merchant();
            return obj("merchant", m, "merchantDetail", m, "imageList",
                    arr(r.store.all("files", "owner", r.account())));
        }, "queryMerch");
        on(r -> {
            JsonObject m = r.merchant();
            JsonObject u = r.user;
            return obj("merchId", str(m, "merchantNo"), "merchName", str(m, "merchantName"), "mobile",
                    str(u, "mobile"), "realName", str(m, "legalName"), "legalName", str(m, "legalName"),
                    "accountName", str(m, "legalName"), "licenseNo", str(m, "licenseNo"), "mcc", str(m, "mcc"),
                    "mccName", str(m, "mccName"), "merchAddr", str(m, "positionAddr"), "isGestured",
                    str(u, "gesturePassword").isEmpty() ? "0" : "1", "isInitialPwd", "0", "isMobileAuth", "1",
                    "isRegistered", "1", "signStatus", str(m, "signStatus"), "settleType", str(m, "settleType"),
                    "gradeMerchLevel", level(str(m, "grade")), "wechatAuthStatus", str(u, "thirdUserId").isEmpty() ? 0 : 1,
                    // The review step the result screens switch on: 1 passed, 2 rejected, 3 in review, S to sign.
                    "accessNode", accessNode(str(m, "authStatus")),
                    // WeChat/Alipay collecting: N not applied, 0 applied, 1 open (then per wallet: 0 applied, 1 open, 2 refused), 2 refused.
                    "channelRegStatus", str(m, "channelRegStatus").isEmpty() ? "N" : str(m, "channelRegStatus"),
                    "alipayStatus", str(m, "alipayStatus"), "wechatPayStatus", str(m, "wechatPayStatus"),
                    "alipayRemark", str(m, "alipayRemark"), "wxRemark", str(m, "wxRemark"),
                    "isTerminal", r.store.all("terminals", "merchantNo", str(m, "merchantNo")).isEmpty() ? "0" : "1");
        }, "userInfo");
        on(r -> obj("accountBalance", money(merchantBalance(r))), "accountBalance");
        on(r -> {
            BigDecimal bal = merchantBalance(r);
            String b = money(bal);
            return obj("walletBalance", b, "walletWithdrawBalance", b, "unionWalletBalance", b,
                    "unionWalletWithdrawBalance", b, "posWalletBalance", b, "posWalletWithdrawBalance", b,
                    "qrCodeWalletWalletBalance", b, "qrCodeWalletWithdrawBalance", b,
                    "quickPayWalletWalletBalance", "0.00", "quickPayWalletWithdrawBalance", "0.00");
        }, "QueryAccountWallet");
        on(r -> {
            String b = money(merchantBalance(r));
            return obj("availableAmount", b, "totalAmount", b, "minWithdrawDepositAmount", "10.00",
                    "maxWithdrawDepositAmount", "50000.00");
        }, "QueryWithdrawDepositLimit");
        on(r -> {
            BigDecimal a = r.amount("amount", "提现金额");
            return obj("accountUuid", str(r.merchant(), "merchantNo"), "amount", money(a), "feeAmount",
                    money(withdrawFee(a)));
        }, "WithdrawalFeeCalculation");
        on(r -> {
            List<JsonObject> trans = where(r.mine("trans"), Endpoints::ok);
            return obj("todayTotalAmount", money(Req.sum(trans, "transAmount", Endpoints::today)),
                    "todayTotalCount", String.valueOf(where(trans, Endpoints::today).size()),
                    "monthTotalAmount", money(Req.sum(trans, "transAmount", Endpoints::thisMonth)),
                    "monthTotalCount", String.valueOf(where(trans, Endpoints::thisMonth).size()));
        }, "transTotalAmount");
        on(r -> {
            JsonObject m = r.merchant();
            List<JsonObject> trans = where(r.mine("trans"), Endpoints::ok);
            JsonObject lim = r.store.first("limits", "grade", str(m, "grade"));
            JsonObject o = lim == null ? new JsonObject() : lim.deepCopy();
            o.addProperty("merchantNo", str(m, "merchantNo"));
            o.addProperty("merchantGrade", str(m, "grade"));
            o.addProperty("dayCumulate", money(Req.sum(trans, "transAmount", Endpoints::today)));
            o.addProperty("monthCumulate", money(Req.sum(trans, "transAmount", Endpoints::thisMonth)));
            JsonObject cumulate = obj("merchantNo", str(m, "merchantNo"),
                    "d0DayWithdrawCumulate", money(Req.sum(r.mine("withdrawals"), "withdrawAmount", Endpoints::today)));
            // Per pay type (transType 1 UnionPay, 2 WeChat, 3 Alipay, 4 EPOS): today's and this month's totals.
            String[] types = {"unionpay", "wechat", "alipay", "epos"};
            for (int i = 0; i < types.length; i++) {
                String type = String.valueOf(i + 1);
                cumulate.addProperty(types[i] + "DayCumulate", money(Req.sum(trans, "transAmount",
                        t -> today(t) && type.equals(str(t, "transType")))));
                cumulate.addProperty(types[i] + "MonthCumulate", money(Req.sum(trans, "transAmount",
                        t -> thisMonth(t) && type.equals(str(t, "transType")))));
            }
            o.add("cumulate", cumulate);
            return o;
        }, "cumulateLimitDetail");
        // D0 withdrawal quota by the number of cards the merchant bound (BankCardAuth): the rule rows up to its own count.
        on(r -> {
            int cards = r.mine("undersignCards").size();
            return arr(where(r.store.table("quotaRules"), q -> Integer.parseInt(str(q, "cardCount")) <= Math.max(1, cards)));
        }, "D0QuotaRules");
        on(r -> {
            JsonObject p = r.store.first("policies", "id", str(r.merchant(), "policyId"));
            JsonObject fee = p == null || !p.has("rateDTOList") || p.getAsJsonArray("rateDTOList").isEmpty()
                    ? new JsonObject() : p.getAsJsonArray("rateDTOList").get(0).getAsJsonObject()
                    .getAsJsonObject("rateInfoDTO");
            return obj("merchId", str(r.merchant(), "merchantNo"), "cFeeRate", str(fee, "creditRate"),
                    "dFeeRate", str(fee, "debitRate"), "wxFeeRate", str(fee, "wechatRate"), "bbFeeRate",
                    str(fee, "aliPayRate"), "d0FeeRate", str(fee, "creditD0Rate"), "d0SingleCashDrawal",
                    str(fee, "withdrawSingleFee"), "dFeeMax", 20,
                    // UnionPay QR codes are charged at the policy's scan-code rate, both ways.
                    "ycFreeFeeRate", str(fee, "wechatRate"), "ydFreeFeeRate", str(fee, "wechatRate"));
        }, "accfee");
        on(r -> obj("isArriveTwoFeeTime", r.mine("trans").size() > 1 ? 1 : 0), "queryIsArriveTwoFeeTime");
        on(r -> {
            JsonObject m = r.merchant();
            JsonObject s = latest(r, "AccInfoUpdateA", "AccInfoUpdateB", "AccInfoUpdateC",
                    "AuditAccountRetCommitA", "AuditAccountRetCommitB", "AuditAccountRetCommitC");
            JsonObject o = pick(m, "merchantNo", "legalName");
            o.addProperty("accountName", str(s, "accountName").isEmpty() ? str(m, "legalName") : str(s, "accountName"));
            // The settlement account as it stands: the legal person's identity and the settlement card,
            // until a change (the latest submission, laid over it) says otherwise.
            List<JsonObject> cards = r.mine("cards");
            JsonObject card = cards.isEmpty() ? new JsonObject() : settleCard(r);
            o.addProperty("accountUuid", str(m, "merchantNo"));
            o.addProperty("accountType", str(card, "accountType"));
            o.addProperty("accountIdCard", str(m, "legalCertNo"));
            o.addProperty("accountMobile", str(m, "legalTel"));
            o.addProperty("accountCardNo", str(card, "bankAccountNo"));
            o.addProperty("accountBankCode", str(card, "bankChannelNo"));
            o.addProperty("accountBankName", str(card, "bankSubName"));
            o.addProperty("accountIdCardStartDate", str(m, "legalCertStartDate"));
            o.addProperty("accountIdCardEndDate", str(m, "legalCertEndDate"));
            // The account screens name the grades 1, 2, 3 (A, B, C).
            o.addProperty("gradeMerchLevel", String.valueOf("ABC".indexOf(str(m, "grade")) + 1));
            for (Map.Entry<String, JsonElement> e : s.entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
            // An identity card renewed after that change gives the account its new validity.
            JsonObject cert = latest(r, "certReplace");
            List<JsonObject> subs = r.mine("submissions");
            if (subs.indexOf(cert) > subs.indexOf(s)) {
                o.addProperty("accountIdCardStartDate", str(cert, "idcardStartTime"));
                o.addProperty("accountIdCardEndDate", str(cert, "idcardEndTime"));
            }
            o.addProperty("auditOperation", s.size() == 0 ? "" : "1");
            return o;
        }, "AccInfoQuery", "AuditAccountRetQuery");
    }

    static BigDecimal withdrawFee(BigDecimal amount) {
        return amount.multiply(new BigDecimal("0.001")).add(new BigDecimal("2")).setScale(2, RoundingMode.HALF_UP);
    }

    // ---- transactions ----

    static JsonObject transPage(Req r) {
        return r.filterPage(r.mine("trans"));
    }

    /** The transaction the request names: orderNo (also sent as rrn), flowNo (also sysTrace) or id (transId). */
    static JsonObject trans(Req r) {
        List<JsonObject> mine = r.mine("trans");
        JsonObject t = byKey(r, mine, "orderNo", "orderNo", "rrn");
        if (t == null) {
            t = byKey(r, mine, "flowNo", "flowNo", "sysTrace");
        }
        if (t == null) {
            t = byKey(r, mine, "id", "id", "transId");
        }
        return found(t, "交易");
    }

    /** The settle states (appSettleStatus: 0 无需结算, 1 待结算, 2 结算成功, 4 结算中, 5 结算失败, 6 T1自动到账)
     *  in the codes of the POS details (10, 3, 5, 4, 6, 9). */
    private static final Map<String, String> POS_SETTLE = Map.of("0", "10", "1", "3", "2", "5", "4", "4", "5", "6",
            "6", "9");

    static {
        on(Endpoints::transPage, "queryTransRecord");
        on(r -> {
            List<JsonObject> rows = where(r.filter(r.mine("trans")), Endpoints::ok);
            return obj("countTrans", String.valueOf(rows.size()), "totalTransAmount",
                    money(Req.sum(rows, "transAmount", t -> true)), "totalSettleAmount",
                    money(Req.sum(rows, "merchSettleAmount", t -> true)), "totalProfitAmount",
                    money(Req.sum(rows, "profitAmount", t -> true)));
        }, "queryTransRecordTotalAmount");
        on(r -> trans(r), "transDetailInfo", "agencyTransDetailInfo");
        on(r -> {
            JsonObject t = trans(r);
            return obj("id", str(t, "id"), "amount", str(t, "transAmount"), "factAmount", str(t, "transAmount"),
                    "fee", str(t, "merchFee"), "settleAmount", str(t, "merchSettleAmount"), "merchId",
                    str(t, "merchNo"), "merchName", str(t, "merchantName"), "merchOrderNo", str(t, "orderNo"),
                    "transCode", str(t, "transCode"), "transName", str(t, "transChnName"), "transDate",
                    str(t, "transTime").substring(0, 10), "transTime", str(t, "transTime").substring(11),
                    "termId", str(t, "termSn"), "respCode", ok(t) ? "00" : "99", "respDesc", str(t, "transResDesc"),
                    "settleStatus", POS_SETTLE.getOrDefault(str(t, "appSettleStatus"), ""), "traceNo", str(t, "flowNo"), "rrn", str(t, "orderNo"),
                    // 0 正常, 4 待支付 (an order still waiting for the customer)
                    "validFlag", "4".equals(str(t, "transStatus")) ? "4" : "0");
        }, "SingleTransactionInfo");
        on(r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : r.filter(r.mine("trans"))) {
                if (str(t, "payCardType").isEmpty()) {
                    continue;
                }
                rows.add(obj("transAmount", str(t, "transAmount"), "transDate", str(t, "transTime").substring(0, 10),
                        "transTime", str(t, "transTime").substring(11), "transCode", str(t, "transCode"),
                        // status is the consumer authentication's: 0 not done, 1 in review, 2 refused.
                        "transName", str(t, "transChnName"), "status", str(t, "authStatus").isEmpty() ? "0"
                                : str(t, "authStatus"), "rrn", str(t, "orderNo"),
                        "traceNo", str(t, "flowNo"), "sysTrace", str(t, "flowNo"), "termId", str(t, "termSn"), "cardNo", str(t, "cardNo"),
                        "bankName", str(t, "bankName"), "bankCardType", "1".equals(str(t, "payCardType")) ? 1 : 2));
            }
            return obj("transList", arr(rows));
        }, "TransactionQuery");
        // Consumer authentication of a card payment: AuthorityInfo sends the cardholder a code, TransactionUpdateT0
        // takes it (message) and puts the payment in review for D0 settlement.
        on(r -> {
            found(byKey(r, r.mine("trans"), "orderNo", "rrn", "orderNo"), "交易");
            r.need("name", "姓名");
            r.need("idCardNo", "身份证号码");
            String phone = r.need("phone", "手机号");
            sendSms(r, phone);
            return null;
        }, "AuthorityInfo");
        on(r -> {
            JsonObject t = found(byKey(r, r.mine("trans"), "orderNo", "rrn", "orderNo", "traceNo"), "交易");
            if (!r.s("phone").isEmpty()) {
                String sent = r.store.smsCodes.get(r.s("phone"));
                if (sent == null || !sent.equals(r.s("message"))) {
                    throw new BackendServer.Fail("A0240", "短信验证码错误");
                }
                r.store.smsCodes.remove(r.s("phone"));
                t.addProperty("authStatus", "1");
            }
            t.addProperty("appSettleStatus", "1");
            t.addProperty("settleMethod", "D0");
            return null;
        }, "TransactionUpdateT0");
        // Collecting money: the merchant's own QR / scanned code creates a transaction.
        on(r -> {
            BigDecimal amount = r.amount("amount", "交易金额");
            JsonObject m = r.merchant();
            List<JsonObject> opened = where(r.mine("chnMerchants"), c -> "2".equals(str(c, "reportRespCode"))
                    || "1".equals(str(c, "reportRespCode")));
            if (opened.isEmpty()) {
                throw new BackendServer.Fail("A0430", "尚未开通收款通道");
            }
            JsonObject chn = opened.get(0);
            String orderNo = "O" + System.currentTimeMillis() + r.store.nextId();
            BigDecimal fee = amount.multiply(new BigDecimal("0.006")).setScale(2, RoundingMode.HALF_UP);
            boolean scanned = !r.s("trxQrNo").isEmpty();
            JsonObject t = obj("id", r.store.nextId(), "flowNo", "F" + r.store.nextId(), "orderNo", orderNo,
                    "merchNo", str(m, "merchantNo"), "merchantName", str(m, "merchantName"), "chnMerchNo",
                    str(chn, "chlMerchantNo"), "chnMerchName", str(chn, "chlMerchantName"), "transChn",
                    str(chn, "channelCode"), "transChnName", str(chn, "channelName"), "transCode", r.s("transCode"), "transType", "1", "transAmount", money(amount),
                    "transStatus", scanned ? "2" : "4", "transTime", Req.now(), "appSettleStatus", "1",
                    "settleMethod", "D0", "merchRate", "0.60", "merchFee", money(fee), "merchSettleAmount",
                    money(amount.subtract(fee)), "profitAmount", money(amount.multiply(new BigDecimal("0.001"))),
                    "agentNo", str(m, "agentNo"), "termSn", r.s("termStation"), "transResDesc", scanned ? "交易成功" : "待支付");
            r.store.table("trans").add(t);
            JsonObject answer = sweptAnswer(t);
            if (!scanned) {
                // A code for the customer to scan: "00" says it is made; its order waits to be paid.
                answer.addProperty("respCode", "00");
            }
            return answer;
        }, "swept", "qrCodMainScan");
        // Paying a service-fee order by QR: the order must be the merchant's, payable (0 unpaid, 3 failed)
        // and the amount (in fen) its own; it is then being paid (1) until the payer's side answers.
        on(r -> {
            JsonObject o = found(byKey(r, r.mine("servicefees"), "serviceOrderNo", "serviceOrderNo"), "服务费订单");
            if (!"0".equals(str(o, "orderStatus")) && !"3".equals(str(o, "orderStatus"))) {
                throw new BackendServer.Fail("A0431", "订单当前不可支付");
            }
            BigDecimal fen = r.amount("amount", "交易金额");
            if (fen.compareTo(new BigDecimal(str(o, "serviceAmt")).movePointRight(2)) != 0) {
                throw new BackendServer.Fail("A0432", "支付金额与订单金额不符");
            }
            o.addProperty("orderStatus", "1");
            o.addProperty("traceNo", r.s("traceNo"));
            o.addProperty("termIp", r.s("termIp"));
            o.addProperty("termStation", r.s("termStation"));
            return obj("respCode", "00", "respDesc", "下单成功", "orderNo", str(o, "serviceOrderNo"),
                    "orderUrl", "http://127.0.0.1/pay/" + str(o, "serviceOrderNo") + "?amount=" + fen.toBigInteger());
        }, "feeQrCodMainScan");
        // An order still waiting for the customer answers an error: the paying screens poll again only then.
        on(r -> {
            JsonObject t = found(byKey(r, r.mine("trans"), "orderNo", "orderNo"), "订单");
            if ("4".equals(str(t, "transStatus"))) {
                throw new BackendServer.Fail("A0202", "订单待支付");
            }
            return sweptAnswer(t);
        }, "transQuery");
        on(r -> obj("salePageImg", receipt(trans(r))), "salePageSel");
        on(r -> {
            JsonObject t = trans(r);
            t.addProperty("authStatus", "1");
            r.save("submissions", obj("method", r.method, "flowNo", str(t, "flowNo")));
            return null;
        }, "Cash");
        on(r -> {
            r.need("bankCardNo", "银行卡号");
            r.need("idNum", "证件号码");
            String tel = r.need("idTel", "预留手机号");
            sendSms(r, tel);
            return null;
        }, "MagneticCardAuthorityController");
        on(r -> {
            checkSms(r, r.need("idTel", "预留手机号"));
            if (!r.s("photo").isEmpty()) {
                storeFile(r, "card", r.s("photo"));
            }
            r.save("cardAuths", obj("bankCardNo", Req.mask(r.s("bankCardNo")), "authStatus", "1"));
            return null;
        }, "MagneticCardAuthorityControllerAuthorityConfirm");
    }

    /** The receipt as a Base64 PNG: a ruled slip, one line per printed field (no text: the stand-in needs no fonts). */
    static String receipt(JsonObject t) {
        String[] fields = {"merchantName", "merchNo", "termSn", "cardNo", "transChnName", "orderNo", "flowNo",
                "transTime", "transAmount"};
        java.awt.image.BufferedImage slip = new java.awt.image.BufferedImage(240, 40 + 24 * fields.length,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = slip.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, slip.getWidth(), slip.getHeight());
        g.setColor(java.awt.Color.BLACK);
        for (int i = 0; i < fields.length; i++) {
            g.fillRect(16, 28 + 24 * i, 16 + 8 * Math.min(str(t, fields[i]).length(), 24), 4);
        }
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(slip, "png", png);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    static JsonObject sweptAnswer(JsonObject t) {
        return obj("respCode", ok(t) ? "00" : "10", "respDesc", str(t, "transResDesc"), "orderNo", str(t, "orderNo"),
                "orderUrl", "http://127.0.0.1/pay/" + str(t, "orderNo"), "channelMerchId", str(t, "chnMerchNo"),
                "channelMerchName", str(t, "chnMerchName"), "channelTermId", str(t, "termSn"));
    }

    // ---- per-day / per-month totals ----

    /**
     * Sums successful transactions per day (or per month when byMonth) of the filtered rows: months
     * oldest first, days newest first (the app's daily charts reverse them).
     */
    static JsonArray perDay(List<JsonObject> rows, boolean byMonth, String dateKey, String amountKey, String profitKey) {
        Map<String, BigDecimal[]> days = byMonth ? new TreeMap<>() : new TreeMap<>(java.util.Comparator.reverseOrder());
        for (JsonObject t : rows) {
            if (!ok(t)) {
                continue;
            }
            String d = str(t, "transTime").substring(0, byMonth ? 7 : 10);
            BigDecimal[] s = days.computeIfAbsent(d, k -> new BigDecimal[] {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
            s[0] = s[0].add(new BigDecimal(str(t, "transAmount")));
            s[1] = s[1].add(new BigDecimal(str(t, "profitAmount").isEmpty() ? "0" : str(t, "profitAmount")));
            s[2] = s[2].add(BigDecimal.ONE);
        }
        JsonArray a = new JsonArray();
        days.forEach((d, s) -> a.add(obj(dateKey, d, "dayNum", d.substring(d.length() - 2), amountKey, money(s[0]),
                profitKey, money(s[1]), "transTotal", s[2].toPlainString())));
        return a;
    }

    /** Monthly counts for every month from the user's first payment to this one, 0.00 where none. */
    static JsonArray everyMonth(Req r, JsonArray counts, String amountKey, String profitKey) {
        Map<String, JsonElement> have = new HashMap<>();
        counts.forEach(c -> have.put(str(c.getAsJsonObject(), "date"), c));
        String first = LocalDate.now().toString().substring(0, 7);
        for (JsonObject t : r.mine("trans")) {
            first = str(t, "transTime").compareTo(first) < 0 ? str(t, "transTime").substring(0, 7) : first;
        }
        JsonArray a = new JsonArray();
        for (LocalDate m = LocalDate.parse(first + "-01"); !m.isAfter(LocalDate.now()); m = m.plusMonths(1)) {
            String d = m.toString().substring(0, 7);
            a.add(have.containsKey(d) ? have.get(d) : obj("date", d, "dayNum", d.substring(5), amountKey,
                    "0.00", profitKey, "0.00", "transTotal", "0"));
        }
        return a;
    }

    static JsonObject monthTotals(Req r, List<JsonObject> rows) {
        List<JsonObject> okRows = where(rows, Endpoints::ok);
        return obj("dayCounts", perDay(okRows, false, "date", "dayTransAmountTotal", "dayProfitAmountTotal"),
                "monthTransAmountTotal", money(Req.sum(okRows, "transAmount", t -> true)),
                "monthProfitAmountTotal", money(Req.sum(okRows, "profitAmount", t -> true)));
    }

    /** Transactions of the agency code the request names (orgCode/agentNo/branchNo), else the user's tree. */
    static List<JsonObject> orgTrans(Req r) {
        String org = r.any("orgCode", "agentNo", "branchNo");
        List<JsonObject> rows = r.mine("trans");
        if (org.isEmpty()) {
            return rows;
        }
        Set<String> nos = new java.util.HashSet<>();
        for (JsonObject m : r.merchants()) {
            if (org.equals(str(m, "agentNo")) || org.equals(str(m, "branchNo"))) {
                nos.add(str(m, "merchantNo"));
            }
        }
        for (JsonObject u : r.store.all("users", "parentNo", org)) {
            for (JsonObject m : r.store.all("merchants", "agentNo", str(u, "userNo"))) {
                nos.add(str(m, "merchantNo"));
            }
        }
        return where(rows, t -> nos.contains(str(t, "merchNo")));
    }

    static {
        on(r -> monthTotals(r, r.filter(r.mine("trans"))), "monthDayCountTransList");
        on(r -> {
            List<JsonObject> rows = where(r.filter(r.mine("trans")), Endpoints::ok);
            boolean byMonth = "1".equals(r.s("queryDateType"));
            JsonArray counts = perDay(rows, byMonth, "date", "dayTransAmountTotal", "dayProfitAmountTotal");
            return obj("dayCounts", byMonth ? everyMonth(r, counts, "dayTransAmountTotal", "dayProfitAmountTotal") : counts,
                    "monthTransAmountTotal", money(Req.sum(rows, "transAmount", t -> true)),
                    "monthProfitAmountTotal", money(Req.sum(rows, "profitAmount", t -> true)));
        }, "yearMonthCountList");
        on(r -> {
            List<JsonObject> rows = where(r.filter(r.mine("trans")), Endpoints::ok);
            return obj("dayCounts", everyMonth(r, perDay(rows, true, "date", "dayTransAmountTotal", "dayProfitAmountTotal"),
                    "dayTransAmountTotal", "dayProfitAmountTotal"),
                    "monthTransAmountTotal", money(Req.sum(rows, "transAmount", t -> true)),
                    "monthProfitAmountTotal", money(Req.sum(rows, "profitAmount", t -> true)));
        }, "monthCountTransList");
        on(r -> {
            List<JsonObject> rows = where(r.filter(orgTrans(r)), Endpoints::ok);
            // orgQueryDateType 1: one bar per month (every month, 0.00 where none), whose dayNum ("yyyy-MM") the
            // screen sends back as queryMonthDate for that month's days (type 2).
            boolean byMonth = "1".equals(r.s("orgQueryDateType"));
            JsonArray counts = perDay(rows, byMonth, "date", "transAmountTotal", "profitAmountTotal");
            if (byMonth) {
                counts = everyMonth(r, counts, "transAmountTotal", "profitAmountTotal");
                counts.forEach(c -> c.getAsJsonObject().add("dayNum", c.getAsJsonObject().get("date")));
            }
            return obj("dayCounts", counts, "monthTransAmountTotal", money(Req.sum(rows, "transAmount", t -> true)));
        }, "orgUsermonthDayCountList");
        on(r -> {
            List<JsonObject> rows = where(r.filter(orgTrans(r)), Endpoints::ok);
            JsonObject page = r.page(rows);
            JsonArray named = new JsonArray();
            for (JsonElement e : page.getAsJsonArray("rows")) {
                // The day's rows read the merchant as merchName and the time as createTime.
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.add("merchName", row.get("merchantName"));
                row.add("createTime", row.get("transTime"));
                named.add(row);
            }
            page.add("rows", named);
            return obj("dayCounts", page, "dayTransAmountTotal", money(Req.sum(rows, "transAmount", t -> true)),
                    "dayTransTotal", String.valueOf(rows.size()),
                    "dayTransProfitTotal", money(Req.sum(rows, "profitAmount", t -> true)));
        }, "dayCountTransList");
        on(r -> {
            List<JsonObject> rows = where(orgTrans(r), t -> ok(t) && thisMonth(t));
            JsonObject org = r.store.first("users", "userNo", r.any("orgCode", "agentNo", "branchNo"));
            return obj("monthTransAmountTotal", money(Req.sum(rows, "transAmount", t -> true)),
                    "monthTransTotal", String.valueOf(rows.size()), "mobile", str(org == null ? r.user : org, "mobile"));
        }, "monthCount");
        on(r -> {
            List<JsonObject> rows = where(r.mine("trans"), Endpoints::ok);
            List<JsonObject> ms = r.merchants();
            return obj("profitBalance", money(agencyBalance(r)), "rewardBalance", "0.00",
                    "todayTotalTransAmount", money(Req.sum(rows, "transAmount", Endpoints::today)),
                    "todayTotalProfitAmount", money(Req.sum(rows, "profitAmount", Endpoints::today)),
                    "monthTotalTransAmount", money(Req.sum(rows, "transAmount", Endpoints::thisMonth)),
                    "monthTotalProfitAmount", money(Req.sum(rows, "profitAmount", Endpoints::thisMonth)),
                    "todayAddMerchant", where(ms, Endpoints::today).size(),
                    "monthAddMerchant", where(ms, Endpoints::thisMonth).size());
        }, "orgUserselectTransProfitCount");
    }

    // ---- withdrawals ----

    static BigDecimal agencyBalance(Req r) {
        BigDecimal in = Req.sum(where(r.mine("trans"), Endpoints::ok), "profitAmount", t -> true);
        BigDecimal out = Req.sum(r.store.all("withdrawals", "owner", r.userNo()), "withdrawAmount",
                w -> !"3".equals(str(w, "receivedStatus")));
        return in.subtract(out);
    }

    static JsonObject settleCard(Req r) {
        String id = r.any("settleCardId", "bankCardId", "cardId");
        List<JsonObject> cards = r.isMerchant() ? r.mine("cards") : r.store.all("cards", "owner", r.userNo());
        for (JsonObject c : cards) {
            if (id.equals(str(c, "id")) || (id.isEmpty() && "1".equals(str(c, "isSettleCard")))) {
                return c;
            }
        }
        if (!cards.isEmpty() && id.isEmpty()) {
            return cards.get(0);
        }
        throw new BackendServer.Fail("A0404", "请先添加结算卡");
    }

    /** The merchant's settled, not yet withdrawn transactions the request names by id (ids), of its channel. */
    static List<JsonObject> withdrawable(Req r) {
        Set<String> ids = new java.util.HashSet<>();
        if (r.body.has("ids") && r.body.get("ids").isJsonArray()) {
            r.body.getAsJsonArray("ids").forEach(e -> ids.add(e.getAsString()));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : r.mine("trans")) {
            if (ok(t) && "1".equals(str(t, "appSettleStatus")) && ids.contains(str(t, "id"))
                    && (r.s("channelCode").isEmpty() || r.s("channelCode").equals(str(t, "transChn")))) {
                out.add(t);
            }
        }
        return out;
    }

    /** The agency wallets' fee: 0.1% of the amount (the merchants' adds 2.00 a withdrawal). */
    static BigDecimal agencyWithdrawFee(BigDecimal amount) {
        return amount.multiply(new BigDecimal("0.001")).setScale(2, RoundingMode.HALF_UP);
    }

    /** A withdrawal of the merchant's channel merchant chn (null for the agency's wallets). */
    static JsonObject withdraw(Req r, BigDecimal amount, BigDecimal balance, JsonObject chn) {
        if (amount.compareTo(balance) > 0) {
            throw new BackendServer.Fail("A0420", "可提现余额不足");
        }
        JsonObject card = settleCard(r);
        BigDecimal fee = r.isMerchant() ? withdrawFee(amount) : agencyWithdrawFee(amount);
        if (fee.compareTo(amount) >= 0) {
            throw new BackendServer.Fail("A0421", "提现金额不足以支付手续费" + money(fee) + "元");
        }
        JsonObject m = r.isMerchant() ? r.merchant() : null;
        return r.save("withdrawals", obj("withdrawFlowNo", "W" + r.store.nextId(), "orderNo", "W" + r.store.nextId(),
                "merchNo", str(m, "merchantNo"), "chnMerchNo", str(chn, "chlMerchantNo"), "chnMerchName",
                str(chn, "chlMerchantName"), "channelCode", str(chn, "channelCode"), "withdrawAmount", money(amount), "feeAmount", money(fee),
                "receivedAmount", money(amount.subtract(fee)), "withdrawStatus", 1, "receivedStatus", "1",
                "handleStatus", "1", "transCount", 1, "bankName", str(card, "bankName"), "bankSubName",
                str(card, "bankSubName"), "bankAccountName", str(card, "bankAccountName"), "bankAccountNoMask",
                Req.mask(str(card, "bankAccountNo")), "accountType", str(card, "accountType"), "resDesc", "处理中"));
    }

    static {
        on(r -> {
            // From the balance: the merchant's first open channel merchant pays it out.
            List<JsonObject> open = where(r.mine("chnMerchants"), c -> "2".equals(str(c, "reportRespCode")));
            withdraw(r, r.amount("amount", "提现金额"), merchantBalance(r), open.isEmpty() ? null : open.get(0));
            return null;
        }, "withdrawDepositNew");
        on(r -> {
            // walletType 300 is the reward wallet (nothing earned there), 600 the profit wallet.
            boolean reward = "300".equals(r.s("walletType"));
            withdraw(r, r.amount("withdrawAmount", "提现金额"), reward ? BigDecimal.ZERO : agencyBalance(r), null);
            return null;
        }, "walletWithdraw");
        on(r -> {
            JsonObject page = r.filterPage(r.mine("withdrawals"));
            List<JsonObject> all = r.filter(r.mine("withdrawals"));
            return obj("pageResult", page, "totalWithdrawAmt", money(Req.sum(all, "withdrawAmount", w -> true)),
                    "totalTransNum", all.size());
        }, "queryWithdrawTransList");
        on(r -> found(byKey(r, r.mine("withdrawals"), "id", "id", "withdrawId", "orderNo"), "提现记录"),
                "queryWithdrawTransDetail");
        on(r -> r.filterPage(r.store.all("withdrawals", "owner", r.userNo())), "withdrawListPage");
        on(r -> {
            List<JsonObject> all = r.filter(r.store.all("withdrawals", "owner", r.userNo()));
            return obj("countTotal", String.valueOf(all.size()), "amountTotal",
                    money(Req.sum(all, "withdrawAmount", w -> true)));
        }, "withdrawListTotal");
        on(r -> {
            List<JsonObject> all = r.filter(r.mine("withdrawals"));
            return obj("totalTransAmt", money(Req.sum(all, "withdrawAmount", w -> true)),
                    "totalSettleAmt", money(Req.sum(all, "receivedAmount", w -> true)));
        }, "queryWithdrawBalance");
        on(r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : r.filter(r.mine("trans"))) {
                if (ok(t) && "1".equals(str(t, "appSettleStatus"))) {
                    rows.add(obj("flowNo", str(t, "flowNo"), "flowId", Long.parseLong(str(t, "id")), "amount",
                            str(t, "merchSettleAmount"), "transAmount", Double.parseDouble(str(t, "transAmount")),
                            "merchSettleAmount", Double.parseDouble(str(t, "merchSettleAmount")), "transChn",
                            str(t, "transChn"), "chnMerchNo", str(t, "chnMerchNo"), "chnMerchName", str(t, "chnMerchName"),
                            "transTime", str(t, "transTime"), "createTime", str(t, "transTime"), "remitStatus", 0,
                            "payMethod", str(t, "transType")));
                }
            }
            return r.page(rows);
        }, "waitToWithdrawPayList");
        on(r -> {
            Map<String, JsonObject> byChn = new LinkedHashMap<>();
            JsonObject card = r.mine("cards").isEmpty() ? new JsonObject() : settleCard(r);
            for (JsonObject t : withdrawable(r)) {
                JsonObject s = byChn.computeIfAbsent(str(t, "chnMerchNo"), k -> obj("isChecked", false,
                        "settleAmount", 0.0, "transChn", str(t, "transChn"), "transCount", "0", "merchNo",
                        str(t, "merchNo"), "chnMerchNo", k, "bankName", str(card, "bankName"), "bankAccountName",
                        str(card, "bankAccountName"), "bankAccountNoMask", Req.mask(str(card, "bankAccountNo")),
                        "accountType", str(card, "accountType")));
                s.addProperty("settleAmount", new BigDecimal(s.get("settleAmount").getAsString())
                        .add(new BigDecimal(str(t, "merchSettleAmount"))).doubleValue());
                s.addProperty("transCount", String.valueOf(Integer.parseInt(str(s, "transCount")) + 1));
                if (!s.has("transIds")) {
                    s.add("transIds", new JsonArray());
                }
                s.getAsJsonArray("transIds").add(Long.parseLong(str(t, "id")));
            }
            return arr(new ArrayList<>(byChn.values()));
        }, "waitToWithdrawTransSummaryList");
        on(r -> {
            BigDecimal total = BigDecimal.ZERO;
            List<JsonObject> taken = new ArrayList<>();
            for (JsonObject t : withdrawable(r)) {
                total = total.add(new BigDecimal(str(t, "merchSettleAmount")));
                taken.add(t);
            }
            if (total.signum() == 0) {
                throw new BackendServer.Fail("A0420", "没有可提现的交易");
            }
            JsonObject w = withdraw(r, total, merchantBalance(r),
                    r.store.first("chnMerchants", "chlMerchantNo", str(taken.get(0), "chnMerchNo")));
            w.addProperty("fromTrans", true);
            w.addProperty("transCount", taken.size());
            taken.forEach(t -> t.addProperty("appSettleStatus", "4"));
            // B6091: accepted and handed to the bank (the code the confirm screen opens the result on).
            return obj("resCode", "B6091", "resMsg", "提现申请已提交");
        }, "withdrawTransSummaryList");
        on(r -> {
            String b = money(agencyBalance(r));
            return obj("accountUuid", r.userNo(), "profitBalance", b, "rewardBalance", "0.00", "walletInfoMap",
                    obj("600", obj("walletUuid", r.userNo() + "-600", "walletTypeCode", "600", "unionD0Wallet", b,
                            "unionT1Wallet", "0.00")));
        }, "orgUserprofitRewardBalance");
        on(r -> obj("balanceAmount", money(agencyBalance(r)), "minLimitAmount", "1.00", "maxLimitAmount",
                "50000.00", "feeAmount", money(agencyWithdrawFee(agencyBalance(r)))), "getWithdrawLimit");
    }

    // ---- cards ----

    static JsonObject card(Req r) {
        List<JsonObject> cards = r.isMerchant() ? r.mine("cards") : r.store.all("cards", "owner", r.userNo());
        return found(byKey(r, cards, "id", "id", "bankCardId", "cardId", "settleCardId"), "银行卡");
    }

    static JsonObject addCard(Req r) {
        String no = r.need("bankAccountNo", "银行卡号");
        if (!no.matches("\\d{12,20}")) {
            throw new BackendServer.Fail("银行卡号格式不正确");
        }
        JsonObject m = r.isMerchant() ? r.merchant() : null;
        boolean first = (r.isMerchant() ? r.mine("cards") : r.store.all("cards", "owner", r.userNo())).isEmpty();
        JsonObject c = r.save("cards", obj("merchantNo", str(m, "merchantNo"), "bankAccountNoMask", Req.mask(no),
                "isSettleCard", first ? "1" : "0", "isDefaultPosSettle", first ? 1 : 0, "validStatus", "1"));
        if (!c.has("bankAccountName") || str(c, "bankAccountName").isEmpty()) {
            c.addProperty("bankAccountName", m != null ? holder(m, str(c, "accountType")) : str(r.user, "legalName"));
        }
        if (str(c, "bankName").isEmpty()) {
            c.addProperty("bankName", str(c, "typeName")); // the agency screens send the head bank as typeName
        }
        if (m != null && str(m, "bankCardId").isEmpty()) {
            m.addProperty("bankCardId", str(c, "id"));
        }
        areaNames(r, c);
        cardPhotos(r, c);
        return c;
    }

    /** A merchant's card holder: a company (对公, G) account is held by the enterprise, a private one by the legal person. */
    static String holder(JsonObject merchant, String accountType) {
        return str(merchant, "G".equals(accountType) ? "licenseName" : "legalName");
    }

    /** Stores the card's photos (imageList: 3 front, 4 back, 16 opening permit) and keeps their addresses. */
    static void cardPhotos(Req r, JsonObject c) {
        JsonElement list = c.remove("imageList");
        if (list == null || !list.isJsonArray()) {
            return;
        }
        for (JsonElement e : list.getAsJsonArray()) {
            String type = str(e.getAsJsonObject(), "fileType");
            String data = str(e.getAsJsonObject(), "fileData");
            String key = "3".equals(type) ? "imageUrl" : "4".equals(type) ? "imageBackUrl" : "16".equals(type)
                    ? "accountOpeningPermitUrl" : null;
            if (key != null && !data.isEmpty()) {
                c.addProperty(key, BackendServer.url("/files/" + storeFile(r, type, data)));
            }
        }
    }

    /** The card's province and city names, from the area codes sent (the agency screens send bankProvince/bankCity). */
    static void areaNames(Req r, JsonObject c) {
        JsonObject province = r.store.first("areas", "areaCode", r.any("province", "bankProvince"));
        JsonObject city = r.store.first("areas", "areaCode", r.any("city", "bankCity"));
        if (province != null) {
            c.addProperty("provinceName", str(province, "areaName"));
        }
        if (city != null) {
            c.addProperty("cityName", str(city, "areaName"));
        }
    }

    static {
        on(r -> obj("id", str(addCard(r), "id")), "addBankCard");
        on(r -> {
            addCard(r);
            return null;
        }, "orgUseraddBankCard");
        on(r -> {
            JsonObject c = card(r);
            r.update(c, "owner");
            if (c.has("bankAccountNo")) {
                c.addProperty("bankAccountNoMask", Req.mask(str(c, "bankAccountNo")));
            }
            if (!r.s("typeName").isEmpty()) {
                c.addProperty("bankName", r.s("typeName"));
            }
            areaNames(r, c);
            cardPhotos(r, c);
            return obj("id", str(c, "id"));
        }, "editBankCard", "orgUsereditBankCard");
        on(r -> {
            JsonObject c = card(r);
            if ("1".equals(str(c, "isSettleCard"))) {
                throw new BackendServer.Fail("结算卡不能删除");
            }
            r.store.table("cards").remove(c);
            return null;
        }, "deleteBankCard");
        on(r -> {
            JsonObject c = card(r);
            List<JsonObject> cards = r.isMerchant() ? r.mine("cards") : r.store.all("cards", "owner", r.userNo());
            for (JsonObject o : cards) {
                o.addProperty("isSettleCard", o == c ? "1" : "0");
                o.addProperty("isDefaultPosSettle", o == c ? 1 : 0);
            }
            return null;
        }, "defaultSettleCard");
        on(r -> arr(r.filter(r.mine("cards"))), "QueryBankCard");
        on(r -> arr(r.store.all("cards", "owner", r.userNo())), "orgUserbankCardFindPage");
        on(r -> {
            JsonObject c = chnMerchant(r);
            JsonObject card = card(r);
            c.addProperty("bankCardId", str(card, "id"));
            if (!r.s("coBankCardId").isEmpty()) {
                c.addProperty("coBankCardId", r.s("coBankCardId"));
            }
            c.addProperty("changeChannelStatus", "1");
            return null;
        }, "changeSettleBankCard");
        on(r -> {
            JsonObject c = chnMerchant(r);
            c.addProperty("settleCardNo", r.need("accNo", "结算账号"));
            return null;
        }, "hkpayCommitChlSettleCard");
        on(r -> {
            JsonObject card = found(r.merchant(), "商户");
            String no = r.need("bankAccountNo", "银行卡号").replace(" ", "");
            JsonObject c = r.save("cards", obj("merchantNo", str(card, "merchantNo"), "bankAccountNo", no,
                    "bankAccountNoMask", Req.mask(no), "isSettleCard", "1", "validStatus", "1", "bankAccountName",
                    holder(card, r.s("accountType"))));
            // The app sends only the branch: its head bank is the one whose name the branch's begins with.
            for (JsonObject b : r.store.table("banks")) {
                if (r.s("bankBranch").startsWith(str(b, "bankName"))) {
                    c.addProperty("bankName", str(b, "bankName"));
                    c.addProperty("typeCode", str(b, "typeCode"));
                }
            }
            for (JsonObject o : r.mine("cards")) {
                if (o != c) {
                    o.addProperty("isSettleCard", "0");
                }
            }
            card.addProperty("bankCardId", str(c, "id"));
            return null;
        }, "EditCompanySettlementCard");
        on(r -> arr(r.mine("cards")), "hkpayFetchChlSettleCards");
        // Undersigned (quick-pay) cards: BankCardAuth checks the sms code and stores the card.
        on(r -> {
            String mobile = r.any("mobNo", "mobile");
            if (mobile.isEmpty()) {
                throw new BackendServer.Fail("预留手机号不能为空");
            }
            checkSms(r, mobile);
            String no = r.any("cardNo", "bankCardNo", "bankAccountNo");
            if (no.isEmpty()) {
                throw new BackendServer.Fail("银行卡号不能为空");
            }
            r.save("undersignCards", obj("cardId", r.store.nextId(), "cardNo", Req.mask(no), "cardStatus", "0",
                    "bankName", r.any("bankName", "bankCardName"), "cardType", r.any("cardType", "bankCardType")));
            return null;
        }, "BankCardAuth");
        on(r -> arr(r.mine("undersignCards")), "BankCardAuthCardPack");
        on(r -> {
            JsonObject c = found(byKey(r, r.mine("undersignCards"), "cardId", "cardId", "id"), "银行卡");
            r.store.table("undersignCards").remove(c);
            return null;
        }, "DelUndersignCard");
    }

    // ---- reference data: areas, banks, MCC classes, professions, channels ----

    static List<JsonObject> children(Req r, String table, String parent) {
        return r.store.all(table, "parentCode", parent);
    }

    static {
        on(r -> arr(children(r, "areas", "0")), "province");
        on(r -> arr(children(r, "areas", r.need("parentCode", "上级地区"))), "city", "country");
        on(r -> {
            List<JsonObject> rows = where(r.store.table("banks"), b -> r.s("typeName").isEmpty()
                    || str(b, "typeName").contains(r.s("typeName")) || str(b, "bankName").contains(r.s("typeName")));
            return r.page(rows);
        }, "banktype");
        on(r -> r.page(where(r.store.table("subbanks"), b ->
                (r.s("typeCode").isEmpty() || r.s("typeCode").equals(str(b, "typeCode")))
                        && (r.s("cityCode").isEmpty() || r.s("cityCode").equals(str(b, "cityCode")))
                        && (r.s("provinceCode").isEmpty() || r.s("provinceCode").equals(str(b, "provinceCode")))
                        && (r.s("bankName").isEmpty() || str(b, "bankName").contains(r.s("bankName"))))), "subbank");
        on(r -> {
            String codes = r.any("typeCodes", "typeCode", "bankCodes");
            return arr(where(r.store.table("banks"), b -> codes.isEmpty() || codes.contains(str(b, "typeCode"))));
        }, "getBankTypeCodeList");
        on(r -> arr(where(r.store.table("mccs"), m -> str(m, "parentMcc").isEmpty())), "mccbigclass");
        on(r -> arr(r.store.all("mccs", "parentMcc", r.need("parentMcc", "行业大类"))), "subclass");
        on(r -> {
            String key = r.any("mccName", "keyword", "name");
            return arr(where(r.store.table("mccs"), m -> !str(m, "parentMcc").isEmpty()
                    && (key.isEmpty() || str(m, "mccName").contains(key) || str(m, "mcc").contains(key))));
        }, "queryMccList");
        on(r -> {
            String big = r.s("mccBigClass");
            String small = r.s("mccSmallClass");
            String key = r.s("mccName");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : r.store.table("mccs")) {
                JsonObject parent = r.store.first("mccs", "mcc", str(m, "parentMcc"));
                if (parent == null || (!big.isEmpty() && !big.equals(str(parent, "mccName")))
                        || (!small.isEmpty() && !small.equals(str(m, "mccName")))
                        || (!key.isEmpty() && !str(m, "mccName").contains(key) && !str(m, "mcc").contains(key))) {
                    continue;
                }
                rows.add(obj("mcc", str(m, "mcc"), "mccName", str(m, "mccName"), "mccBigClass", str(parent, "mccName"),
                        "mccSmallClass", str(m, "mccName")));
            }
            return arr(rows);
        }, "channelMcc", "unionMccByMicro");
        on(r -> arr(where(r.store.table("professions"), p -> str(p, "parentCode").isEmpty())), "professionBigclass");
        on(r -> arr(r.store.all("professions", "parentCode", r.need("parentCode", "职业大类"))), "professionSubclass");
        on(r -> arr(r.store.table("channels")), "channelList", "payOrgList", "signOrgList");
        on(r -> {
            Set<String> open = new java.util.HashSet<>();
            for (JsonObject c : r.mine("chnMerchants")) {
                open.add(str(c, "channelCode"));
            }
            return arr(where(r.store.table("channels"), c -> !open.contains(str(c, "channelCode"))));
        }, "toBeOpenChannelList");
        // An empty channelCode asks for every channel.
        on(r -> r.s("channelCode").isEmpty() ? arr(r.store.table("channels"))
                : arr(List.of(found(byKey(r, r.store.table("channels"), "channelCode", "channelCode"), "通道"))),
                "listTransLimit");
        on(r -> r.page(where(r.store.table("bankLimits"), b -> (r.s("channelCode").isEmpty()
                || r.s("channelCode").equals(str(b, "channelCode")))
                && (r.s("bankName").isEmpty() || str(b, "bankName").contains(r.s("bankName"))))), "pageBankLimit");
        on(r -> {
            String key = r.any("keyWord", "keyword", "locationName", "address");
            return obj("locationDetailList", arr(where(r.store.table("locations"), l -> (key.isEmpty()
                    || l.toString().contains(key)) && (r.s("cityCode").isEmpty() || r.s("cityCode").equals(str(l, "cityCode"))))));
        }, "queryLocationList");
        on(r -> r.page(r.filter(r.store.table("notices"))).getAsJsonArray("rows"), "queryListAnnounce",
                "orgUserMessageAnnounce");
        on(r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : r.filter(r.mine("servicefees"))) {
                rows.add(servicefee(o));
            }
            return arr(rows);
        }, "getServiceOrderList");
        on(r -> servicefee(found(byKey(r, r.mine("servicefees"), "serviceOrderNo", "serviceOrderNo", "serviceOrder", "sn"),
                "服务费订单")), "getServiceOrderDetail");
        on(r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : where(r.filter(r.mine("servicefees")), f -> "1".equals(str(f, "payStatus")))) {
                rows.add(pick(o, "merchId", "sn", "payAmount", "payStatus", "payTime", "posCharge", "simCharge",
                        "vipCharge", "createTime"));
                rows.get(rows.size() - 1).addProperty("optNo", str(o, "serviceOrderNo"));
                rows.get(rows.size() - 1).addProperty("optTime", str(o, "createTime"));
            }
            return obj("pageNo", r.pageNo(), "pageSize", r.pageSize(), "pageSizeCount", rows.size(),
                    "queryExpenseDetailsList", r.page(rows).getAsJsonArray("rows"));
        }, "queryExpenseDetails");
        on(r -> arr(r.mine("terminals")), "MerchantsTerminalQuery");
    }

    // ---- channel merchants (the merchant's signed channels) ----

    /** The channel merchant the request names (id, chlMerchantNo/chnMerchNo), else the user's latest one. */
    static JsonObject chnMerchant(Req r) {
        List<JsonObject> mine = r.mine("chnMerchants");
        JsonObject c = byKey(r, mine, "id", "id");
        if (c == null) {
            c = byKey(r, mine, "chlMerchantNo", "chlMerchantNo", "chnMerchNo");
        }
        if (c == null && r.any("id", "chlMerchantNo", "chnMerchNo").isEmpty() && !mine.isEmpty()) {
            c = mine.get(mine.size() - 1);
        }
        return found(c, "通道商户");
    }

    /** Opening a channel: stores the application as a channel merchant (pending report), returns code/message. */
    /** The channel each channel-specific opening call is for (MerchantOpenAct picks the call by channel). */
    private static final Map<String, String> CHANNEL_OF = Map.of("openChannelSave", "1000", "openChannelV2", "1004",
            "xmeasyOpenChn", "1006", "hkpayOpenChannel", "1007", "yspayOpenChn", "1008", "lklpayApplyContract", "1009",
            "xyfPayOpenChn", "1010", "dyjPayOpenChn", "1011", "hkrtPayOpenChn", "1012");

    /** Opening a channel: stores the application as a channel merchant (under review), returns code/message. */
    static JsonObject openChannel(Req r) {
        JsonObject m = r.merchant();
        String channel = r.s("channelCode").isEmpty() ? CHANNEL_OF.getOrDefault(r.method, "") : r.s("channelCode");
        if (channel.isEmpty()) {
            throw new BackendServer.Fail("通道编号不能为空");
        }
        JsonObject ch = found(r.store.first("channels", "channelCode", channel), "通道");
        if (!r.s("bankCardId").isEmpty()) {
            card(r);
        } else if (str(m, "bankCardId").isEmpty()) {
            throw new BackendServer.Fail("请先添加结算卡");
        }
        JsonObject material = byKey(r, r.store.table("materials"), "materialId", "materialId");
        String abbr = r.any("merchantAbbr", "shortName", "unionShortName");
        if (abbr.isEmpty()) {
            abbr = material != null ? str(material, "merchantAbbr") : str(m, "merchantName");
        }
        JsonObject c = null;
        for (JsonObject o : r.mine("chnMerchants")) {
            if (channel.equals(str(o, "channelCode"))) {
                c = o;
            }
        }
        if (c == null) {
            c = r.save("chnMerchants", obj("merchantNo", str(m, "merchantNo"), "channelCode", channel,
                    "channelName", str(ch, "channelName"), "chlMerchantNo", "C" + r.store.nextId(),
                    "reportRespCode", "1", "reportRespMsg", "审核中", "alipayOpenStatus", 0, "wechatOpenStatus", 0,
                    "unionpayOpenStatus", 0, "eposOpenStatus", 0, "contractSignStatus", 0, "settleMethod", "D0"));
        } else {
            r.update(c, "owner", "merchantNo", "channelCode");
        }
        c.addProperty("chlMerchantName", abbr);
        c.addProperty("merchantAbbr", abbr);
        c.addProperty("bankCardId", r.s("bankCardId").isEmpty() ? str(m, "bankCardId") : r.s("bankCardId"));
        if (material != null) {
            material.addProperty("useStatus", "1");
            material.addProperty("merchantNo", str(m, "merchantNo"));
        }
        m.addProperty("authStatus", "4");
        return obj("code", "true", "message", "提交成功", "chlMerchantNo", str(c, "chlMerchantNo"));
    }

    static {
        on(Endpoints::openChannel, "openChannel", "openChannelSave", "openChannelV1", "openChannelV2",
                "dyjPayOpenChn", "hkpayOpenChannel", "hkrtPayOpenChn", "lklpayApplyContract", "xmeasyOpenChn",
                "xyfPayOpenChn", "yspayOpenChn");
        on(r -> {
            JsonObject c = chnMerchant(r);
            c.addProperty("reportRespCode", "1");
            c.addProperty("reportRespMsg", "审核中");
            if (r.body.has("imageJsonList")) {
                c.add("imageJsonList", r.body.get("imageJsonList"));
            }
            return null;
        }, "lklpayOpenChn");
        on(r -> {
            JsonObject c = chnMerchant(r);
            c.addProperty("contractOpenAccStatus", 1);
            c.addProperty("contractOpenAccDesc", "已开户");
            return null;
        }, "openAccountEasy");
        on(r -> {
            JsonObject c = byKey(r, r.mine("chnMerchants"), "channelCode", "channelCode");
            JsonObject m = r.merchant();
            return obj("code", c == null && !str(m, "policyId").isEmpty() ? "true" : "A0409", "message",
                    c == null ? (str(m, "policyId").isEmpty() ? "未配置费率政策" : "可以开通") : "该通道已开通");
        }, "rateIsExist");
        on(r -> {
            JsonObject c = chnMerchant(r);
            r.update(c, "owner", "merchantNo", "chlMerchantNo");
            c.addProperty("baseInfUpdated", LocalDate.now().toString());
            String abbr = r.any("shortName", "merchantAbbr");
            if (!abbr.isEmpty()) {
                c.addProperty("chlMerchantName", abbr);
                c.addProperty("merchantAbbr", abbr);
            }
            return obj("code", "true", "message", "提交成功");
        }, "chlMerchBaseInfUpdate");
        on(r -> r.filterPage(r.mine("chnMerchants")), "queryMerchantList");
        on(r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : r.filter(r.mine("chnMerchants"))) {
                rows.add(obj("channelMerchantNo", str(c, "chlMerchantNo"), "channelMerchantName",
                        str(c, "chlMerchantName"), "eposChannelMerchantName", str(c, "chlMerchantName")));
            }
            return arr(rows);
        }, "merchantList");
        on(r -> {
            JsonObject c = chnMerchant(r);
            String cardId = str(c, "bankCardId").isEmpty() ? str(r.merchant(), "bankCardId") : str(c, "bankCardId");
            JsonObject card = r.store.first("cards", "id", cardId);
            return obj("merchantSignOrder", c, "merchantBankCard", obj("bankAccountName", str(card, "bankAccountName"),
                    "bankAccountNoMask", Req.mask(str(card, "bankAccountNo")), "bankBranch", str(card, "bankBranch"),
                    "bankName", str(card, "bankName"), "changeChannelStatus",
                    str(c, "changeChannelStatus").isEmpty() ? "0" : str(c, "changeChannelStatus"), "channelRespMsg", ""));
        }, "queryMerchantDetail");
        on(r -> {
            JsonObject c = chnMerchant(r);
            JsonObject o = c.deepCopy();
            o.add("imageList", arr(r.store.all("files", "owner", r.account())));
            return o;
        }, "queryMerchAbbrDetail");
        on(r -> {
            JsonObject c = chnMerchant(r);
            JsonObject card = r.store.first("cards", "id", str(r.merchant(), "bankCardId"));
            JsonObject o = c.deepCopy();
            o.add("merchantBankCard", card == null ? null : pick(card, "accountType", "bankAccountName",
                    "bankAccountNoMask", "bankBranch", "bankName", "id"));
            return o;
        }, "queryImageList");
        on(r -> {
            if (!r.isMerchant()) {
                // The agency's picker: its free materials of the channel (and MCC) asked for.
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject x : where(r.store.table("materials"), x -> r.orgTree().contains(str(x, "owner"))
                        && !x.has("merchantNo") && (r.s("channelCode").isEmpty() || r.s("channelCode").equals(str(x, "channelCode")))
                        && (r.s("mcc").isEmpty() || r.s("mcc").equals(str(x, "unionMcc"))))) {
                    rows.add(obj("id", str(x, "materialId"), "merchantAbbr", str(x, "merchantAbbr"), "materialId",
                            str(x, "materialId"), "enterInMode", 1, "enterMaterialBindId", ""));
                }
                return arr(rows);
            }
            // The names a merchant may open a channel under: its bound materials and its channel merchants.
            String no = str(r.merchant(), "merchantNo");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : r.store.all("materials", "merchantNo", no)) {
                rows.add(obj("id", str(x, "id"), "merchantAbbr", str(x, "merchantAbbr"), "materialId",
                        str(x, "materialId"), "enterInMode", 1, "enterMaterialBindId", ""));
            }
            for (JsonObject c : r.mine("chnMerchants")) {
                rows.add(obj("id", str(c, "id"), "merchantAbbr", str(c, "chlMerchantName"), "materialId", "",
                        "enterInMode", 2, "enterMaterialBindId", str(c, "id")));
            }
            return arr(rows);
        }, "queryChnMerchList", "queryMerchAbbrList");
        // A channel merchant's name may change once a month: -1 no change on record, 2 the last one passed.
        on(r -> {
            String last = str(chnMerchant(r), "baseInfUpdated");
            return obj("remark", "", "nextAllowModifyDate", last.isEmpty() ? LocalDate.now().toString()
                    : LocalDate.parse(last).plusMonths(1).toString(), "allowFlag", last.isEmpty(),
                    "auditStatus", last.isEmpty() ? -1 : 2);
        }, "existChlAuditIngRecord");
        on(r -> obj("supportModifyMerchSwitch", true, "supportChangeSettleCard", 1), "supportChangeSettleCard");
        on(r -> {
            JsonObject c = chnMerchant(r);
            c.addProperty("settleTime", r.need("settleTime", "结算时间"));
            return null;
        }, "settleTimeUp");
        on(r -> {
            JsonObject c = chnMerchant(r);
            c.addProperty("settleMethod", r.any("settleMethod", "settleType", "payMethod"));
            return null;
        }, "lklpayChangeSettleMethod");
        // Contracts and protocols: a signing address per channel merchant, and the signed state.
        on(r -> {
            JsonObject c = chnMerchant(r);
            if (r.body.has("smsCode")) {
                checkSms(r, str(r.user, "mobile"));
            }
            String url = BackendServer.url("/sign/" + str(c, "chlMerchantNo") + "/" + r.method);
            c.addProperty("chlSigningUrl", url);
            return obj("code", true, "message", "成功", "signUrl", url, "openD0Url", url + "/d0");
        }, "genProtocol", "dyjPayApplyContact", "faceAuthApply", "xfyPayFetchContactPreviewUrl",
                "xmeasyApplyContact", "yspayApplyContact");
        on(r -> obj("agreeUrl", BackendServer.contractUrl(str(chnMerchant(r), "chlMerchantNo"))),
                "downloadContractEasy", "lklpayDownloadContract");
        // Easy channel signing: account opened (openAccountEasy), agreement generated after the sms
        // check (genProtocolEasy), then signed (signContractEasy).
        on(r -> {
            JsonObject c = chnMerchant(r);
            if (!"1".equals(str(c, "contractOpenAccStatus"))) {
                throw new BackendServer.Fail("A0430", "请先开通通道账户");
            }
            checkSms(r, str(r.user, "mobile"));
            c.addProperty("agreementGenerated", true);
            return null;
        }, "genProtocolEasy");
        on(r -> {
            JsonObject c = chnMerchant(r);
            if (r.body.has("smsCode")) {
                checkSms(r, str(r.user, "mobile"));
            }
            if ("signContractEasy".equals(r.method) && !c.has("agreementGenerated")) {
                throw new BackendServer.Fail("A0430", "请先生成电子协议");
            }
            c.addProperty("contractSignStatus", 1);
            c.addProperty("contractSignDesc", "已签约");
            c.addProperty("reportRespCode", "2");
            c.addProperty("reportRespMsg", "有效");
            return "xfyPaySupplySignContract".equals(r.method) ? obj("code", true, "message", "签约成功") : null;
        }, "signProtocol", "signContractEasy", "hkpayResubmitUnionReport", "xfyPaySupplySignContract");
        on(r -> {
            String sn = r.need("terminalSn", "终端序列号");
            JsonObject m = r.merchant();
            JsonObject t = r.store.first("terminals", "sn", sn);
            if (t != null && !str(m, "merchantNo").equals(str(t, "merchantNo"))) {
                throw new BackendServer.Fail("A0409", "该终端已被其他商户绑定");
            }
            if (t == null) {
                t = r.save("terminals", obj("sn", sn, "termId", "T" + r.store.nextId(), "merchantNo",
                        str(m, "merchantNo"), "bindTime", Req.now()));
            }
            t.addProperty("terminalAddr", r.s("terminalAddr"));
            return null;
        }, "reUnderSignInto");
        on(r -> {
            JsonObject c = chnMerchant(r);
            String status = !"1".equals(str(c, "contractOpenAccStatus")) ? "0" : c.has("agreementGenerated") ? "2" : "1";
            return obj("agreeStatus", status, "legalTelMask", Req.mask(str(r.user, "mobile")));
        }, "queryAgreementStatusEasy");
        on(r -> {
            JsonObject c = chnMerchant(r);
            if (!"1".equals(str(c, "contractSignStatus"))) {
                throw new BackendServer.Fail("A0430", "人脸认证未完成");
            }
            return null;
        }, "faceAuthResultQuery");
        on(r -> {
            JsonObject c = chnMerchant(r);
            return obj("imageUrl", BackendServer.url("/auth/" + str(c, "chlMerchantNo") + ".png?payMethod=" + r.s("payMethod")), "subMerchNo",
                    str(c, "chlMerchantNo"));
        }, "getMerchantAuthQrCodeImg");
        // Payment routing per opened channel: stored by editPayMethod, each channel defaults to route "1".
        on(r -> {
            JsonObject m = r.merchant();
            if (m.has("tradeChlRouteRequests")) {
                return m.get("tradeChlRouteRequests");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : r.mine("chnMerchants")) {
                rows.add(obj("channelCode", str(c, "channelCode"), "channelName", str(c, "channelName"),
                        "chlMerchantNo", str(c, "chlMerchantNo"), "payMethod", "1"));
            }
            return arr(rows);
        }, "queryPayMethod");
        on(r -> {
            JsonElement routes = r.body.get("tradeChlRouteRequests");
            if (routes != null && routes.isJsonPrimitive()) {
                routes = JsonParser.parseString(routes.getAsString());
            }
            if (routes == null || !routes.isJsonArray()) {
                throw new BackendServer.Fail("支付方式不能为空");
            }
            r.merchant().add("tradeChlRouteRequests", routes);
            return null;
        }, "editPayMethod");
    }

    // ---- verification / registration submissions ----

    static {
        // Identity (C1): stores the identity and marks the merchant verified (awaiting its shop info).
        on(r -> {
            JsonObject m = r.merchant();
            String name = r.any("legalName", "name", "realName");
            String certNo = r.any("legalCertNo", "idCardNo", "certNo");
            if (name.isEmpty() || certNo.isEmpty()) {
                throw new BackendServer.Fail("姓名和身份证号不能为空");
            }
            if (!certNo.matches("\\d{17}[\\dXx]")) {
                throw new BackendServer.Fail("身份证号格式不正确");
            }
            r.update(m, "owner", "merchantNo", "authStatus");
            m.addProperty("legalName", name);
            m.addProperty("legalCertNo", certNo);
            m.addProperty("legalCertNoMask", Req.mask(certNo));
            m.addProperty("merchantName", str(m, "merchantName").isEmpty() ? "个体户" + name : str(m, "merchantName"));
            m.addProperty("authStatus", "3");
            m.addProperty("grade", "C");
            submit(r);
            // The identity screens read "00" (go on to the settlement card) or "02" (to the result page).
            return obj("code", "00", "msg", "认证成功");
        }, "reportauth");
        // Verification steps: store what is sent onto the merchant; it is then verified, awaiting its shop info.
        on(r -> {
            JsonObject m = r.merchant();
            if (!r.method.equals("rejectEdit")) {
                nonEmpty(r);
            }
            r.update(m, "owner", "merchantNo", "authStatus", "grade");
            if (!r.s("companyName").isEmpty()) {
                m.addProperty("merchantName", r.s("companyName"));
            }
            if (!r.s("legalCertNo").isEmpty()) {
                m.addProperty("legalCertNoMask", Req.mask(r.s("legalCertNo")));
            }
            if ("2".equals(str(m, "authStatus")) && !str(m, "bankCardId").isEmpty()) {
                // A rejected merchant's corrected data passes the review: it waits for its e-agreement signature (S).
                m.addProperty("authStatus", "S");
                m.addProperty("signStatus", "0");
            } else if (!"4".equals(str(m, "authStatus"))) {
                m.addProperty("authStatus", "3");
            }
            String grade = r.any("merchantGrade", "grade");
            if (!grade.isEmpty() || r.method.equals("enterpriseAuth") || r.method.equals("upgradeApply")) {
                m.addProperty("grade", grade.isEmpty() ? "B" : grade);
            }
            submit(r);
            return null;
        }, "enterpriseAuth", "settlementInfoAuth", "kdbCompanyReject", "upgradeApply", "completeImageInfo", "rejectEdit");
        // Changes of stored information: kept as submissions (shown by AccInfoQuery) and copied onto the merchant.
        on(r -> {
            nonEmpty(r);
            if (r.method.equals("certReplace") && r.s("accountIdCard").isEmpty()) {
                throw new BackendServer.Fail("身份证号不能为空");
            }
            r.update(r.merchant(), "owner", "merchantNo", "authStatus", "grade");
            if (r.method.equals("certReplace")) {
                // A renewed identity card: its validity replaces the legal person's.
                r.merchant().addProperty("legalCertStartDate", r.s("idcardStartTime"));
                r.merchant().addProperty("legalCertEndDate", r.s("idcardEndTime"));
            }
            submit(r);
            // The settlement-account changes answer with their own result code, 00 when taken.
            return r.method.startsWith("AccInfoUpdate") || r.method.startsWith("AuditAccountRetCommit")
                    ? obj("code", "00", "message", "提交成功") : null;
        }, "businessLicenseUpdate", "certReplace", "chnMerchImageSupplyUpload", "AccInfoUpdateA",
                "AccInfoUpdateB", "AccInfoUpdateC", "AuditAccountRetCommitA", "AuditAccountRetCommitB",
                "AuditAccountRetCommitC");
        // The application to collect by WeChat and Alipay, with its door photo: once, unless refused.
        on(r -> {
            JsonObject m = r.merchant();
            String status = str(m, "channelRegStatus");
            if (status.equals("0") || status.equals("1")) {
                throw new BackendServer.Fail("已提交开通申请，请勿重复申请");
            }
            m.addProperty("channelRegStatus", "0");
            m.addProperty("alipayStatus", "0");
            m.addProperty("wechatPayStatus", "0");
            submit(r);
            return null;
        }, "merchatReport");
        on(r -> {
            JsonObject m = r.merchant();
            if (r.s("positionAddr").isEmpty() && r.s("province").isEmpty()) {
                throw new BackendServer.Fail("经营地址不能为空");
            }
            r.update(m, "owner", "merchantNo", "authStatus");
            for (String k : new String[] {"province", "city", "country"}) {
                JsonObject a = r.store.first("areas", "areaCode", r.s(k));
                if (a != null) {
                    m.addProperty(k + "Name", str(a, "areaName"));
                }
            }
            submit(r);
            return null;
        }, "submitBaseInfo");
        on(r -> {
            JsonObject m = r.merchant();
            if (!"3".equals(str(m, "authStatus")) && !"4".equals(str(m, "authStatus"))) {
                throw new BackendServer.Fail("请先完成企业认证");
            }
            m.addProperty("authStatus", "4");
            submit(r);
            return null;
        }, "submitEnterpriseInfo");
        on(r -> {
            JsonObject m = r.merchant();
            JsonObject o = m.deepCopy();
            o.addProperty("companyName", str(m, "merchantName"));
            o.addProperty("merchantGrade", str(m, "grade"));
            return o;
        }, "getMerchAudInfo");
        on(r -> {
            String no = r.need("licenseNo", "营业执照号");
            JsonObject m = r.store.first("merchants", "licenseNo", no);
            if (m != null) {
                return obj("name", str(m, "licenseName"), "regNumber", no, "creditCode", no, "legalPersonName",
                        str(m, "legalName"), "regLocation", str(m, "licenseAddr"), "businessScope",
                        str(m, "licenseOperateRange"), "fromTime", str(m, "licenseStartDate"), "toTime",
                        str(m, "licenseEndDate"), "regStatus", "存续");
            }
            for (JsonObject f : r.store.table("files")) {
                JsonObject read = f.getAsJsonObject("read");
                if (read != null && no.equals(str(read, "regNum"))) {
                    return obj("name", str(read, "name"), "regNumber", no, "creditCode", no, "legalPersonName",
                            str(read, "person"), "regLocation", str(read, "address"), "businessScope",
                            str(read, "business"), "fromTime", str(read, "establishDate"), "toTime",
                            str(read, "validPeriod"), "regStatus", "存续");
                }
            }
            throw new BackendServer.Fail("A0404", "未查询到企业信息");
        }, "qryEnterpriseInfo");
        // The e-agreement's signing page; the signature its link records (Pages) moves the merchant on.
        on(r -> obj("signH5", BackendServer.url("/agreement/" + str(r.merchant(), "merchantNo"))), "contractGene");
    }

    // ---- OCR, face, files ----

    /** The fields the posted photo shows: its QR code's text, a JSON object or key=value lines (Pages.qrText). */
    static JsonObject posted(Req r) {
        String text = Pages.qrText(r.any("imgFile", "photo", "fileData", "fileBase64", "imageData", "img"));
        text = text == null ? "" : text;
        JsonObject fields = new JsonObject();
        int a = text.indexOf('{');
        int b = text.lastIndexOf('}');
        if (a >= 0 && b > a) {
            try {
                JsonElement e = JsonParser.parseString(text.substring(a, b + 1));
                if (e.isJsonObject()) {
                    fields = e.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
                // not JSON
            }
        }
        if (fields.size() == 0) {
            for (String line : text.split("[\\n;&]")) {
                int eq = line.indexOf('=');
                if (eq > 0 && line.substring(0, eq).trim().matches("[A-Za-z]\\w*")) {
                    fields.addProperty(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        }
        return fields;
    }

    /** Stores the posted file and returns its id (so later requests can name it). */
    static String storeFile(Req r, String type, String data) {
        if (data.isEmpty()) {
            throw new BackendServer.Fail("文件内容不能为空");
        }
        String id = r.store.nextId();
        r.store.table("files").add(obj("id", Integer.parseInt(id), "owner", r.account(), "imageType", type,
                "imageName", id + "." + (r.s("fileExtension").isEmpty() ? "jpg" : r.s("fileExtension")),
                "imagePath", BackendServer.url("/files/" + id), "size", data.length(), "createTime", Req.now(),
                "userNo", r.userNo()));
        r.store.fileBytes.put(id, Pages.bytes(data));
        return id;
    }

    /** Dates the screens reformat from yyyyMMdd: read in that form (2020-01-15, 2020.01.15 and 2020年1月15日 too);
     *  an identity card's end may also be 长期. */
    private static final Set<String> DATES = Set.of("startDate", "endDate", "establishDate", "validPeriod", "birth");

    static JsonObject ocr(Req r, String type, String... fields) {
        String data = r.any("imgFile", "photo", "fileData", "fileBase64", "imageData", "img");
        String id = storeFile(r, type, data);
        JsonObject read = posted(r);
        JsonObject o = new JsonObject();
        boolean any = false;
        for (String f : fields) {
            String v = read.has(f) && !read.get(f).isJsonNull() ? Store.str(read, f).trim() : "";
            if (DATES.contains(f) && !v.isEmpty() && !(f.equals("endDate") && v.equals("长期"))) {
                String[] ymd = v.split("\\D+");
                v = ymd.length == 3 && ymd[0].length() == 4 ? String.format("%s%02d%02d", ymd[0],
                        Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])) : v.matches("\\d{8}") ? v : "";
            }
            any |= !v.isEmpty();
            o.addProperty(f, v);
        }
        // A licence is read with its two dates, which its screens show reformatted.
        boolean licence = type.equals("5");
        any &= !licence || !str(o, "establishDate").isEmpty() && !str(o, "validPeriod").isEmpty();
        r.store.first("files", "id", id).add("read", o.deepCopy());
        o.addProperty("fileId", id);
        o.addProperty("id", id);
        o.addProperty("success", any);
        o.addProperty("requestId", id);
        return o;
    }

    static {
        on(r -> ocr(r, r.s("side").isEmpty() ? "1" : r.s("side"), "name", "num", "sex", "address", "startDate",
                "endDate", "nationality", "birth"), "OCRidcard", "ocrIdCardUpload", "fileUpload");
        on(r -> ocr(r, "3", "bankName", "cardNum", "validDate", "cardType", "isFake"), "OCRbankcard",
                "ocrBankCardUpload");
        // Uploaded card images stay valid for 90 days after their upload.
        on(r -> {
            JsonObject last = null;
            for (JsonObject f : r.store.all("files", "owner", r.account())) {
                if ("3".equals(str(f, "imageType"))) {
                    last = f;
                }
            }
            return obj("imgExpiredDate", last == null ? "" : LocalDate.parse(str(last, "createTime").substring(0, 10))
                    .plusDays(90).toString());
        }, "ocrBankCardUploadexpiredDate");
        on(r -> ocr(r, "5", "regNum", "name", "address", "person", "business", "establishDate", "validPeriod"),
                "OCRbusinessLicense");
        on(r -> {
            String data = r.any("fileBase64", "fileData");
            if (!r.store.sessions.containsKey(r.s("token"))) {
                throw new BackendServer.Fail("A0403", "上传凭证无效");
            }
            return obj("fileNewName", storeFile(r, r.s("fileType"), data) + "_" + r.s("fileOrigName"));
        }, "UploadFile");
        // Face comparison: the posted face must come with an identity the merchant verified.
        on(r -> {
            JsonObject m = r.merchant();
            String face = r.any("faceToken", "imgFile", "photo", "image", "photob64");
            if (face.isEmpty()) {
                throw new BackendServer.Fail("人脸图像不能为空");
            }
            if (str(m, "legalCertNo").isEmpty()) {
                throw new BackendServer.Fail("A0430", "请先完成身份认证");
            }
            storeFile(r, "face", face);
            m.addProperty("faceStatus", "1");
            return null;
        }, "comparison", "portraitAuthentication", "portraitLegal");
        // Images in the clear: each posted image is stored, its id returned by type.
        on(r -> {
            JsonElement list = r.body.get("imageList");
            if (list != null && list.isJsonPrimitive()) {
                list = JsonParser.parseString(list.getAsString());
            }
            JsonArray out = new JsonArray();
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject img = e.getAsJsonObject();
                    String type = str(img, "imageType").isEmpty() ? str(img, "imgType") : str(img, "imageType");
                    type = type.isEmpty() ? str(img, "fileType") : type;
                    String data = "";
                    for (String k : new String[] {"imgFile", "img", "imageData", "fileData", "imagePath"}) {
                        if (!str(img, k).isEmpty()) {
                            data = str(img, k);
                            break;
                        }
                    }
                    out.add(obj("imageType", type, "id", storeFile(r, type, data)));
                }
            }
            if (out.isEmpty()) {
                throw new BackendServer.Fail("请上传图片");
            }
            return obj("imageJsonList", out);
        }, "uploadImages");
    }

    // ---- agency: users, agents, regions, merchants ----

    static JsonObject org(Req r) {
        String code = r.any("orgCode", "agentNo", "branchNo", "userNo", "id");
        Set<String> tree = r.orgTree();
        for (JsonObject u : r.store.table("users")) {
            if (tree.contains(str(u, "userNo")) && (code.equals(str(u, "userNo")) || code.equals(str(u, "id")))) {
                return u;
            }
        }
        throw new BackendServer.Fail("A0404", "机构不存在");
    }

    static List<JsonObject> subOrgs(Req r, String orgType) {
        Set<String> tree = r.orgTree();
        tree.remove(r.userNo());
        return where(r.store.table("users"), u -> tree.contains(str(u, "userNo")) && orgType.equals(str(u, "orgType")));
    }

    static JsonObject orgRow(Req r, JsonObject u) {
        String no = str(u, "userNo");
        long merchants = r.store.table("merchants").stream().filter(m -> no.equals(str(m, "agentNo"))
                || no.equals(str(m, "branchNo"))).count();
        JsonObject p = r.store.first("policies", "id", str(u, "policyId"));
        return obj("id", str(u, "id"), "agentName", str(u, "userName"), "branchName", str(u, "userName"),
                "agentNo", no, "branchNo", no, "policyDesc", str(p, "policyDesc"), "merchantCount",
                String.valueOf(merchants), "agentCount", String.valueOf(r.store.all("users", "parentNo", no).size()),
                "remark", str(u, "remark"), "checkStatus", str(u, "checkStatus"), "createTimeStr",
                str(u, "createTime"), "createTime", str(u, "createTime"), "userName", str(u, "userName"),
                "mobile", str(u, "mobile"));
    }

    static List<JsonObject> orgRows(Req r, String orgType) {
        List<JsonObject> rows = new ArrayList<>();
        String parent = r.any("branchNo", "parentNo");
        for (JsonObject u : subOrgs(r, orgType)) {
            if (parent.isEmpty() || parent.equals(str(u, "parentNo"))) {
                rows.add(orgRow(r, u));
            }
        }
        return rows;
    }

    static JsonObject addOrg(Req r, String orgType) {
        String name = r.any("agentName", "branchName", "userName");
        String mobile = r.any("contactsTel", "legalTel", "mobile", "loginMobile"); // the login mobile the form asks for
        if (name.isEmpty() || mobile.isEmpty()) {
            throw new BackendServer.Fail("名称和联系电话不能为空");
        }
        if (r.store.user(mobile) != null) {
            throw new BackendServer.Fail("A0111", "该手机号已注册");
        }
        JsonObject u = r.save("orgApplications", obj("account", mobile, "password", mobile.substring(mobile.length() - 6),
                "orgType", orgType, "userNo", (orgType.equals("2") ? "B" : "AG") + r.store.nextId(), "userName", name,
                "mobile", mobile, "parentNo", r.userNo(), "checkStatus", "0", "legalName", r.s("legalName"),
                "policyId", r.any("ratePolicyId", "policyId").isEmpty() ? str(r.user, "policyId")
                        : r.any("ratePolicyId", "policyId")));
        r.store.table("orgApplications").remove(u);
        r.store.table("users").add(u);
        return u;
    }

    static {
        on(r -> {
            JsonObject u = r.user;
            // dlgV2SignStatus as the withdraw screen reads it: 0 unsigned (asks to sign), 1 to be signed at signUrl, 2 signed.
            return obj("userNo", r.userNo(), "companyName", str(u, "userName"), "legalName", str(u, "legalName"),
                    "loginMobile", str(u, "mobile"), "dlgSignStatus", str(u, "signStatus").isEmpty() ? "0"
                            : str(u, "signStatus"), "dlgAuthStatus", str(u, "legalName").isEmpty() ? "0" : "1",
                    "dlgV2SignStatus", "1".equals(str(u, "signStatus")) ? 2 : 0, "remitToPriChannelCode", str(u, "remitToPriChannelCode"), "signUrl",
                    BackendServer.url("/agency/sign/" + r.userNo()));
        }, "getOrgUserInfo");
        on(r -> r.page(where(orgRows(r, "3"), o -> r.s("orgName").isEmpty() || str(o, "agentName").contains(r.s("orgName")))),
                "orgUseragentPage");
        on(r -> r.page(where(orgRows(r, "2"), o -> r.s("orgName").isEmpty() || str(o, "branchName").contains(r.s("orgName")))),
                "orgUserregionPage");
        on(r -> obj("agentCount", String.valueOf(subOrgs(r, "3").size()), "branchCount",
                String.valueOf(subOrgs(r, "2").size())), "orgUsersummary");
        on(r -> {
            JsonObject u = org(r);
            JsonObject row = orgRow(r, u);
            JsonObject parent = r.store.first("users", "userNo", str(u, "parentNo"));
            // 本月新增: this month's merchants (and of them the authorised) and agents.
            List<JsonObject> added = where(r.store.table("merchants"), m -> (str(u, "userNo").equals(str(m, "agentNo"))
                    || str(u, "userNo").equals(str(m, "branchNo"))) && thisMonth(m));
            long auth = added.stream().filter(m -> "4".equals(str(m, "authStatus"))).count();
            String agents = String.valueOf(where(r.store.all("users", "parentNo", str(u, "userNo")), Endpoints::thisMonth).size());
            return obj("agentName", str(u, "userName"), "branchName", str(u, "userName"), "createTime",
                    str(u, "createTime"), "policyDesc", str(row, "policyDesc"), "merNum", String.valueOf(added.size()),
                    "totalMerNum", String.valueOf(added.size()), "authMerNum", String.valueOf(auth), "agentNum",
                    agents, "parentOrgName", str(parent, "userName"), "parentOrgCode",
                    str(parent, "userNo"));
        }, "agentDetail", "branchDetail");
        on(r -> {
            JsonObject u = org(r);
            JsonObject o = u.deepCopy();
            o.remove("password");
            o.remove("gesturePassword");
            if (str(u, "agentName").isEmpty()) {
                o.addProperty("agentName", str(u, "userName"));
            }
            o.addProperty("legalTelCipher", str(u, "legalTel").isEmpty() ? str(u, "mobile") : str(u, "legalTel"));
            o.addProperty("contactsTelCipher", str(u, "contactsTel").isEmpty() ? str(u, "mobile") : str(u, "contactsTel"));
            o.addProperty("legalCertNoCipher", str(u, "legalCertNo"));
            o.addProperty("contactsCertNoCipher", str(u, "contactsCertNo"));
            o.add("fileDTOList", arr(r.store.all("files", "owner", r.account())));
            return o;
        }, "orgUseragentInfoDetail");
        on(r -> {
            addOrg(r, "3");
            return null;
        }, "orgUseraddAgent");
        on(r -> {
            addOrg(r, "2");
            return null;
        }, "orgUseraddBranch");
        on(r -> {
            JsonObject u = org(r);
            r.update(u, "account", "password", "orgType", "userNo", "parentNo");
            u.addProperty("checkStatus", "0"); // 0 待审核, 1 通过, 2 不通过 (as the team lists read it)
            return null;
        }, "orgUserrejectEditAgent");
        // The invite link: the registration screen reads the inviter as "number" and the policy as "id".
        on(r -> obj("isOrg", !"3".equals(str(r.user, "orgType")), "linkUrl",
                "http://127.0.0.1/register?number=" + r.userNo() + "&id=" + str(policy(r), "id")), "getExtendCodeLink");
        on(r -> {
            String key = r.s("nameOrMobile");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : r.filter(r.merchants())) {
                JsonObject u = r.store.user(str(m, "owner"));
                if (!key.isEmpty() && !str(m, "merchantName").contains(key) && !str(u, "mobile").contains(key)
                        && !str(m, "legalName").contains(key)) {
                    continue;
                }
                rows.add(obj("id", Long.parseLong(str(m, "id")), "createTime", str(m, "createTime"), "merchantNo",
                        str(m, "merchantNo"), "merchantName", str(m, "merchantName"), "customerId", str(m, "customerId"),
                        "loginAccount", str(m, "owner"), "legalName", str(m, "legalName"), "authStatus",
                        str(m, "authStatus"), "grade", str(m, "grade"), "defaultMerchant",
                        Integer.parseInt(str(m, "defaultMerchant").isEmpty() ? "0" : str(m, "defaultMerchant")),
                        "authMsg", str(m, "authMsg"), "hasEnterBind",
                        r.store.first("materials", "merchantNo", str(m, "merchantNo")) == null ? 0 : 1));
            }
            return r.page(rows);
        }, "pageMerchant");
        on(r -> obj("merchantCount", String.valueOf(r.merchants().size())), "merchantCount");
        on(r -> {
            JsonObject m = r.merchant();
            List<JsonObject> chn = new ArrayList<>();
            for (JsonObject c : r.store.all("chnMerchants", "merchantNo", str(m, "merchantNo"))) {
                chn.add(pick(c, "merchantNo", "chlMerchantNo", "chlMerchantName", "channelName", "channelCode"));
            }
            List<JsonObject> sns = new ArrayList<>();
            for (JsonObject q : r.store.all("codePlates", "merchantNo", str(m, "merchantNo"))) {
                sns.add(pick(q, "qrcodeSn"));
            }
            return obj("userName", str(m, "legalName"), "merchantNo", str(m, "merchantNo"), "loginAccount",
                    str(m, "owner"), "authMsg", str(m, "authMsg"), "grade", str(m, "grade"), "authStatus",
                    Integer.parseInt(str(m, "authStatus")), "defaultMerchant", 1, "qrcodeSnList", arr(sns),
                    "channelMerList", arr(chn));
        }, "orgUserDetail");
        // Materials (进件资料) of the agency bound to the merchant (the picker, queryChnMerchList, offers the free ones).
        on(r -> {
            String no = r.need("merchantNo", "商户编号");
            return arr(where(r.store.table("materials"), x -> r.orgTree().contains(str(x, "owner"))
                    && no.equals(str(x, "merchantNo"))));
        }, "enterMaterialList");
        on(r -> {
            String no = r.need("merchantNo", "商户编号");
            JsonElement list = r.body.get("chnMaterialDTOS");
            if (list != null && list.isJsonPrimitive()) {
                list = JsonParser.parseString(list.getAsString());
            }
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().isEmpty()) {
                throw new BackendServer.Fail("请选择进件资料");
            }
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject want = e.getAsJsonObject();
                JsonObject mat = null;
                for (JsonObject x : r.store.table("materials")) {
                    if (r.orgTree().contains(str(x, "owner")) && (str(x, "id").equals(str(want, "id"))
                            || str(x, "materialId").equals(str(want, "materialId")))) {
                        mat = x;
                    }
                }
                found(mat, "进件资料").addProperty("merchantNo", no);
            }
            return null;
        }, "enterMaterialBind");
        on(r -> {
            String no = r.need("merchantNo", "商户编号");
            Map<String, JsonObject> per = new LinkedHashMap<>();
            for (JsonObject x : r.store.table("materials")) {
                if (!r.orgTree().contains(str(x, "owner"))) {
                    continue;
                }
                JsonObject ch = r.store.first("channels", "channelCode", str(x, "channelCode"));
                JsonObject c = per.computeIfAbsent(str(x, "channelCode"), k -> obj("channelCode", k, "channelName",
                        str(ch, "channelName"), "totalCount", 0, "enterSuccessCount", 0, "allowCount", 0));
                // Per channel: the materials the merchant may have (its own and the free ones), those bound to it.
                boolean bound = no.equals(str(x, "merchantNo"));
                if (bound || !x.has("merchantNo")) {
                    c.addProperty("totalCount", c.get("totalCount").getAsInt() + 1);
                    c.addProperty(bound ? "enterSuccessCount" : "allowCount", c.get(bound ? "enterSuccessCount" : "allowCount").getAsInt() + 1);
                }
            }
            return arr(new ArrayList<>(per.values()));
        }, "allowEnterCount");
    }

    // ---- policies and code plates ----

    static List<JsonObject> myPolicies(Req r) {
        return r.store.all("policies", "owner", r.userNo());
    }

    static JsonObject policy(Req r) {
        return found(byKey(r, myPolicies(r), "id", "id", "policyId", "policyNo"), "费率政策");
    }

    static JsonArray rates(Req r) {
        JsonElement e = r.body.get("rateDTOList");
        if (e != null && e.isJsonPrimitive()) {
            e = JsonParser.parseString(e.getAsString());
        }
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().isEmpty()) {
            throw new BackendServer.Fail("费率不能为空");
        }
        return e.getAsJsonArray();
    }

    static {
        on(r -> {
            // Each row's rates also as rateInfoResDTO, which the sync screen opened from the row shows.
            JsonObject page = r.filterPage(myPolicies(r)).deepCopy();
            for (JsonElement row : page.getAsJsonArray("rows")) {
                JsonElement rates = row.getAsJsonObject().get("rateDTOList");
                if (rates != null && rates.isJsonArray()) {
                    for (JsonElement e : rates.getAsJsonArray()) {
                        JsonObject rate = e.getAsJsonObject();
                        if (!rate.has("rateInfoResDTO") && rate.has("rateInfoDTO")) {
                            rate.add("rateInfoResDTO", rate.get("rateInfoDTO"));
                        }
                    }
                }
            }
            return page;
        }, "findPolicyPage");
        on(r -> {
            r.need("policyDesc", "政策名称");
            JsonArray rates = rates(r);
            JsonObject p = r.save("policies", obj("policyNo", "P" + r.store.nextId(), "version", "1", "userNo",
                    r.userNo(), "userType", str(r.user, "orgType")));
            p.add("rateDTOList", rates);
            return null;
        }, "addPolicy");
        on(r -> {
            JsonObject p = policy(r);
            JsonArray rates = rates(r);
            if (!r.s("policyDesc").isEmpty()) {
                p.addProperty("policyDesc", r.s("policyDesc"));
            }
            p.add("rateDTOList", rates);
            p.addProperty("version", String.valueOf(Integer.parseInt(str(p, "version").isEmpty() ? "1"
                    : str(p, "version")) + 1));
            return null;
        }, "editPolicy");
        on(r -> {
            JsonObject p = policy(r);
            JsonElement targets = r.body.get("orgBaseInfoDTOList");
            int n = 0;
            if (targets != null && targets.isJsonArray()) {
                for (JsonElement e : targets.getAsJsonArray()) {
                    JsonObject u = r.store.first("users", "userNo", str(e.getAsJsonObject(), "userNo"));
                    if (u != null && r.orgTree().contains(str(u, "userNo"))) {
                        u.addProperty("policyId", str(p, "id"));
                        n++;
                    }
                }
            }
            if (n == 0) {
                throw new BackendServer.Fail("请选择要同步的下级机构");
            }
            return null;
        }, "syncPolicy");
        on(r -> {
            JsonObject p = policy(r);
            for (JsonObject m : r.merchants()) {
                if (r.s("merchantNo").isEmpty() || r.s("merchantNo").equals(str(m, "merchantNo"))) {
                    m.addProperty("policyId", str(p, "id"));
                }
            }
            return null;
        }, "syncMerchantRatePolicy");
        on(r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : subOrgs(r, "3")) {
                JsonObject p = r.store.first("policies", "id", str(u, "policyId"));
                rows.add(obj("id", Long.parseLong(str(u, "id")), "userNo", str(u, "userNo"), "userName",
                        str(u, "userName"), "policyNo", str(p, "policyNo"), "policyName", str(p, "policyDesc"),
                        "markPolicySame", str(p, "id").equals(r.any("id", "policyId")) ? "1" : "0"));
            }
            return arr(rows);
        }, "getSubOrgList");
        on(r -> {
            JsonObject self = r.store.first("policies", "id", str(r.user, "policyId"));
            JsonObject sys = r.store.first("policies", "owner", "SYSTEM");
            return obj("sysTempMap", ratesByChannel(sys), "selfRateMap", ratesByChannel(self));
        }, "ownerRateList");
        on(r -> {
            JsonObject u = org(r);
            return rateList(r, r.store.first("policies", "id", str(u, "policyId")));
        }, "orgUserrateList");
        on(r -> rateList(r, r.store.first("policies", "id", str(r.merchant(), "policyId"))), "merchantRateList",
                "merchRateDetail");
        on(r -> arr(where(myPolicies(r), p -> true)), "listOwnerPolicy");
        on(r -> r.filterPage(r.store.all("codePlates", "owner", r.userNo())), "pageSnQrcode");
        on(r -> r.filterPage(r.mine("codePlates")), "queryMerchantQrCode");
        on(r -> {
            String sn = r.need("qrcodeSn", "码牌编号");
            JsonObject q = found(r.store.first("codePlates", "qrcodeSn", sn), "码牌");
            if (1 == q.get("bindingStatus").getAsInt()) {
                throw new BackendServer.Fail("A0409", "该码牌已绑定");
            }
            JsonObject m = r.merchant();
            q.addProperty("bindingStatus", 1);
            q.addProperty("merchantNo", str(m, "merchantNo"));
            q.addProperty("merchantName", str(m, "merchantName"));
            q.addProperty("qrcodeName", r.s("qrcodeName"));
            q.addProperty("amount", r.s("amount"));
            q.addProperty("isRegularAmount", r.s("amount").isEmpty() ? "0" : "1");
            return null;
        }, "bindMerchantQrCode");
        on(r -> {
            JsonObject q = found(byKey(r, r.mine("codePlates"), "qrcodeSn", "qrcodeSn"), "码牌");
            r.update(q, "owner", "merchantNo", "bindingStatus");
            return null;
        }, "editMerchantQrCode");
    }

    /** A service-fee order as Servicefee: its times in epoch milliseconds. */
    static JsonObject servicefee(JsonObject o) {
        JsonObject f = o.deepCopy();
        f.remove("owner");
        for (String k : new String[] {"payTime", "createTime", "cashTargetTime", "cashBackTime",
                "activateTargetCumulateDeadline"}) {
            String v = str(o, k);
            if (v.isEmpty()) {
                f.remove(k);
            } else {
                f.addProperty(k, java.time.LocalDateTime.parse(v, Req.TIME).atZone(java.time.ZoneId.systemDefault())
                        .toInstant().toEpochMilli());
            }
        }
        return f;
    }

    /** The policy's rates, only the request's channel when it names one. */
    static JsonArray rateList(Req r, JsonObject policy) {
        if (policy == null || !policy.has("rateDTOList")) {
            throw new BackendServer.Fail("A0404", "未配置费率政策");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : policy.getAsJsonArray("rateDTOList")) {
            if (r.s("channelCode").isEmpty() || r.s("channelCode").equals(str(e.getAsJsonObject(), "channelCode"))) {
                JsonObject rate = e.getAsJsonObject().deepCopy();
                // The rate screens read the real rate as rateInfoResDTO; the seed holds one rate.
                if (!rate.has("rateInfoResDTO") && rate.has("rateInfoDTO")) {
                    rate.add("rateInfoResDTO", rate.get("rateInfoDTO"));
                }
                out.add(rate);
            }
        }
        return out;
    }

    static JsonObject ratesByChannel(JsonObject policy) {
        JsonObject map = new JsonObject();
        if (policy != null && policy.has("rateDTOList")) {
            for (JsonElement e : policy.getAsJsonArray("rateDTOList")) {
                // channel -> its rate rows (a list: the policy screens read each channel's rows)
                String channel = str(e.getAsJsonObject(), "channelCode");
                if (!map.has(channel)) {
                    map.add(channel, new JsonArray());
                }
                JsonObject rate = e.getAsJsonObject().deepCopy();
                // the owner's own rate, which the policy screens show as rateInfoResDTO (as rateList does)
                if (!rate.has("rateInfoResDTO") && rate.has("rateInfoDTO")) {
                    rate.add("rateInfoResDTO", rate.get("rateInfoDTO"));
                }
                map.getAsJsonArray(channel).add(rate);
            }
        }
        return map;
    }
}
