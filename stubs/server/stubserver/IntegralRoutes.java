// Stand-in backend, part of StandInServer: points (积分) and red envelopes — balances and levels per employee and per
// points origin (a department's pool), records, banners, policy and sign-up tasks, giving points, envelopes and picks.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import static stubserver.StandInServer.fail;
import static stubserver.StandInServer.ok;

final class IntegralRoutes {

    private static final Random RANDOM = new Random();
    private static final long DAY = 86400;

    private IntegralRoutes() {
    }

    private interface UserRoute {
        Object handle(StandInServer.Req r, JSONObject me) throws Exception;
    }

    /** 积分接口都要求已登录 */
    private static void on(StandInServer s, String path, UserRoute route) {
        s.route("mobileIntegral/" + path, r -> r.user == null ? fail(-9, "登录过期") : route.handle(r, r.user));
    }

    static void register(final StandInServer s) {
        // 积分记录：owner 为员工 empid，或 "o" + 组织 id（部门积分池）；种子里的时间以几天前给出
        for (Object o : s.list("integralRecords")) {
            JSONObject rec = (JSONObject) o;
            if (rec.containsKey("daysAgo")) {
                rec.put("c_time", now() - rec.getLongValue("daysAgo") * DAY);
                rec.remove("daysAgo");
            }
            rec.put("id", s.nextId());
        }

        // ---------- 积分、等级、积分组织、记录 ----------
        on(s, "getOriginList", (r, me) -> {
            JSONArray out = new JSONArray();
            for (Object o : s.list("integralOrigins")) {
                JSONObject g = (JSONObject) o;
                if (g.getJSONArray("managers").contains(me.getString("empid"))) {
                    out.add(obj("orgid", g.getString("orgid"), "shortname", g.getString("shortname")));
                }
            }
            return ok(out);
        });
        // userId 为空时是本人的积分，否则是该积分组织的积分（应用把组织 id 放在 userId）
        on(s, "getIntegralCount", (r, me) -> {
            String owner = account(s, r.p("userId"), me);
            if (owner == null) {
                return fail("无权查看该组织的积分");
            }
            long balance = balance(s, owner);
            JSONObject level = null;
            long next = -1;
            for (Object o : s.list("integralLevels")) {
                JSONObject l = (JSONObject) o;
                if (balance >= l.getLongValue("min")) {
                    level = l;
                } else if (next < 0) {
                    next = l.getLongValue("min");
                }
            }
            long min = level.getLongValue("min");
            JSONObject info = obj("level_name", level.getString("name"),
                    "level_progress", next < 0 ? 100 : (int) ((balance - min) * 100 / (next - min)));
            return ok(obj("integral", balance, "user_info", info));
        });
        on(s, "queryIntegralList", (r, me) -> ok(records(s, me.getString("empid"), r)));
        on(s, "queryOriginIntegralList", (r, me) -> {
            String owner = account(s, r.p("originId"), me);
            return owner == null || r.p("originId") == null ? fail("无权查看该组织的积分") : ok(records(s, owner, r));
        });
        // 收到的(status 1)/发出的(status 2)积分：应用把年份放在 type、月份放在 userId
        on(s, "queryRedList", (r, me) -> {
            JSONArray out = new JSONArray();
            for (JSONObject rec : red(s, me, r.p("type"), r.p("userId"), r.i("status", 1))) {
                JSONObject j = date(rec, obj("name", rec.getString("peerName") != null ? rec.getString("peerName") : name(s, rec.getString("peer")),
                        "photo_url", photo(s, rec.getString("peer")), "note", rec.getString("note"), "integral", rec.getIntValue("integral")));
                out.add(j);
            }
            return ok(page(out, r.i("pageNum", 1), r.i("pageSize", 20)));
        });
        // 收发合计：年份在 userId、月份在 receiver、收/发在 subType
        on(s, "getTotalRedHat", (r, me) -> {
            List<JSONObject> recs = red(s, me, r.p("userId"), r.p("receiver"), r.i("subType", 1));
            long total = 0;
            for (JSONObject rec : recs) {
                total += rec.getLongValue("integral");
            }
            return ok(obj("total_integral", total, "total_numer", recs.size()));
        });
        // 横幅与规则页的地址：种子里的页面路径放在本企业服务地址下
        on(s, "getBannerList", (r, me) -> {
            String base = s.tenantUrl(me.getString("tenantId"));
            JSONObject b = s.state.getJSONObject("integralBanners");
            JSONArray advers = new JSONArray();
            for (Object o : b.getJSONArray("advers")) {
                advers.add(obj("img_url", ((JSONObject) o).getString("img_url"), "access_url", base + ((JSONObject) o).getString("access_url")));
            }
            return ok(obj("main", base + b.getString("main"), "advers", advers));
        });
        s.route("html/integral/*", r -> {
            JSONObject page = s.state.getJSONObject("integralPages").getJSONObject(r.p("_tail"));
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + (page == null ? "页面不存在" : page.getString("title"))
                    + "</title></head><body>" + (page == null ? "<p>页面不存在</p>" : "<h3>" + page.getString("title") + "</h3>" + page.getString("content")) + "</body></html>";
        });

        // ---------- 赠送积分 ----------
        // 应用的字段：taskId 为发放的积分组织（空为个人）、userId 为留言、remark 为方式（1 按组织，2 按人员）、
        // receiver 为逗号分隔的组织或员工 id、subType 为每个接收方的积分
        on(s, "sendRedHat", (r, me) -> {
            String from = account(s, r.p("taskId"), me);
            boolean toOrg = "1".equals(r.p("remark"));
            int each = r.i("subType", 0);
            if (from == null) {
                return fail("无权发放该组织的积分");
            }
            if (each <= 0) {
                return fail("请输入积分数量");
            }
            List<String> to = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (String id : String.valueOf(r.p("receiver")).split(",")) {
                JSONObject target = s.find(toOrg ? "orgs" : "employees", toOrg ? "orgid" : "empid", id.trim());
                if (target != null && target.getString("tenantId").equals(me.getString("tenantId")) && !to.contains(id.trim())) {
                    to.add(id.trim());
                    names.add(target.getString(toOrg ? "orgname" : "empName"));
                }
            }
            if (to.isEmpty()) {
                return fail(toOrg ? "请选择组织" : "请选择人员");
            }
            long total = (long) each * to.size();
            if (total > balance(s, from)) {
                return fail("积分超出可发放额度");
            }
            String note = empty(r.p("userId")) ? "赠送积分" : r.p("userId");
            String sender = from.startsWith("o") ? s.find("integralOrigins", "orgid", from.substring(1)).getString("shortname") : me.getString("empName");
            for (String id : to) {
                record(s, toOrg ? "o" + id : id, "receive", "1", each, note, me.getString("empid"), sender);
            }
            record(s, from, "give", "2", total, note, to.size() == 1 && !toOrg ? to.get(0) : null, String.join("、", names));
            return ok(obj("send_integral", total, "surplus_integral", balance(s, from)));
        });

        // ---------- 红包 ----------
        // 群红包：count 为总积分、total 为红包个数、type 1 普通（每个相同）2 拼手气（随机）
        on(s, "sendRedEvp", (r, me) -> {
            JSONObject g = s.find("groups", "groupId", r.p("groupId"));
            int points = r.i("count", 0);
            int shares = r.i("total", 0);
            if (g == null || !g.getJSONArray("members").contains(me.getString("empid"))) {
                return fail("获取群信息失败");
            }
            if (points <= 0 || shares <= 0) {
                return fail(points <= 0 ? "请输入积分数量" : "请输入红包个数");
            }
            if (shares > g.getJSONArray("members").size()) {
                return fail("红包个数不能超过群人数");
            }
            if (points < shares) {
                return fail("每个红包至少1积分");
            }
            return sendEnvelope(s, me, g.getString("groupId"), null, points, shares, "2".equals(r.p("type")), r.p("remark"), g.getString("groupName"));
        });
        // 个人红包：应用把收红包的员工 id 放在 count、积分放在 total、留言放在 userId
        on(s, "sendPersonRedEvp", (r, me) -> {
            JSONObject to = s.find("employees", "empid", r.p("count"));
            if (to == null || !to.getString("tenantId").equals(me.getString("tenantId"))) {
                return fail("获取发送对象信息失败");
            }
            if (r.i("total", 0) <= 0) {
                return fail("请输入积分数量");
            }
            return sendEnvelope(s, me, null, to.getString("empid"), r.i("total", 0), 1, false, r.p("userId"), to.getString("empName"));
        });
        // 群红包状态 rob_type：0 可抢、1 已抢光、2 已过期、3 我已领过
        on(s, "getRedEvpStatus", (r, me) -> {
            JSONObject env = envelope(s, r);
            if (env == null) {
                return fail("红包不存在");
            }
            int rob = pickOf(env, me) != null ? 3 : left(env) == 0 ? 1 : expired(env) ? 2 : 0;
            return ok(obj("rob_type", rob));
        });
        // 个人红包状态 rob_type：1 待领取、2 已领取、3 已过期
        on(s, "getUserRedEvpStatus", (r, me) -> {
            JSONObject env = envelope(s, r);
            if (env == null) {
                return fail("红包不存在");
            }
            return ok(obj("rob_type", left(env) == 0 ? 2 : expired(env) ? 3 : 1));
        });
        on(s, "pickRedEvp", (r, me) -> {
            JSONObject env = envelope(s, r);
            JSONObject g = env == null ? null : s.find("groups", "groupId", env.getString("groupId"));
            if (g == null || !g.getJSONArray("members").contains(me.getString("empid"))) {
                return fail(-2, "你不在该红包所在的群中");
            }
            String why = pickOf(env, me) != null ? "你已领过该红包" : left(env) == 0 ? "红包已被抢光" : expired(env) ? "红包已过期" : null;
            return why != null ? fail(-2, why) : ok(obj("integral", pick(s, env, me)));
        });
        // 领个人红包：应用把红包 id 放在 userId
        on(s, "receivedRedHat", (r, me) -> {
            JSONObject env = envelope(s, r);
            if (env == null || !me.getString("empid").equals(env.getString("receiver"))) {
                return fail(-2, "该红包不是发给你的");
            }
            String why = left(env) == 0 ? "红包已领取" : expired(env) ? "红包已过期" : null;
            return why != null ? fail(-2, why) : ok(obj("integral", pick(s, env, me)));
        });
        on(s, "getGroupRedEvpPickDetail", (r, me) -> detail(s, envelope(s, r)));
        on(s, "getUserRedEvpPickDetail", (r, me) -> detail(s, envelope(s, r)));

        // ---------- 政策积分任务 ----------
        on(s, "getIntegralTaskType", (r, me) -> {
            List<String> types = new ArrayList<>();
            for (Object o : s.list("integralTaskTypes")) {
                types.add(((JSONObject) o).getString("type"));
            }
            return ok(obj("taks_type", String.join(",", types)));
        });
        // 某类任务（1 点赞、2 分享、3 阅读）的说明；奖励范围取该类政策任务的奖励
        on(s, "getIntegralTaskDetail", (r, me) -> {
            JSONObject t = s.find("integralTaskTypes", "type", r.p("taskId"));
            if (t == null) {
                return fail("任务不存在");
            }
            int min = Integer.MAX_VALUE;
            int max = 0;
            for (Object o : s.list("policyTasks")) {
                JSONObject p = (JSONObject) o;
                if (p.getString("task_type").equals(t.getString("type"))) {
                    min = Math.min(min, p.getIntValue("reward"));
                    max = Math.max(max, p.getIntValue("reward"));
                }
            }
            return ok(obj("min_reward", Math.min(min, max), "max_reward", max, "start_time", t.getString("start_time"),
                    "end_time", t.getString("end_time"), "host", t.getString("host"), "note", t.getString("note")));
        });
        on(s, "getPolicyIntegralTask", (r, me) -> {
            JSONArray out = new JSONArray();
            for (Object o : s.list("policyTasks")) {
                JSONObject p = (JSONObject) o;
                if (p.getJSONArray("policyIds").contains(r.p("policyId"))) {
                    out.add(obj("task_id", p.getIntValue("task_id"), "task_type", p.getString("task_type"), "name_", p.getString("name_"),
                            "reward", p.getIntValue("reward"), "can_use", !claimed(s, p.getString("task_id"), r.p("policyId"), me)));
                }
            }
            return ok(out);
        });
        // 领取政策任务积分：应用把任务 id 放在 userId
        on(s, "getPolicyIntegral", (r, me) -> {
            JSONObject p = s.find("policyTasks", "task_id", r.p("userId"));
            String policyId = r.p("policyId");
            if (p == null || !p.getJSONArray("policyIds").contains(policyId)) {
                return fail("该政策没有此积分任务");
            }
            if (claimed(s, p.getString("task_id"), policyId, me)) {
                return fail("已领取过该任务的积分");
            }
            s.list("policyClaims").add(obj("task_id", p.getString("task_id"), "policyId", policyId, "empid", me.getString("empid")));
            JSONObject policy = s.find("policies", "policyId", policyId);
            record(s, me.getString("empid"), "task", "1", p.getIntValue("reward"),
                    p.getString("name_") + (policy == null ? "" : "：" + policy.getString("policyName")), null, null);
            return ok(obj("integral", p.getIntValue("reward")));
        });

        // ---------- 报名任务 ----------
        // 置顶：进行中的任务按热度取前三；is_policy 表示还有可领积分的政策任务
        on(s, "getIntegralTopTask", (r, me) -> {
            boolean policy = false;
            for (Object o : s.list("policyTasks")) {
                for (Object id : ((JSONObject) o).getJSONArray("policyIds")) {
                    policy |= !claimed(s, ((JSONObject) o).getString("task_id"), id.toString(), me);
                }
            }
            List<JSONObject> tasks = new ArrayList<>();
            for (Object o : s.list("signTasks")) {
                if (state((JSONObject) o) == 2) {
                    tasks.add(signTask((JSONObject) o, me));
                }
            }
            tasks.sort((a, b) -> b.getIntValue("hot_level") - a.getIntValue("hot_level"));
            return ok(obj("is_policy", policy, "sign_ups", new JSONArray(new ArrayList<Object>(tasks.subList(0, Math.min(3, tasks.size()))))));
        });
        // 任务列表：应用把状态筛选（1 未开始、2 进行中、3 已结束，空为全部）放在 userId
        on(s, "getSignUpList", (r, me) -> {
            JSONArray out = new JSONArray();
            for (Object o : s.list("signTasks")) {
                if (empty(r.p("userId")) || state((JSONObject) o) == r.i("userId", 0)) {
                    out.add(signTask((JSONObject) o, me));
                }
            }
            return ok(page(out, r.i("pageIndex", 1), r.i("pageSize", 20)));
        });
        on(s, "getIntegralSignTaskDetail", (r, me) -> {
            JSONObject t = s.find("signTasks", "task_id", r.p("taskId"));
            if (t == null) {
                return fail("任务不存在");
            }
            if (!t.getJSONArray("views").contains(me.getString("empid"))) {
                t.getJSONArray("views").add(me.getString("empid"));
            }
            return ok(obj("note", t.getString("note"), "view_num", t.getJSONArray("views").size(),
                    "thumbs_num", t.getJSONArray("thumbs").size(), "is_thumb", t.getJSONArray("thumbs").contains(me.getString("empid"))));
        });
        on(s, "getSignTaskRewardList", (r, me) -> {
            JSONObject t = s.find("signTasks", "task_id", r.p("taskId"));
            if (t == null) {
                return fail("任务不存在");
            }
            JSONArray out = new JSONArray();
            for (Object o : t.getJSONArray("rewards")) {
                JSONObject w = (JSONObject) o;
                JSONObject e = s.find("employees", "empid", w.getString("emp_id"));
                out.add(obj("emp_id", w.getIntValue("emp_id"), "name", e.getString("empName"), "photo_url", e.getString("photoUrl"),
                        "department", e.getString("orgName"), "opt_type", t.getString("opt_type"), "reward_integral", w.getIntValue("reward_integral")));
            }
            return ok(out);
        });
        // 报名/取消报名：type 1 成功，0 失败并给出原因
        on(s, "signIntegralTask", (r, me) -> {
            JSONObject t = s.find("signTasks", "task_id", r.p("taskId"));
            if (t == null) {
                return fail("任务不存在");
            }
            boolean up = "true".equals(r.p("signUp"));
            JSONArray members = t.getJSONArray("members");
            boolean joined = members.contains(me.getString("empid"));
            int limit = t.getIntValue("participate_number");
            String why = state(t) == 1 ? "任务尚未开始" : state(t) == 3 ? "任务已结束" : up && joined ? "您已报名该任务"
                    : !up && !joined ? "您尚未报名该任务" : up && limit != -1 && members.size() >= limit ? "报名人数已满" : null;
            if (why == null && up) {
                members.add(me.getString("empid"));
            } else if (why == null) {
                members.remove(me.getString("empid"));
            }
            return ok(obj("type", why == null ? 1 : 0, "message", why));
        });
        on(s, "pointIntegralSignTask", (r, me) -> {
            JSONObject t = s.find("signTasks", "task_id", r.p("taskId"));
            if (t == null) {
                return fail("任务不存在");
            }
            JSONArray thumbs = t.getJSONArray("thumbs");
            thumbs.remove(me.getString("empid"));
            if ("true".equals(r.p("point"))) {
                thumbs.add(me.getString("empid"));
            }
            return ok(String.valueOf(thumbs.size()));
        });
        // 沾喜气：获奖者的奖励带一个小积分池，其他人各抢一份。vacationId 为任务、pointId 为获奖者
        on(s, "getSignTaskStatus", (r, me) -> {
            JSONObject t = s.find("signTasks", "task_id", r.p("vacationId"));
            JSONObject w = t == null ? null : winner(t, r.p("pointId"));
            return w == null ? fail("任务不存在") : ok(obj("state", grabState(t, w, me)));
        });
        on(s, "grabTaskIntegral", (r, me) -> {
            JSONObject t = s.find("signTasks", "task_id", r.p("taskId"));
            JSONObject w = t == null ? null : winner(t, r.p("userId"));
            if (w == null) {
                return fail("任务不存在");
            }
            int st = grabState(t, w, me);
            if (st != 1) {
                return fail(st == 2 ? "积分已被抢完" : st == 3 ? "不能抢该积分" : "任务尚未结束");
            }
            JSONObject luck = w.getJSONObject("luck");
            JSONArray grabs = w.getJSONArray("grabs");
            int got = 0;
            for (Object o : grabs) {
                got += ((JSONObject) o).getIntValue("integral");
            }
            int amount = share(luck.getIntValue("total") - got, luck.getIntValue("count") - grabs.size(), true);
            grabs.add(obj("empid", me.getString("empid"), "integral", amount));
            String winnerName = s.find("employees", "empid", w.getString("emp_id")).getString("empName");
            record(s, me.getString("empid"), "task", "1", amount, "抢到" + winnerName + "的任务积分", w.getString("emp_id"), null);
            return ok(obj("integral_num", amount));
        });
    }

