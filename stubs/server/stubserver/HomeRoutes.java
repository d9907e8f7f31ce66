// Stand-in backend, part of StandInServer: what the home screen loads (resource list, counters, leave balances), version check
// and the update package it names, avatar upload.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.StandInServer.fail;
import static stubserver.StandInServer.ok;

/**
 * Registers request handlers on the given server, and each handler reads the server's shared state
 * and lists on every call, so counters and balances always reflect the records at that moment. The
 * version check and the package download both read the same appRelease entry, so the URL returned
 * by the check resolves to the generated zip. An avatar upload writes the stored URL onto the
 * session user and onto that user's person record.
 */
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
            items.add(counter("本月打卡", monthPunches(s, empid), "次"));
            items.add(counter("请假申请", monthApplies(s, "leaves", empid), "条"));
            items.add(counter("加班申请", monthApplies(s, "overtimes", empid), "条"));
            return ok(items);
        });
        s.route("mobileV16/getAllRemainDays", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            JSONArray mine = new JSONArray();
            for (Object o : s.list("quotas")) {
                if (r.user.getString("empid").equals(((JSONObject) o).getString("empid"))) {
                    JSONObject q = (JSONObject) ((JSONObject) o).clone();
                    double[] b = balance(s, q);
                    q.put("leftQuotaDay", b[0]);
                    q.put("quotaFreeze", b[1]);
                    q.put("remainDay", b[0] - b[1]);
                    mine.add(q);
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
        // 版本检查：请求的版本不低于已发布版本为最新（status 1），否则 status 2 带下载地址
        s.route("mobileV16/getUpdMsg", r -> {
            JSONObject release = s.state.getJSONObject("appRelease");
            if (compareVersion(r.p("version"), release.getString("version")) >= 0) {
                return ok("");
            }
            JSONObject data = new JSONObject(true);
            data.put("version", release.getString("version"));
            data.put("url", s.baseUrl() + release.getString("path"));
            data.put("ifForce", release.getBooleanValue("ifForce"));
            JSONObject j = fail(2, "发现新版本");
            j.put("data", data);
            return j;
        });
        // 安装包下载：getUpdMsg 给出的地址，包体是生成的 zip（内含版本号）
        s.route("app/*", r -> {
            JSONObject release = s.state.getJSONObject("appRelease");
            if (!("app/" + r.p("_tail")).equals(release.getString("path"))) {
                return fail(404, "not found");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(release.getString("version").getBytes(StandardCharsets.UTF_8));
            }
            return bytes.toByteArray();
        });
        // 上传头像：保存第一张图片，作为当前用户的 photoUrl
        s.route("mobileV16/uploadEmpPhotoFile", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            if (r.files.isEmpty()) {
                return fail("请选择图片");
            }
            String field = r.files.keySet().iterator().next();
            String url = s.storeUpload(r.p(field + ".filename"), r.files.get(field));
            r.user.put("photoUrl", url);
            JSONObject record = s.state.getJSONObject("personRecords").getJSONObject(r.user.getString("empid"));
            if (record != null) {
                record.getJSONObject("employinfo").put("photo", url);
            }
            JSONObject j = ok("");
            j.put("message", "上传成功");
            j.put("url", url);
            return j;
        });
    }

    private static JSONObject counter(String label, int count, String unit) {
        JSONObject j = new JSONObject(true);
        j.put("label", label);
        j.put("count", count);
        j.put("unit", unit);
        return j;
    }

    /** 按点分数字比较版本号，缺的段按 0 */
    static int compareVersion(String a, String b) {
        String[] x = String.valueOf(a).split("\\.");
        String[] y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parse(x[i]) : 0, i < y.length ? parse(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 本月的打卡次数：运行中记下的打卡与种子里的历史打卡（regTime 秒，或 regDateTime 毫秒） */
    private static int monthPunches(StandInServer s, String empid) {
        JSONArray all = new JSONArray();
        all.addAll(s.list("signRecords"));
        JSONObject history = s.state.getJSONObject("attendanceHistory");
        if (history != null) {
            all.addAll(history.getJSONArray("signRecords"));
        }
        YearMonth month = YearMonth.now(CalendarRoutes.ZONE);
        int n = 0;
        for (Object o : all) {
            JSONObject p = (JSONObject) o;
            long t = p.containsKey("regTime") ? p.getLongValue("regTime") : p.getLongValue("regDateTime") / 1000;
            if (empid.equals(p.getString("empid"))
                    && YearMonth.from(Instant.ofEpochSecond(t).atZone(CalendarRoutes.ZONE)).equals(month)) {
                n++;
            }
        }
        return n;
    }

    /** 本月的请假（按开始日期）或加班（按开始时刻，预加班除外）申请数：运行中记下的与种子里的历史记录，已拒绝、已撤销的不计 */
    private static int monthApplies(StandInServer s, String list, String empid) {
        YearMonth month = YearMonth.now(CalendarRoutes.ZONE);
        int n = 0;
        for (JSONObject a : CalendarRoutes.records(s, list)) {
            YearMonth at = a.containsKey("leavetime")
                    ? YearMonth.from(LocalDate.parse(JSON.parseArray(a.getString("leavetime")).getJSONObject(0).getString("starttime").substring(0, 10)))
                    : YearMonth.from(Instant.ofEpochSecond(a.getLongValue("startTime")).atZone(CalendarRoutes.ZONE));
            if (empid.equals(a.getString("empid")) && CalendarRoutes.live(a) && !"66".equals(a.getString("funcType")) && at.equals(month)) {
                n++;
            }
        }
        return n;
    }

    /**
     * 额度的余额，按额度的单位（调休为小时）：剩余配额 = 当前配额 + 调整 - 已用 - 调整已用；审批中的同类请假天数按单位换算后冻结。
     * 返回 {剩余配额, 冻结}，可用余额为两者之差
     */
    static double[] balance(StandInServer s, JSONObject q) {
        double left = q.getDoubleValue("nowQuotaDay") + q.getDoubleValue("adjustDay") - q.getDoubleValue("quotaUsed")
                - q.getDoubleValue("adjustUsed");
        double pending = 0;
        for (Object l : s.list("leaves")) {
            JSONObject leave = (JSONObject) l;
            if (q.getString("empid").equals(leave.getString("empid")) && "ing".equals(leave.getString("status"))
                    && q.getString("holidayName").equals(leave.getString("leaveName"))) {
                pending += leave.getDoubleValue("days");
            }
        }
        return new double[]{left, pending * unitOf(s, q)};
    }

    /** 一天折合额度单位的数量：按小时计的额度（调休）为员工的标准工时，按天计的为 1 */
    static double unitOf(StandInServer s, JSONObject q) {
        return "小时".equals(q.getString("timeUnit")) ? CalendarRoutes.standardHours(s, q.getString("empid")) : 1;
    }
}
