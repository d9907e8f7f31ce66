// Stand-in backend, part of StandInServer: company policies (list, read, like, collect, who liked) and payslips.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StandInServer.fail;
import static stubserver.StandInServer.ok;

/**
 * The policy type list is added under PolicyType in the shared dicts, so the person dictionary
 * route can answer it. Reads, likes and collects are separate lists of policyId and empid pairs.
 * mark adds or removes the current user's pair. view copies the policy and adds the user's flags
 * along with the like and read counts. Search filters by keyword, by type, and by an id cursor,
 * where isUp keeps ids below the cursor and otherwise ids above it. It then sorts by id descending
 * and cuts the result to limit, which defaults to 20. Payslips are stored per empid. The summary
 * keeps slips whose period string falls between the bounds by string comparison. sum then adds
 * amounts by item name with BigDecimal and recurses into both child item lists.
 */
final class PolicyRoutes {

    private PolicyRoutes() {
    }

    static void register(final StandInServer s) {
        // 政策类别字典并入通用字典（由 mobile/getParmDictByTypeCode 答复）
        JSONObject dicts = s.state.getJSONObject("dicts");
        if (dicts == null) {
            dicts = new JSONObject();
            s.state.put("dicts", dicts);
        }
        dicts.put("PolicyType", s.list("policyTypes"));

        // 搜索政策：关键字、收藏、类别；pkId 为游标，isUp 时取游标之后（更早）的一页，否则取比游标新的
        s.route("mobileV16/searchCorpPolicy", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            String key = r.p("summaryName");
            boolean up = "true".equals(r.p("isUp"));
            int cursor = r.i("pkId", 0);
            int type = r.i("policyType", -1);
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : s.list("policies")) {
                JSONObject p = (JSONObject) o;
                int id = p.getIntValue("policyId");
                if (key != null && !key.isEmpty() && !p.getString("policyName").contains(key)
                        && !String.valueOf(p.getString("policySummary")).contains(key)) {
                    continue;
                }
                if (type != -1 && p.getIntValue("policyType") != type) {
                    continue;
                }
                if (cursor > 0 && (up ? id >= cursor : id <= cursor)) {
                    continue;
                }
                rows.add(view(s, p, r.user));
            }
            rows.sort((a, b) -> b.getIntValue("policyId") - a.getIntValue("policyId"));
            return ok(new JSONArray(new ArrayList<Object>(rows.subList(0, Math.min(rows.size(), r.i("limit", 20))))));
        });
        s.route("mobileV16/getPolicyListById/*", r -> {
            JSONObject p = s.find("policies", "policyId", r.p("_tail"));
            return ok(p == null || r.user == null ? "" : view(s, p, r.user));
        });
        s.route("mobileV16/readCorpPolicy", r -> mark(s, r, "policyReads", true));
        s.route("mobileV16/pointLike", r -> mark(s, r, "policyLikes", "true".equals(r.p("isflag"))));
        s.route("mobileV16/collectPolicy", r -> mark(s, r, "policyCollects", "true".equals(r.p("isflag"))));
        s.route("mobileV16/collectPolicyCount", r -> ok(String.valueOf(who(s, "policyCollects", r.p("policyId")).size())));
        s.route("mobileV16/searchReadArrays", r -> {
            int unread = 0;
            for (Object o : s.list("policies")) {
                if (r.user != null && !has(s, "policyReads", ((JSONObject) o).getString("policyId"), r.user)) {
                    unread++;
                }
            }
            return ok(String.valueOf(unread));
        });
        // 点赞人员：posStart 起 count 条
        s.route("mobileV16/getPolicyPointLikeList", r -> {
            JSONArray out = new JSONArray();
            List<String> ids = who(s, "policyLikes", r.p("policyId"));
            int from = r.i("posStart", 0);
            for (int i = from; i < ids.size() && i < from + r.i("count", 15); i++) {
                JSONObject emp = s.find("employees", "empid", ids.get(i));
                JSONObject j = new JSONObject(true);
                j.put("empid", emp.getString("empid"));
                j.put("emp_name", emp.getString("empName"));
                j.put("photo", emp.getString("photoUrl"));
                j.put("department", emp.getString("orgName"));
                j.put("positon", emp.getString("postName"));
                out.add(j);
            }
            return ok(out);
        });

        // 工资单：最近期间、某期间明细（原样返回 rmk）、期间汇总
        s.route("mobileMe/getPeriodList", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            JSONArray out = new JSONArray();
            for (Object o : payslips(s, r.user)) {
                JSONObject p = (JSONObject) o;
                JSONObject j = new JSONObject(true);
                j.put("period", p.getString("period"));
                j.put("period_id", p.getString("period_id"));
                j.put("salary", p.getString("salary"));
                out.add(j);
            }
            return ok(out);
        });
        s.route("mobileMe/getPayroll", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            for (Object o : payslips(s, r.user)) {
                JSONObject p = (JSONObject) o;
                if (p.getString("period").equals(r.p("period")) || p.getString("period_id").equals(r.p("period"))) {
                    JSONObject j = ok(p.getJSONArray("items"));
                    j.put("rmk", p.getString("rmk"));
                    return j;
                }
            }
            return fail("该期间没有工资单");
        });
        // 期间汇总：起止期间内各工资项（及其明细项）的金额按名称相加
        s.route("mobileMe/getSummaryPayBill", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            String from = r.p("beginPeriod");
            String to = r.p("endPeriod");
            JSONArray items = new JSONArray();
            for (Object o : payslips(s, r.user)) {
                JSONObject p = (JSONObject) o;
                String period = p.getString("period");
                if ((from == null || period.compareTo(from) >= 0) && (to == null || period.compareTo(to) <= 0)) {
                    items.addAll(p.getJSONArray("items"));
                }
            }
            return ok(sum(items));
        });
    }

    private static JSONArray sum(JSONArray items) {
        Map<String, JSONObject> byName = new LinkedHashMap<>();
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            JSONObject total = byName.get(item.getString("name"));
            if (total == null) {
                total = new JSONObject(true);
                total.put("name", item.getString("name"));
                byName.put(item.getString("name"), total);
            }
            for (String key : new String[]{"amount", "amountPerson", "amountCompany"}) {
                if (item.containsKey(key)) {
                    total.put(key, new BigDecimal(total.getString(key) == null ? "0" : total.getString(key))
                            .add(new BigDecimal(item.getString(key))).toPlainString());
                }
            }
            for (String key : new String[]{"child_item1", "child_item2"}) {
                if (item.containsKey(key)) {
                    JSONArray children = total.getJSONArray(key) == null ? new JSONArray() : total.getJSONArray(key);
                    children.addAll(item.getJSONArray(key));
                    total.put(key, sum(children));
                }
            }
        }
        return new JSONArray(new ArrayList<Object>(byName.values()));
    }

    private static JSONArray payslips(StandInServer s, JSONObject user) {
        JSONArray a = s.state.getJSONObject("payslips").getJSONArray(user.getString("empid"));
        return a == null ? new JSONArray() : a;
    }

    /** 某政策在当前员工眼中的样子：已读、点赞、收藏与点赞数 */
    private static JSONObject view(StandInServer s, JSONObject p, JSONObject user) {
        JSONObject j = new JSONObject(true);
        j.putAll(p);
        String id = p.getString("policyId");
        j.put("isRead", has(s, "policyReads", id, user));
        j.put("isPointLike", has(s, "policyLikes", id, user));
        j.put("isCollect", has(s, "policyCollects", id, user));
        j.put("pointNum", who(s, "policyLikes", id).size());
        j.put("viewCount", who(s, "policyReads", id).size());
        return j;
    }

    private static JSONObject mark(StandInServer s, StandInServer.Req r, String list, boolean on) {
        if (r.user == null) {
            return fail(-9, "登录过期");
        }
        String id = r.p("policyId");
        if (s.find("policies", "policyId", id) == null) {
            return fail("该内容无法查看");
        }
        boolean had = has(s, list, id, r.user);
        if (on && !had) {
            JSONObject m = new JSONObject();
            m.put("policyId", id);
            m.put("empid", r.user.getString("empid"));
            s.list(list).add(m);
        } else if (!on && had) {
            s.list(list).removeIf(o -> id.equals(((JSONObject) o).getString("policyId"))
                    && r.user.getString("empid").equals(((JSONObject) o).getString("empid")));
        }
        return ok("");
    }

    private static boolean has(StandInServer s, String list, String id, JSONObject user) {
        return who(s, list, id).contains(user.getString("empid"));
    }

    private static List<String> who(StandInServer s, String list, String id) {
        List<String> out = new ArrayList<>();
        for (Object o : s.list(list)) {
            if (((JSONObject) o).getString("policyId").equals(id)) {
                out.add(((JSONObject) o).getString("empid"));
            }
        }
        return out;
    }
}