    // ---------- 账户与记录 ----------

    /** 账户：originId 为空时是本人，否则须是本人管理的积分组织 */
    private static String account(StandInServer s, String originId, JSONObject me) {
        if (empty(originId)) {
            return me.getString("empid");
        }
        JSONObject g = s.find("integralOrigins", "orgid", originId);
        return g != null && g.getJSONArray("managers").contains(me.getString("empid")) ? "o" + originId : null;
    }

    private static long balance(StandInServer s, String owner) {
        long sum = 0;
        for (JSONObject rec : of(s, owner)) {
            sum += ("2".equals(rec.getString("opt")) ? -1 : 1) * rec.getLongValue("integral");
        }
        return sum;
    }

    /** 某账户的记录，新的在前 */
    private static List<JSONObject> of(StandInServer s, String owner) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.list("integralRecords")) {
            if (owner.equals(((JSONObject) o).getString("owner"))) {
                out.add((JSONObject) o);
            }
        }
        out.sort((a, b) -> a.getLongValue("c_time") != b.getLongValue("c_time") ? Long.compare(b.getLongValue("c_time"), a.getLongValue("c_time"))
                : b.getIntValue("id") - a.getIntValue("id"));
        return out;
    }

    private static void record(StandInServer s, String owner, String kind, String opt, long integral, String note, String peer, String peerName) {
        s.list("integralRecords").add(obj("id", s.nextId(), "owner", owner, "kind", kind, "opt", opt, "integral", integral,
                "note", note, "peer", peer, "peerName", peerName, "c_time", now()));
    }

    /** 积分明细一页；type 给出时只取该收支方向（1 收入，2 支出） */
    private static JSONArray records(StandInServer s, String owner, StandInServer.Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject rec : of(s, owner)) {
            if (empty(r.p("type")) || r.p("type").equals(rec.getString("opt"))) {
                out.add(date(rec, obj("note", rec.getString("note"), "opt", rec.getString("opt"), "integral", rec.getIntValue("integral"))));
            }
        }
        return page(out, r.i("pageNum", 1), r.i("pageSize", 20));
    }

    /** 本人收到（status 1）或发出（status 2）的积分，按年、月（为空则不限）筛选 */
    private static List<JSONObject> red(StandInServer s, JSONObject me, String year, String month, int status) {
        List<JSONObject> out = new ArrayList<>();
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(CalendarRoutes.ZONE));
        for (JSONObject rec : of(s, me.getString("empid"))) {
            c.setTimeInMillis(rec.getLongValue("c_time") * 1000L);
            if (rec.getString("kind").equals(status == 2 ? "give" : "receive")
                    && (empty(year) || Integer.parseInt(year) == c.get(Calendar.YEAR))
                    && (empty(month) || Integer.parseInt(month) == c.get(Calendar.MONTH) + 1)) {
                out.add(rec);
            }
        }
        return out;
    }

    /** 给列表项加上时间字段 c_time、year_、month_、day_ */
    private static JSONObject date(JSONObject rec, JSONObject view) {
        long t = rec.getLongValue("c_time");
        Date d = new Date(t * 1000L);
        view.put("c_time", t);
        view.put("year_", ApplyRoutes.format("yyyy").format(d));
        view.put("month_", ApplyRoutes.format("MM").format(d));
        view.put("day_", ApplyRoutes.format("dd").format(d));
        return view;
    }

    // ---------- 红包 ----------

    private static JSONObject sendEnvelope(StandInServer s, JSONObject me, String groupId, String receiver, int points, int shares,
                                           boolean random, String remark, String toName) {
        if (points > balance(s, me.getString("empid"))) {
            return fail("积分超出可发放额度");
        }
        JSONObject env = obj("r_p_order_id", "RP" + s.nextId(), "sender", me.getString("empid"), "groupId", groupId, "receiver", receiver,
                "points", points, "shares", shares, "random", random, "remark", remark, "picks", new JSONArray(), "c_time", now());
        s.list("redEnvelopes").add(env);
        record(s, me.getString("empid"), "give", "2", points, empty(remark) ? "积分红包" : remark, receiver, toName);
        return ok(obj("send_integral", points, "surplus_integral", balance(s, me.getString("empid")), "r_p_order_id", env.getString("r_p_order_id")));
    }

    /** 红包 id 在 redEvpId 或 userId 里（应用的几个调用把两者对调了） */
    private static JSONObject envelope(StandInServer s, StandInServer.Req r) {
        JSONObject env = s.find("redEnvelopes", "r_p_order_id", r.p("redEvpId"));
        return env != null ? env : s.find("redEnvelopes", "r_p_order_id", r.p("userId"));
    }

    private static int left(JSONObject env) {
        return env.getIntValue("shares") - env.getJSONArray("picks").size();
    }

    private static boolean expired(JSONObject env) {
        return now() - env.getLongValue("c_time") > DAY;
    }

    private static JSONObject pickOf(JSONObject env, JSONObject me) {
        for (Object o : env.getJSONArray("picks")) {
            if (me.getString("empid").equals(((JSONObject) o).getString("empid"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** 取一份：拼手气随机，普通红包平分；最后一份取余下的全部 */
    private static int pick(StandInServer s, JSONObject env, JSONObject me) {
        int got = 0;
        for (Object o : env.getJSONArray("picks")) {
            got += ((JSONObject) o).getIntValue("integral");
        }
        int amount = share(env.getIntValue("points") - got, left(env), env.getBooleanValue("random"));
        env.getJSONArray("picks").add(obj("empid", me.getString("empid"), "integral", amount, "c_time", now()));
        String sender = s.find("employees", "empid", env.getString("sender")).getString("empName");
        record(s, me.getString("empid"), "receive", "1", amount, sender + "的积分红包", env.getString("sender"), null);
        return amount;
    }

    /** 剩余 rest 积分分给 count 份中的一份：每份至少 1，随机时不超过平均数的两倍 */
    private static int share(int rest, int count, boolean random) {
        if (count <= 1) {
            return rest;
        }
        if (!random) {
            return rest / count;
        }
        int max = Math.max(1, Math.min(rest - (count - 1), 2 * rest / count));
        return 1 + RANDOM.nextInt(max);
    }

    private static JSONObject detail(StandInServer s, JSONObject env) {
        if (env == null) {
            return fail("红包不存在");
        }
        JSONObject sender = s.find("employees", "empid", env.getString("sender"));
        JSONArray list = new JSONArray();
        long last = env.getLongValue("c_time");
        for (Object o : env.getJSONArray("picks")) {
            JSONObject p = (JSONObject) o;
            JSONObject e = s.find("employees", "empid", p.getString("empid"));
            list.add(obj("name", e.getString("empName"), "photo_url", e.getString("photoUrl"), "c_time", p.getLongValue("c_time"),
                    "integral", p.getIntValue("integral")));
            last = p.getLongValue("c_time");
        }
        JSONObject info = obj("name", sender.getString("empName"), "note", empty(env.getString("remark")) ? "恭喜发财，大吉大利" : env.getString("remark"),
                "photo_url", sender.getString("photoUrl"), "number", env.getIntValue("shares"), "send_number", list.size(),
                "hours", left(env) == 0 ? Math.max(1, last - env.getLongValue("c_time")) : 0);
        return ok(obj("info", info, "red_list", list));
    }

    // ---------- 任务 ----------

    private static boolean claimed(StandInServer s, String taskId, String policyId, JSONObject me) {
        for (Object o : s.list("policyClaims")) {
            JSONObject c = (JSONObject) o;
            if (taskId.equals(c.getString("task_id")) && String.valueOf(policyId).equals(c.getString("policyId"))
                    && me.getString("empid").equals(c.getString("empid"))) {
                return true;
            }
        }
        return false;
    }

    /** 任务状态：1 未开始、2 进行中、3 已结束（按今天的日期） */
    private static int state(JSONObject t) {
        String today = ApplyRoutes.format("yyyy-MM-dd").format(new Date());
        return today.compareTo(t.getString("start_time")) < 0 ? 1 : today.compareTo(t.getString("end_time")) > 0 ? 3 : 2;
    }

    private static JSONObject signTask(JSONObject t, JSONObject me) {
        JSONObject j = obj("task_id", t.getIntValue("task_id"), "icon_url", t.getString("icon_url"), "name_", t.getString("name_"),
                "opt_type", t.getString("opt_type"), "reward", t.getIntValue("reward"), "start_time", t.getString("start_time"),
                "end_time", t.getString("end_time"), "push_time", t.getString("push_time"), "task_state", state(t));
        j.put("is_joined", t.getJSONArray("members").contains(me.getString("empid")));
        j.put("hot_level", t.getIntValue("hot_level"));
        j.put("sign_up_number", t.getJSONArray("members").size());
        j.put("participate_number", t.getIntValue("participate_number"));
        return j;
    }

    private static JSONObject winner(JSONObject t, String empid) {
        for (Object o : t.getJSONArray("rewards")) {
            if (((JSONObject) o).getString("emp_id").equals(empid)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** 抢积分状态：1 可以抢、2 已被抢完、3 不能抢（获奖者本人或已抢过）、4 时间不符（任务未结束） */
    private static int grabState(JSONObject t, JSONObject w, JSONObject me) {
        if (state(t) != 3) {
            return 4;
        }
        boolean grabbed = w.getString("emp_id").equals(me.getString("empid"));
        for (Object o : w.getJSONArray("grabs")) {
            grabbed |= me.getString("empid").equals(((JSONObject) o).getString("empid"));
        }
        return grabbed ? 3 : w.getJSONArray("grabs").size() >= w.getJSONObject("luck").getIntValue("count") ? 2 : 1;
    }

    // ---------- 小工具 ----------

    private static JSONArray page(JSONArray all, int pageNum, int pageSize) {
        int from = Math.max(0, (pageNum - 1) * pageSize);
        return new JSONArray(new ArrayList<Object>(all.subList(Math.min(from, all.size()), Math.min(from + pageSize, all.size()))));
    }

    private static String name(StandInServer s, String empid) {
        JSONObject e = s.find("employees", "empid", empid);
        return e == null ? null : e.getString("empName");
    }

    private static String photo(StandInServer s, String empid) {
        JSONObject e = s.find("employees", "empid", empid);
        return e == null ? null : e.getString("photoUrl");
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            j.put((String) kv[i], kv[i + 1]);
        }
        return j;
    }
}
