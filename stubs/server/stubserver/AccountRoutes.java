// Stand-in backend, part of StandInServer: login, account, registration, password and mobile binding calls.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import static stubserver.StandInServer.apiResult;
import static stubserver.StandInServer.fail;
import static stubserver.StandInServer.ok;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(final StandInServer s) {
        final Map<String, String> confirmTokens = new HashMap<>();
        final Map<String, String> receipts = new HashMap<>();
        final Map<String, String> mfaRequests = new HashMap<>();
        final Map<String, String> resetTokens = new HashMap<>();

        // 登录前按账号（或手机号、邮箱）找到所属企业，答该企业的服务地址；找不到时不切换（空），由登录本身报错
        s.route("mobileV16/getLoginUrl", r -> {
            JSONObject emp = s.find("employees", "account", r.p("account"));
            emp = emp != null ? emp : byMobileOrEmail(s, r.p("account"));
            return ok(emp == null ? "" : s.tenantUrl(emp.getString("tenantId")));
        });
        s.route("mobileV16/mobLoginNew", r -> login(s, AesCodec.decrypt(r.p("account")), AesCodec.decrypt(r.p("password")),
                r.p("mfaVerifyCode"), mfaRequests));
        s.route("mobileV16/mobLogin", r -> login(s, r.p("account"), r.p("password"), null, mfaRequests));
        s.route("mfaVerify", r -> {
            String mobile = mfaRequests.get(r.p("reqId"));
            if (mobile == null) {
                return fail("请求已失效，请重新登录");
            }
            s.sendCode(mobile);
            return ok("验证码已发送");
        });
        s.route("mobileV16/confirmLogin", r -> {
            JSONObject emp = s.find("employees", "account", confirmTokens.get(r.p("token")));
            return emp == null ? fail("登录已失效，请重新登录") : loginResult(s, emp);
        });
        s.route("api/user/sms/v2/code", r -> {
            if (s.find("employees", "mobNum", r.p("mobile")) == null) {
                return apiResult(10004, "该手机号未绑定账号", null);
            }
            s.sendCode(r.p("mobile"));
            return apiResult(0, "验证码已发送", null);
        });
        s.route("api/user/v1/account/login", r -> {
            String grant = r.p("grantType");
            JSONArray found = new JSONArray();
            // grantType 取应用 LoginType 的值：sms 短信验证码登录，sso 单点登录(token)
            if ("sms".equals(grant)) {
                if (!s.checkCode(r.p("account"), r.p("password"))) {
                    return apiResult(-1, "验证码错误", null);
                }
                for (Object o : s.list("employees")) {
                    if (r.p("account").equals(((JSONObject) o).getString("mobNum"))) {
                        found.add(o);
                    }
                }
            } else if ("sso".equals(grant)) {
                JSONObject emp = s.find("employees", "account", confirmTokens.get(r.p("loginAccessToken")));
                if (emp != null) {
                    found.add(emp);
                }
            } else {
                JSONObject emp = s.find("employees", "account", r.p("account"));
                if (emp != null && emp.getString("password").equals(r.p("password"))) {
                    found.add(emp);
                }
            }
            if (found.isEmpty()) {
                return apiResult(-1, "账号或密码错误", null);
            }
            JSONObject data = new JSONObject(true);
            if (found.size() == 1) {
                String token = "c" + s.nextId();
                confirmTokens.put(token, ((JSONObject) found.get(0)).getString("account"));
                data.put("token", token);
            } else {
                String receipt = "r" + s.nextId();
                receipts.put(receipt, ((JSONObject) found.get(0)).getString("mobNum"));
                data.put("receipt", receipt);
                JSONArray tenants = new JSONArray();
                for (Object o : found) {
                    JSONObject emp = (JSONObject) o;
                    JSONObject t = new JSONObject(true);
                    t.put("tenantId", emp.getString("tenantId"));
                    t.put("tenantName", s.find("tenants", "tenantId", emp.getString("tenantId")).getString("tenantName"));
                    t.put("userName", emp.getString("empName"));
                    tenants.add(t);
                }
                data.put("tenantList", tenants);
            }
            return apiResult(0, "", data);
        });
        s.route("api/user/v1/receipt/login", r -> {
            String mobile = receipts.get(r.p("receipt"));
            for (Object o : s.list("employees")) {
                JSONObject emp = (JSONObject) o;
                if (mobile != null && mobile.equals(emp.getString("mobNum")) && emp.getString("tenantId").equals(r.p("tenantId"))) {
                    String token = "c" + s.nextId();
                    confirmTokens.put(token, emp.getString("account"));
                    JSONObject data = new JSONObject();
                    data.put("token", token);
                    return apiResult(0, "", data);
                }
            }
            return apiResult(-1, "登录凭证已失效", null);
        });
        s.route("mobileV16/getSelEmp", r -> r.user == null ? fail(-9, "登录过期") : ok(empInfo(r.user)));
        s.route("mobileV16/getEmp", r -> {
            JSONObject emp = s.find("employees", "empid", r.p("empid"));
            return emp == null ? fail("员工不存在") : ok(empInfo(emp));
        });
        s.route("mobileToken/getMenu", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            // 功能开关：企业的 menu.other，加上员工本人的开关（种子 employees[].other，如经理的考勤报表）
            JSONObject menu = (JSONObject) s.state.getJSONObject("menu").clone();
            JSONObject other = (JSONObject) menu.getJSONObject("other").clone();
            if (r.user.getJSONObject("other") != null) {
                other.putAll(r.user.getJSONObject("other"));
            }
            menu.put("other", other);
            return ok(menu);
        });
        s.route("mobileV16/logout", r -> {
            s.closeSession(r.token);
            return ok("");
        });
        s.route("mobileV18/updatePasswd", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            if (!r.user.getString("password").equals(r.p("oldPasswd"))) {
                return fail("原密码错误");
            }
            r.user.put("password", r.p("newPasswd"));
            r.user.remove("pwdExpired");
            return ok("");
        });
        s.route("mobileV16/getResetPwdVerifiCode", r -> {
            JSONObject emp = byMobileOrEmail(s, r.p("mobOrEmail"));
            if (emp == null) {
                return fail("该手机号或邮箱未注册");
            }
            s.sendCode(r.p("mobOrEmail"));
            return ok("");
        });
        s.route("mobileV16/resetPasswdLogin", r -> {
            JSONObject emp = byMobileOrEmail(s, r.p("mobOrEmail"));
            if (emp == null || !s.checkCode(r.p("mobOrEmail"), r.p("checkNo"))) {
                return fail("验证码错误");
            }
            String token = "p" + s.nextId();
            resetTokens.put(token, emp.getString("account"));
            JSONObject data = new JSONObject();
            data.put("token", token);
            data.put("userid", emp.getString("empid"));
            return ok(data.toJSONString());
        });
        s.route("mobileV16/resetPasswd", r -> {
            JSONObject emp = s.find("employees", "account", resetTokens.remove(r.p("tokenId")));
            if (emp == null || !emp.getString("empid").equals(r.p("userid"))) {
                return fail("重置凭证无效");
            }
            emp.put("password", r.p("passwd"));
            emp.remove("pwdExpired");
            return ok("");
        });
        s.route("mobileV16/registPubUserSms", r -> registerCode(s, r.p("mobOrEmail"), null));
        s.route("mobileV16/registPrivateUserSms", r -> registerCode(s, r.p("mobOrEmail"), r.p("corpCode")));
        s.route("mobileV16/registPubUser", r -> register(s, null, r));
        s.route("mobileV16/registRemotUser", r -> register(s, r.p("corpCode"), r));
        s.route("mobileV16/registPrivateUser", r -> register(s, r.p("corpCode"), r));
        // 第一步只校验企业代码和验证码，返回该企业服务器的基础地址，应用随后在那里调用 registRemotUser
        s.route("mobileV16/registPrivateUser2", r -> {
            JSONObject tenant = s.find("tenants", "corpCode", r.p("corpCode"));
            if (tenant == null) {
                return fail("企业代码不存在");
            }
            if (!s.checkCode(r.p("mobNum"), r.p("checkNo"))) {
                return fail("验证码错误");
            }
            JSONObject result = ok("");
            result.put("url", s.tenantUrl(tenant.getString("tenantId")));
            return result;
        });
        s.route("mobileV16/userRegConfirm", r -> {
            JSONObject req = new JSONObject(true);
            for (String k : new String[]{"hrEmail", "companyName", "name", "mobile", "email"}) {
                // 个人邮箱选填
                if (!"email".equals(k) && (r.p(k) == null || r.p(k).isEmpty())) {
                    return fail("请填写完整信息");
                }
                req.put(k, r.p(k));
            }
            s.list("registerRequests").add(req);
            return ok("");
        });
        s.route("mobileV16/getSmsCodeOfBindMobile", r -> sendToNewMobile(s, r.p("mobile")));
        s.route("mobileV16/getSmsCodeOfUpdateBindMobile", r -> sendToNewMobile(s, r.p("mobile")));
        s.route("mobileV16/bindMobile", r -> bindMobile(s, r));
        s.route("mobileV16/updateBindMobile", r -> bindMobile(s, r));
        s.route("mobileV16/getSmsCodeOfCheckUser", r -> {
            if (r.user == null || !r.p("mobile").equals(r.user.getString("mobNum"))) {
                return fail("手机号与绑定的手机号不一致");
            }
            s.sendCode(r.p("mobile"));
            return ok("");
        });
        s.route("mobileV16/checkUser", r -> s.checkCode(r.p("mobile"), r.p("smsCode")) ? ok("") : fail("验证码错误"));
        s.route("mobileV16/bindMobileByAccount", r -> {
            boolean encrypt = Boolean.parseBoolean(r.p("encrypt"));
            String account = encrypt ? AesCodec.decrypt(r.p("account")) : r.p("account");
            String password = encrypt ? AesCodec.decrypt(r.p("password")) : r.p("password");
            JSONObject emp = s.find("employees", "account", account);
            if (emp == null || !emp.getString("password").equals(password)) {
                return fail("账号或密码错误");
            }
            if (s.find("employees", "mobNum", r.p("mobile")) != null) {
                return fail("该手机号已绑定其他账号");
            }
            emp.put("mobNum", r.p("mobile"));
            return ok("");
        });
        s.route("mobileV16/updateGesture", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            r.user.put("gesture", r.p("gesture") == null ? "" : r.p("gesture"));
            return ok("");
        });
    }

    private static JSONObject login(StandInServer s, String account, String password, String mfaCode,
                                    Map<String, String> mfaRequests) {
        JSONObject emp = s.find("employees", "account", account);
        if (emp == null) {
            return fail("账号不存在");
        }
        if (!emp.getString("password").equals(password)) {
            return fail("账号或密码错误");
        }
        if (emp.getBooleanValue("mfa")) {
            if (mfaCode == null) {
                String reqId = "m" + s.nextId();
                mfaRequests.put(reqId, emp.getString("mobNum"));
                JSONObject need = fail(-8, "需要二次验证");
                need.put("mobNum", emp.getString("mobNum"));
                need.put("reqId", reqId);
                return need;
            }
            if (!s.checkCode(emp.getString("mobNum"), mfaCode)) {
                return fail("验证码错误");
            }
        }
        return loginResult(s, emp);
    }

    static JSONObject loginResult(StandInServer s, JSONObject emp) {
        JSONObject j = new JSONObject(true);
        if (emp.getBooleanValue("pwdExpired")) {
            j.put("status", 401);
            j.put("message", "密码已过期，请修改密码");
        } else {
            j.put("status", 1);
            j.put("message", "登录成功");
        }
        j.put("token_id", s.openSession(emp));
        s.im.registerUser(emp.getString("hxUserAccount"), emp.getString("hxUserPasswd"));
        for (String k : new String[]{"empid", "mobNum", "gesture", "hxUserAccount", "hxUserPasswd", "sysType", "isAppMark"}) {
            j.put(k, emp.get(k));
        }
        JSONObject tenant = s.find("tenants", "tenantId", emp.getString("tenantId"));
        j.put("logo", tenant == null ? "" : tenant.getString("logo"));
        j.put("indexMenu", s.state.getJSONArray("indexMenu").toJSONString());
        return j;
    }

    static JSONObject empInfo(JSONObject emp) {
        JSONObject j = new JSONObject(true);
        for (String k : new String[]{"empid", "empName", "orgName", "companyName", "postName", "email", "workno", "photoUrl"}) {
            j.put(k, emp.get(k));
        }
        return j;
    }

    private static JSONObject byMobileOrEmail(StandInServer s, String value) {
        JSONObject emp = s.find("employees", "mobNum", value);
        return emp != null ? emp : s.find("employees", "email", value);
    }

    private static JSONObject registerCode(StandInServer s, String mobile, String corpCode) {
        if (corpCode != null && s.find("tenants", "corpCode", corpCode) == null) {
            return fail("企业代码不存在");
        }
        if (byMobileOrEmail(s, mobile) != null) {
            return fail("该手机号已注册");
        }
        s.sendCode(mobile);
        return ok("");
    }

    private static JSONObject register(StandInServer s, String corpCode, StandInServer.Req r) {
        JSONObject tenant = corpCode == null ? null : s.find("tenants", "corpCode", corpCode);
        if (corpCode != null && tenant == null) {
            return fail("企业代码不存在");
        }
        if (!s.checkCode(r.p("mobNum"), r.p("checkNo"))) {
            return fail("验证码错误");
        }
        if (s.find("employees", "account", r.p("mobNum")) != null) {
            return fail("该手机号已注册");
        }
        JSONObject emp = new JSONObject(true);
        emp.put("account", r.p("mobNum"));
        emp.put("password", r.p("passwd"));
        emp.put("mobNum", r.p("mobNum"));
        emp.put("empid", s.nextId());
        emp.put("empName", r.p("mobNum"));
        emp.put("tenantId", tenant == null ? null : tenant.getString("tenantId"));
        emp.put("companyName", tenant == null ? "" : tenant.getString("tenantName"));
        s.list("employees").add(emp);
        return ok("");
    }

    private static JSONObject sendToNewMobile(StandInServer s, String mobile) {
        if (s.find("employees", "mobNum", mobile) != null) {
            return fail("该手机号已绑定其他账号");
        }
        s.sendCode(mobile);
        return ok("验证码已发送");
    }

    private static JSONObject bindMobile(StandInServer s, StandInServer.Req r) {
        if (r.user == null) {
            return fail(-9, "登录过期");
        }
        if (!s.checkCode(r.p("mobile"), r.p("smsCode"))) {
            return fail("验证码错误");
        }
        r.user.put("mobNum", r.p("mobile"));
        return ok("");
    }
}
