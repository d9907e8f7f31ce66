// Stand-in backend, part of StandInServer: what the home screen loads (resource list, counters, leave balances, version).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static stubserver.StandInServer.fail;
import static stubserver.StandInServer.ok;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(final StandInServer s) {
        s.route("mobile/home/resList", r -> {
            JSONObject j = new JSONObject(true);
            j.put("status", 1);
            j.put("list", s.list("resList").toJSONString());
            return j;
        });
        s.route("mobileV18/getHolidayWorkTimeInfo2", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            String empid = r.user.getString("empid");
            JSONArray items = new JSONArray();
            items.add(counter("本月打卡", count(s, "signRecords", empid), "次"));
            items.add(counter("请假申请", count(s, "leaves", empid), "条"));
            items.add(counter("加班申请", count(s, "overtimes", empid), "条"));
            return ok(items);
        });
        s.route("mobileV16/getAllRemainDays", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            JSONArray mine = new JSONArray();
            for (Object o : s.list("quotas")) {
                if (r.user.getString("empid").equals(((JSONObject) o).getString("empid"))) {
                    mine.add(o);
                }
            }
            return ok(mine);
        });
        s.route("mobileV16/getAdjustQuotaList", r -> {
            JSONArray found = new JSONArray();
            for (Object o : s.list("adjustQuotas")) {
                if (String.valueOf(r.p("quotaId")).equals(((JSONObject) o).getString("quotaId"))) {
                    found.add(o);
                }
            }
            return ok(found);
        });
        s.route("mobileV16/getUpdMsg", r -> fail(1, "已是最新版本"));
    }

    private static JSONObject counter(String label, int count, String unit) {
        JSONObject j = new JSONObject(true);
        j.put("label", label);
        j.put("count", count);
        j.put("unit", unit);
        return j;
    }

    static int count(StandInServer s, String list, String empid) {
        int n = 0;
        for (Object o : s.list(list)) {
            if (empid.equals(((JSONObject) o).getString("empid"))) {
                n++;
            }
        }
        return n;
    }
}
