// Stand-in backend, part of StandInServer: work calendar, monthly attendance statistics, the team's daily and
// monthly reports and the hours an attendance appeal may claim, all computed from the punch records, leaves and
// overtime the server holds.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static stubserver.StandInServer.fail;
import static stubserver.StandInServer.ok;

/**
 * 考勤数据来源：打卡记录 signRecords（时间为秒 regTime，或毫秒 regDateTime）、补卡申请 patchSignApplies、
 * 请假 leaves（leavetime 为时段数组）、加班 overtimes（startTime/endTime 秒），以及种子 attendanceHistory
 * 中的历史记录（日期写作"前第几个工作日"，启动时换算为绝对时间，读取时与上述列表合并）。
 * 班次取 signRules 的 workStart/workEnd，缺省为 workSchedule；周末为休息日，workSchedule.holidays 为节假日。
 * 可查看的团队成员为本人负责的组织及其下级组织的员工（ImRoutes.manages）；月度处理申请存入 waMonthApplies。
 */
final class CalendarRoutes {

    /** 服务器所在时区(GMT+8)：日期与钟点都按它读写，与设备时区无关 */
    static final ZoneId ZONE = ZoneId.of("GMT+8");
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final String[] SITUATIONS = {"", "正常", "迟到", "早退", "缺卡", "旷工"};
    private static final String[] SITUATION_KEYS = {"", "normal", "late", "early", "missing", "kg"};
    private static final String[] OVERTIMES = {"", "工作日加班", "休息日加班"};

    private CalendarRoutes() {
    }

    interface EmpRoute {
        Object handle(StandInServer.Req r, JSONObject emp) throws Exception;
    }

    static void register(final StandInServer s) {
        loadHistory(s);
        // ---------- 日历 ----------
        emp(s, "mobileV18/checkIsHaveSeeAuth", "empId", (r, e) -> ok(String.valueOf(e != null)));
        emp(s, "mobileV18/getWorkTimeCalendarByEmpId/*", "empId", (r, e) -> monthEvents(s, e, r.p("_tail"), false));
        emp(s, "mobileV18/getEmpWorkCalendarEventDetails/*", "empId", (r, e) -> monthEvents(s, e, r.p("_tail"), true));
        emp(s, "mobileV18/getEmpWorkTimeByDayAndEmpId/*", "empId", (r, e) -> dayFlow(s, e, r.p("_tail")));
        emp(s, "mobileV18/getEmpWorkTimeByDayAndEmpIdByZegna/*", "empId", (r, e) -> dayFlow(s, e, r.p("_tail")));
        emp(s, "mobileV18/getEmpCheckInResultType/*", "empId", (r, e) -> ok(checkInResult(s, e, LocalDate.parse(r.p("_tail"),
                DateTimeFormatter.BASIC_ISO_DATE))));
        for (String path : new String[]{"mobileV16/getShiftByMonth", "mobileV16/getShiftByMonthByEmpId", "mobile/zegnaWorkTime/getCalendarShiftByMonth"}) {
            emp(s, path, "empId", (r, e) -> {
                JSONArray out = new JSONArray();
                YearMonth ym = YearMonth.parse(r.p("searchMonth"), DateTimeFormatter.ofPattern("yyyyMM"));
                for (int d = 1; d <= ym.lengthOfMonth(); d++) {
                    out.add(shift(s, e, ym.atDay(d)));
                }
                return ok(out);
            });
        }
        for (String path : new String[]{"mobileV16/getShiftByDate", "mobileV16/getShiftByDateByEmpId"}) {
            emp(s, path, "empId", (r, e) -> ok(new JSONArray().fluentAdd(shift(s, e, dayOf(Long.parseLong(r.p("searchDate")))))));
        }
        emp(s, "mobile/dzwa/getEmpAbnormalWorkhour", "-", (r, e) -> ok(abnormalWorkhour(s, e, dayOf(Long.parseLong(r.p("belongDate"))),
                r.p("changeSignInTime"), r.p("changeSignOffTime"))));
        // ---------- 月度统计 ----------
        emp(s, "mobileV18/getAnalysisResult", "empId", (r, e) -> ok(analysis(s, e, dayOf(Long.parseLong(r.p("startDate"))), false)));
        emp(s, "mobileV18/getEmpMonthAnalysisResult", "empId", (r, e) -> ok(analysis(s, e, dayOf(Long.parseLong(r.p("startDate"))), true)));
        emp(s, "mobileV18/getAnalysisDetail", "empId", (r, e) -> ok(analysisDetail(s, e, dayOf(Long.parseLong(r.p("date"))), r.i("type", 0), false)));
        emp(s, "mobileV18/getEmpMonthAnalysisItemDetail", "empId", (r, e) -> ok(analysisDetail(s, e, dayOf(Long.parseLong(r.p("date"))), r.i("type", 0), true)));
        emp(s, "mobile/dzwa/saveWaMonthApply", "-", (r, e) -> {
            int handleType = r.i("handleType", 0);
            if (handleType != 1 && handleType != 2) {
                return fail("请选择处理方式");
            }
            if (waApply(s, e, r.p("month")) != null) {
                return fail("该月已提交处理申请");
            }
            JSONObject a = new JSONObject(true);
            a.put("id", s.nextId());
            a.put("empid", e.getString("empid"));
            a.put("month", r.p("month"));
            a.put("handleType", handleType);
            a.put("status", 1);
            s.list("waMonthApplies").add(a);
            return ok(String.valueOf(a.get("id")));
        });
        // ---------- 团队报表 ----------
        emp(s, "mobile/attendance/report/getDaily", "-", (r, e) -> ok(report(s, e, days(r.p("date"), null))));
        emp(s, "mobile/attendance/report/getMonthly", "-", (r, e) -> ok(report(s, e, days(null, r.p("ym")))));
        emp(s, "mobile/attendance/report/getWorkTimeCalendar", "-", (r, e) -> {
            JSONArray out = new JSONArray();
            for (LocalDate d : days(null, r.p("ym"))) {
                boolean orange = false, blue = false, green = false;
                for (JSONObject m : team(s, e)) {
                    JSONObject day = day(s, m.getString("empid"), d);
                    orange |= day.getBooleanValue("abnormal");
                    blue |= day.getDoubleValue("leaveHours") > 0;
                    green |= day.getDoubleValue("otHours") > 0;
                }
                out.add(dayMarks(d, orange, blue, green));
            }
            return ok(out);
        });
        emp(s, "mobile/attendance/report/getLeaveTypes", "-", (r, e) -> {
            JSONArray out = new JSONArray();
            List<String> seen = new ArrayList<>();
            for (LocalDate d : days(r.p("date"), r.p("ym"))) {
                for (JSONObject m : team(s, e)) {
                    for (JSONObject l : leaves(s, m.getString("empid"), d)) {
                        if (!seen.contains(l.getString("leaveTypeId"))) {
                            seen.add(l.getString("leaveTypeId"));
                            JSONObject t = new JSONObject(true);
                            t.put("leaveTypeId", l.getIntValue("leaveTypeId"));
                            t.put("leaveTypeName", l.getString("leaveName"));
                            out.add(t);
                        }
                    }
                }
            }
            return ok(out);
        });
        String base = "mobile/attendance/report/get";
        for (String period : new String[]{"Daily", "Monthly"}) {
            emp(s, base + period + "WorkSituationListDetail", "-", (r, e) -> detail(s, e, r, "situation"));
            emp(s, base + period + "WorkOvertimeListDetail", "-", (r, e) -> detail(s, e, r, "overtime"));
            emp(s, base + period + "WorkLeaveTimeListDetail", "-", (r, e) -> detail(s, e, r, "leave"));
        }
    }

    /**
     * 需登录的接口；idParam 为员工参数名，未传时为本人。无权查看该员工时 checkIsHaveSeeAuth 得 null（答 false），其余接口答错误
     */
    private static void emp(final StandInServer s, final String path, final String idParam, final EmpRoute route) {
        s.route(path, r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            String id = r.p(idParam);
            JSONObject target = id == null || id.isEmpty() || id.equals(r.user.getString("empid")) ? r.user : null;
            for (JSONObject m : team(s, r.user)) {
                if (m.getString("empid").equals(id)) {
                    target = m;
                }
            }
            if (target == null && !path.endsWith("checkIsHaveSeeAuth")) {
                return fail("无权查看该员工的考勤");
            }
            return route.handle(r, target);
        });
    }

    private static List<JSONObject> team(StandInServer s, JSONObject viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (Object e : s.list("employees")) {
            if (ImRoutes.manages(s, viewer, ((JSONObject) e).getString("empid"))) {
                out.add((JSONObject) e);
            }
        }
        return out;
    }

    // ---------- 历史记录 ----------

    /** 把种子里按"前第几个工作日"写的记录换算成与其他接口写入的记录相同的字段 */
    private static void loadHistory(StandInServer s) {
        JSONObject h = s.state.getJSONObject("attendanceHistory");
        JSONObject starts = new JSONObject();
        for (String empid : h.getJSONObject("start").keySet()) {
            starts.put(empid, workdaysAgo(s, h.getJSONObject("start").getIntValue(empid)).toString());
        }
        s.state.put("attendanceStart", starts);
        for (Object o : h.getJSONArray("signRecords")) {
            JSONObject p = (JSONObject) o;
            LocalDate d = workdaysAgo(s, p.getIntValue("workdaysAgo"));
            p.put("recordId", s.nextId());
            p.put("regTime", d.atTime(LocalTime.parse(p.getString("time"))).atZone(ZONE).toEpochSecond());
            p.put("belongDate", seconds(d));
            p.put("normalDate", d + " " + (p.getIntValue("registerType") == 1 ? start(s, p.getString("empid")) : end(s, p.getString("empid"))));
        }
        for (Object o : h.getJSONArray("leaves")) {
            JSONObject l = (JSONObject) o;
            String d = workdaysAgo(s, l.getIntValue("workdaysAgo")).toString();
            l.put("id", String.valueOf(s.nextId()));
            l.put("leavetime", "[{\"starttime\":\"" + d + "\",\"endtime\":\"" + d + "\",\"shalfday\":\"A\",\"ehalfday\":\"P\"}]");
        }
        for (Object o : h.getJSONArray("overtimes")) {
            JSONObject ot = (JSONObject) o;
            LocalDate d = workdaysAgo(s, ot.getIntValue("workdaysAgo"));
            ot.put("id", String.valueOf(s.nextId()));
            ot.put("startTime", d.atTime(LocalTime.parse(ot.getString("start"))).atZone(ZONE).toEpochSecond());
            ot.put("endTime", d.atTime(LocalTime.parse(ot.getString("end"))).atZone(ZONE).toEpochSecond());
        }
    }

    private static LocalDate workdaysAgo(StandInServer s, int n) {
        LocalDate d = LocalDate.now(ZONE);
        while (n > 0) {
            d = d.minusDays(1);
            n -= dateType(s, d) == 1 ? 1 : 0;
        }
        return d;
    }

    static List<JSONObject> records(StandInServer s, String list) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.state.getJSONObject("attendanceHistory").getJSONArray(list)) {
            out.add((JSONObject) o);
        }
        for (Object o : s.list(list)) {
            out.add((JSONObject) o);
        }
        return out;
    }

    /** 秒或毫秒的时间戳统一为秒 */
    private static long sec(JSONObject o, String... keys) {
        for (String k : keys) {
            if (o.get(k) != null) {
                long v = o.getLongValue(k);
                return v > 100000000000L ? v / 1000 : v;
            }
        }
        return 0;
    }

    // ---------- 班次与每日考勤 ----------

    private static int dateType(StandInServer s, LocalDate d) {
        if (s.state.getJSONObject("workSchedule").getJSONArray("holidays").contains(d.toString())) {
            return 3;
        }
        return d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY ? 2 : 1;
    }

    private static LocalTime start(StandInServer s, String empid) {
        return shiftTime(s, empid, "workStart");
    }

    private static LocalTime end(StandInServer s, String empid) {
        return shiftTime(s, empid, "workEnd");
    }

    private static LocalTime shiftTime(StandInServer s, String empid, String key) {
        JSONObject rule = s.find("signRules", "empid", empid);
        return LocalTime.parse(rule != null && rule.getString(key) != null ? rule.getString(key)
                : s.state.getJSONObject("workSchedule").getString(key));
    }

    private static JSONObject shift(StandInServer s, JSONObject emp, LocalDate d) {
        JSONObject schedule = s.state.getJSONObject("workSchedule");
        int type = dateType(s, d);
        LocalTime st = start(s, emp.getString("empid"));
        LocalTime en = end(s, emp.getString("empid"));
        JSONObject w = new JSONObject(true);
        w.put("workDate", d.format(DateTimeFormatter.BASIC_ISO_DATE));
        w.put("dateType", type);
        w.put("holiday", type == 3);
        w.put("shiftDefName", type == 1 ? schedule.getString("shiftDefName") : "休息");
        w.put("startTime", type == 1 ? st.toSecondOfDay() / 60 : 0);
        w.put("endTime", type == 1 ? en.toSecondOfDay() / 60 : 0);
        w.put("workTotalTime", type == 1 ? (int) (standardHours(s, emp.getString("empid")) * 60) : 0);
        w.put("restTimeDesc", type == 1 ? schedule.getString("restTimeDesc") : "");
        w.put("addr", schedule.getString("addr"));
        w.put("worktimeDetailId", type);
        return w;
    }

    static double standardHours(StandInServer s, String empid) {
        return (end(s, empid).toSecondOfDay() - start(s, empid).toSecondOfDay()) / 3600.0 - 1;
    }

    private static List<JSONObject> punches(StandInServer s, String empid, LocalDate d) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : records(s, "signRecords")) {
            if (empid.equals(p.getString("empid")) && dayOf(sec(p, "regTime", "regDateTime")).equals(d)) {
                out.add(p);
            }
        }
        out.sort((a, b) -> Long.compare(sec(a, "regTime", "regDateTime"), sec(b, "regTime", "regDateTime")));
        return out;
    }

    static boolean live(JSONObject apply) {
        return !"no".equals(apply.getString("status")) && !"revoke".equals(apply.getString("status"));
    }

    private static List<JSONObject> leaves(StandInServer s, String empid, LocalDate d) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : records(s, "leaves")) {
            if (empid.equals(l.getString("empid")) && live(l) && leaveHours(l, d) > 0) {
                out.add(l);
            }
        }
        return out;
    }

    /** 某天的请假小时数：整天8小时，上午开始为下午(P)或结束于上午(A)的那天各减4小时 */
    private static double leaveHours(JSONObject leave, LocalDate d) {
        double hours = 0;
        for (Object o : JSON.parseArray(leave.getString("leavetime"))) {
            JSONObject t = (JSONObject) o;
            LocalDate from = LocalDate.parse(t.getString("starttime").substring(0, 10));
            LocalDate to = LocalDate.parse(t.getString("endtime").substring(0, 10));
            if (!d.isBefore(from) && !d.isAfter(to)) {
                hours += 8 - (d.equals(from) && "P".equals(t.getString("shalfday")) ? 4 : 0)
                        - (d.equals(to) && "A".equals(t.getString("ehalfday")) ? 4 : 0);
            }
        }
        return hours;
    }

    private static List<JSONObject> overtimes(StandInServer s, String empid, LocalDate d) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : records(s, "overtimes")) {
            if (empid.equals(o.getString("empid")) && live(o) && !"66".equals(o.getString("funcType"))
                    && dayOf(o.getLongValue("startTime")).equals(d)) {
                out.add(o);
            }
        }
        return out;
    }

    /** 一天的考勤结论：迟到、早退、缺卡、旷工、地点异常、工时、请假和加班小时 */
    private static JSONObject day(StandInServer s, String empid, LocalDate d) {
        List<JSONObject> ps = punches(s, empid, d);
        double leave = 0;
        for (JSONObject l : leaves(s, empid, d)) {
            leave += leaveHours(l, d);
        }
        double ot = 0;
        for (JSONObject o : overtimes(s, empid, d)) {
            ot += (o.getLongValue("endTime") - o.getLongValue("startTime")) / 3600.0;
        }
        String from = s.state.getJSONObject("attendanceStart").getString(empid);
        boolean past = d.isBefore(LocalDate.now(ZONE)) && from != null && !d.isBefore(LocalDate.parse(from));
        boolean work = dateType(s, d) == 1 && leave == 0;
        LocalTime first = ps.isEmpty() ? null : timeOf(ps.get(0));
        LocalTime last = ps.size() < 2 ? null : timeOf(ps.get(ps.size() - 1));
        JSONObject r = new JSONObject();
        r.put("type", dateType(s, d));
        r.put("punches", ps);
        r.put("late", work && first != null && first.isAfter(start(s, empid)));
        r.put("early", work && past && last != null && last.isBefore(end(s, empid)));
        r.put("missing", work && past && ps.size() == 1);
        r.put("kg", work && past && ps.isEmpty());
        boolean place = false;
        for (JSONObject p : ps) {
            place |= p.getBooleanValue("isError");
        }
        r.put("place", place);
        r.put("abnormal", r.getBooleanValue("late") || r.getBooleanValue("early") || r.getBooleanValue("missing")
                || r.getBooleanValue("kg") || place);
        r.put("normal", work && past && ps.size() >= 2 && !r.getBooleanValue("abnormal"));
        double hours = 0;
        if (last != null) {
            hours = (last.toSecondOfDay() - first.toSecondOfDay()) / 3600.0;
            hours -= first.isBefore(LocalTime.NOON) && last.isAfter(LocalTime.of(13, 0)) ? 1 : 0;
        }
        r.put("workHours", hours);
        r.put("leaveHours", leave);
        r.put("otHours", ot);
        return r;
    }

    private static LocalTime timeOf(JSONObject punch) {
        return Instant.ofEpochSecond(sec(punch, "regTime", "regDateTime")).atZone(ZONE).toLocalTime();
    }

    // ---------- 日历接口 ----------

    /** 日历上某天的圆点：异常（橙）、请假（蓝）、加班（绿） */
    private static JSONObject dayMarks(LocalDate d, boolean orange, boolean blue, boolean green) {
        JSONObject m = new JSONObject(true);
        m.put("belong_date", seconds(d));
        m.put("isEvent", orange || blue || green);
        m.put("orange", orange);
        m.put("blue", blue);
        m.put("green", green);
        return m;
    }

    private static JSONObject monthEvents(StandInServer s, JSONObject e, String ym, boolean jny) {
        JSONArray calendar = new JSONArray();
        YearMonth month = YearMonth.parse(ym, DateTimeFormatter.ofPattern("yyyyMM"));
        for (int i = 1; i <= month.lengthOfMonth(); i++) {
            LocalDate d = month.atDay(i);
            JSONObject day = day(s, e.getString("empid"), d);
            boolean orange = day.getBooleanValue("abnormal");
            boolean blue = day.getDoubleValue("leaveHours") > 0;
            boolean green = day.getDoubleValue("otHours") > 0;
            JSONObject m = dayMarks(d, orange, blue, green);
            m.put("lackSign", day.getBooleanValue("missing") || day.getBooleanValue("kg"));
            m.put("abnormalWorkHour", day.getBooleanValue("late") || day.getBooleanValue("early"));
            if (jny) {
                m.put("pointColor", orange ? "#FF9F01" : blue ? "#0F8EE9" : green ? "#15BC83" : "");
            }
            calendar.add(m);
        }
        JSONObject result = new JSONObject(true);
        result.put("calendar", calendar);
        result.put("isShowBdk", true);
        return ok(result);
    }

    /** 路径中的日期为 yyyyMMdd（如 20261205） */
    private static JSONObject dayFlow(StandInServer s, JSONObject e, String ymd) {
        String empid = e.getString("empid");
        LocalDate d = LocalDate.parse(ymd, DateTimeFormatter.BASIC_ISO_DATE);
        JSONObject day = day(s, empid, d);
        JSONArray records = new JSONArray();
        for (JSONObject p : punches(s, empid, d)) {
            LocalTime t = timeOf(p);
            List<String> errors = new ArrayList<>();
            boolean in = p.getIntValue("registerType") == 1;
            if (in ? t.isAfter(start(s, empid)) : t.isBefore(end(s, empid))) {
                errors.add("TIME_ERR");
            }
            if (p.getBooleanValue("isError")) {
                errors.add("LOCAL_ERR");
            }
            JSONObject w = new JSONObject(true);
            w.put("record_id", p.getIntValue("recordId"));
            w.put("register_type", p.getIntValue("registerType"));
            w.put("regtype", 1);
            w.put("reg_date_time", sec(p, "regTime", "regDateTime"));
            w.put("reg_addr", p.getString("regAddr"));
            w.put("normal_addr", p.getString("normalAddr"));
            w.put("normal_date", p.getString("normalDate"));
            w.put("result_type", errors.isEmpty() ? 1 : 2);
            w.put("result_desc", String.join(",", errors));
            w.put("form_data_id", p.getString("form_data_id"));
            w.put("reason", p.getString("cause"));
            w.put("file_path", p.getString("filePath"));
            JSONObject exp = s.find("signExpApplies", "id", p.getString("form_data_id"));
            w.put("approval_status", exp == null ? 0 : exp.getIntValue("status"));
            records.add(w);
        }
        for (Object o : s.list("patchSignApplies")) {
            JSONObject p = (JSONObject) o;
            if (empid.equals(p.getString("empid")) && dayOf(sec(p, "belongDate")).equals(d)) {
                JSONObject w = new JSONObject(true);
                w.put("record_id", p.getIntValue("id"));
                w.put("register_type", p.getIntValue("registerType"));
                w.put("regtype", 6);
                w.put("is_workflow", true);
                w.put("approval_status", p.getIntValue("status"));
                w.put("reg_date_time", sec(p, "regDateTime"));
                w.put("reason", p.getString("approvalReason"));
                w.put("result_desc", "");
                records.add(w);
            }
        }
        JSONArray lt = new JSONArray();
        for (JSONObject l : leaves(s, empid, d)) {
            JSONObject h = new JSONObject(true);
            h.put("leave_name", l.getString("leaveName"));
            JSONObject t = JSON.parseArray(l.getString("leavetime")).getJSONObject(0);
            h.put("time_slot", t.getString("starttime") + " ~ " + t.getString("endtime"));
            h.put("duration", fmt(leaveHours(l, d)) + "小时");
            h.put("status", status(l));
            h.put("reason", l.getString("reason"));
            lt.add(h);
        }
        JSONArray ot = new JSONArray();
        for (JSONObject o : overtimes(s, empid, d)) {
            JSONObject w = new JSONObject(true);
            w.put("start_time", o.getLongValue("startTime"));
            w.put("end_time", o.getLongValue("endTime"));
            w.put("status", status(o));
            ot.add(w);
        }
        JSONObject result = new JSONObject(true);
        result.put("isRegExpApply", true);
        result.put("applyOverTime", d.isBefore(LocalDate.now(ZONE).plusDays(1)));
        result.put("records", records);
        result.put("lt", lt);
        result.put("ot", ot);
        return ok(result);
    }

    /** 审批状态：1审批中 2已通过 3已拒绝 4已撤销 */
    private static int status(JSONObject apply) {
        String st = apply.getString("status");
        return "yes".equals(st) ? 2 : "no".equals(st) ? 3 : "revoke".equals(st) ? 4 : 1;
    }

    private static JSONObject checkInResult(StandInServer s, JSONObject e, LocalDate d) {
        JSONObject day = day(s, e.getString("empid"), d);
        double diff = day.getDoubleValue("workHours") - standardHours(s, e.getString("empid"));
        boolean worked = day.getJSONArray("punches").size() >= 2 && day.getIntValue("type") == 1;
        JSONObject j = new JSONObject(true);
        j.put("late", day.getBooleanValue("late"));
        j.put("early", day.getBooleanValue("early"));
        j.put("kg", day.getBooleanValue("kg"));
        j.put("missing", day.getBooleanValue("missing"));
        j.put("multiReg", day.getJSONArray("punches").size() > 2);
        j.put("richTime", worked && diff > 2);
        j.put("lackTime", worked && diff < 0);
        j.put("abnormalWorkingHours", worked ? fmt(diff) : "");
        j.put("appealDuration", worked && diff < 0 ? fmt(-diff) : "");
        j.put("appealStatus", day.getBooleanValue("abnormal") ? 1 : 0);
        return j;
    }

    /**
     * 异常申诉的可申诉时长：当天班次与打卡（或申诉中改过的签到、签退时间，秒）算出的工时加请假，减去标准工时。
     * 多出为加班时长异常（1），不足为工时不足（2）
     */
    private static JSONObject abnormalWorkhour(StandInServer s, JSONObject e, LocalDate d, String changeIn, String changeOff) {
        String empid = e.getString("empid");
        JSONObject shift = shift(s, e, d);
        List<JSONObject> ps = punches(s, empid, d);
        long in = changeIn != null && !changeIn.isEmpty() ? Long.parseLong(changeIn) : ps.isEmpty() ? 0 : sec(ps.get(0), "regTime", "regDateTime");
        long off = changeOff != null && !changeOff.isEmpty() ? Long.parseLong(changeOff)
                : ps.size() < 2 ? 0 : sec(ps.get(ps.size() - 1), "regTime", "regDateTime");
        double hours = 0;
        if (in > 0 && off > in) {
            // 跨过午休（12:00-13:00）的扣 1 小时
            boolean rest = in < d.atTime(LocalTime.NOON).atZone(ZONE).toEpochSecond() && off > d.atTime(13, 0).atZone(ZONE).toEpochSecond();
            hours = (off - in) / 3600.0 - (rest ? 1 : 0);
        }
        JSONObject day = day(s, empid, d);
        double diff = Math.round((hours + day.getDoubleValue("leaveHours") - (dateType(s, d) == 1 ? standardHours(s, empid) : 0)) * 10) / 10.0;
        JSONObject m = new JSONObject(true);
        m.put("abnormalType", diff >= 0 ? 1 : 2);
        m.put("abnormalTypeName", diff >= 0 ? "加班时长异常" : "工时不足");
        m.put("abnormalWorkhour", diff);
        m.put("shiftTimeInfo", dateType(s, d) == 1 ? start(s, empid) + "-" + end(s, empid) : shift.getString("shiftDefName"));
        m.put("restTimeDesc", shift.getString("restTimeDesc"));
        m.put("ltTime", fmt(day.getDoubleValue("leaveHours")));
        m.put("signInTimeStamp", in);
        m.put("signOffTimeStamp", off);
        m.put("signInTime", in == 0 ? "" : Instant.ofEpochSecond(in).atZone(ZONE).toLocalTime().toString());
        m.put("signOffTime", off == 0 ? "" : Instant.ofEpochSecond(off).atZone(ZONE).toLocalTime().toString());
        return m;
    }

    // ---------- 月度统计 ----------

    private static JSONObject analysis(StandInServer s, JSONObject e, LocalDate anyDay, boolean jny) {
        String empid = e.getString("empid");
        int normal = 0, rest = 0, errors = 0, kg = 0, missing = 0, workDays = 0;
        double work = 0, leave = 0, ot = 0;
        YearMonth month = YearMonth.from(anyDay);
        for (int i = 1; i <= month.lengthOfMonth(); i++) {
            JSONObject day = day(s, empid, month.atDay(i));
            rest += day.getIntValue("type") == 1 ? 0 : 1;
            workDays += day.getIntValue("type") == 1 ? 1 : 0;
            normal += day.getBooleanValue("normal") ? 1 : 0;
            errors += day.getBooleanValue("abnormal") ? 1 : 0;
            kg += day.getBooleanValue("kg") ? 1 : 0;
            missing += day.getBooleanValue("missing") ? 1 : 0;
            work += day.getDoubleValue("workHours");
            leave += day.getDoubleValue("leaveHours");
            ot += day.getDoubleValue("otHours");
        }
        JSONObject j = new JSONObject(true);
        j.put("restDayCount", String.valueOf(rest));
        j.put("registerErrorCount", String.valueOf(errors));
        j.put("workHour", fmt(work));
        if (!jny) {
            j.put("workDayCount", String.valueOf(normal));
            j.put("kgCount", String.valueOf(kg));
            j.put("lackDayCount", String.valueOf(missing));
            j.put("ltTime", fmt(leave));
            j.put("otTime", fmt(ot));
            return j;
        }
        double standard = workDays * standardHours(s, empid);
        double diff = work + leave - standard;
        YearMonth last = month.minusMonths(1);
        JSONObject apply = waApply(s, e, month.toString());
        j.put("workDayCount", String.valueOf(workDays));
        j.put("standardWorkHour", fmt(standard));
        j.put("leaveHour", fmt(leave));
        j.put("workHourDiff", fmt(diff));
        j.put("lastWorkHourDiff", fmt(analysisDiff(s, empid, last)));
        j.put("applyStatus", diff != 0 ? 2 : 1);
        j.put("status", apply == null ? 0 : apply.getIntValue("status"));
        j.put("handleType", apply == null ? 0 : apply.getIntValue("handleType"));
        return j;
    }

    private static double analysisDiff(StandInServer s, String empid, YearMonth month) {
        double diff = 0;
        for (int i = 1; i <= month.lengthOfMonth(); i++) {
            JSONObject day = day(s, empid, month.atDay(i));
            diff += day.getDoubleValue("workHours") + day.getDoubleValue("leaveHours")
                    - (day.getIntValue("type") == 1 ? standardHours(s, empid) : 0);
        }
        return diff;
    }

    private static JSONObject waApply(StandInServer s, JSONObject e, String month) {
        for (Object o : s.list("waMonthApplies")) {
            JSONObject a = (JSONObject) o;
            if (a.getString("empid").equals(e.getString("empid")) && a.getString("month").equals(month)) {
                return a;
            }
        }
        return null;
    }

    /**
     * 统计明细的日期列表。普通版类型：1正常 2休息 3异常 4旷工 5加班 6请假 7缺卡 8工时；
     * JNY版：1工作日 2休息 3异常 4实际出勤 5请假
     */
    private static JSONArray analysisDetail(StandInServer s, JSONObject e, LocalDate anyDay, int type, boolean jny) {
        JSONArray out = new JSONArray();
        YearMonth month = YearMonth.from(anyDay);
        String[] keys = jny ? new String[]{"", "work", "rest", "abnormal", "workHours", "leaveHours"}
                : new String[]{"", "normal", "rest", "abnormal", "kg", "otHours", "leaveHours", "missing", "workHours"};
        String key = type > 0 && type < keys.length ? keys[type] : "";
        for (int i = 1; i <= month.lengthOfMonth(); i++) {
            LocalDate d = month.atDay(i);
            JSONObject day = day(s, e.getString("empid"), d);
            boolean hit;
            String duration = "";
            if (key.endsWith("Hours")) {
                hit = day.getDoubleValue(key) > 0;
                duration = fmt(day.getDoubleValue(key));
            } else if (key.equals("rest") || key.equals("work")) {
                hit = (day.getIntValue("type") == 1) == key.equals("work");
            } else {
                hit = day.getBooleanValue(key);
            }
            if (hit) {
                JSONObject item = new JSONObject(true);
                item.put("date", seconds(d));
                item.put("duration", duration);
                item.put("errorMsg", key.equals("abnormal") ? errorText(day) : "");
                out.add(item);
            }
        }
        return out;
    }

    private static String errorText(JSONObject day) {
        List<String> out = new ArrayList<>();
        for (int i = 2; i < SITUATIONS.length; i++) {
            if (day.getBooleanValue(SITUATION_KEYS[i])) {
                out.add(SITUATIONS[i]);
            }
        }
        if (day.getBooleanValue("place")) {
            out.add("地点异常");
        }
        return String.join("、", out);
    }

    // ---------- 团队报表 ----------

    /** 报表的日期范围：date 为某天（秒），否则 ym（yyyyMM）为整月 */
    private static List<LocalDate> days(String date, String ym) {
        List<LocalDate> out = new ArrayList<>();
        if (date != null && !date.isEmpty()) {
            out.add(dayOf(Long.parseLong(date)));
            return out;
        }
        YearMonth month = YearMonth.parse(ym, DateTimeFormatter.ofPattern("yyyyMM"));
        for (int i = 1; i <= month.lengthOfMonth(); i++) {
            out.add(month.atDay(i));
        }
        return out;
    }

    private static JSONObject report(StandInServer s, JSONObject viewer, List<LocalDate> days) {
        int[] situation = new int[SITUATIONS.length];
        int[] overtime = new int[OVERTIMES.length];
        List<String> onLeave = new ArrayList<>();
        for (JSONObject m : team(s, viewer)) {
            for (LocalDate d : days) {
                JSONObject day = day(s, m.getString("empid"), d);
                for (int i = 1; i < SITUATIONS.length; i++) {
                    situation[i] += day.getBooleanValue(SITUATION_KEYS[i]) ? 1 : 0;
                }
                overtime[day.getIntValue("type") == 1 ? 1 : 2] += day.getDoubleValue("otHours") > 0 ? 1 : 0;
                if (day.getDoubleValue("leaveHours") > 0 && !onLeave.contains(m.getString("empid"))) {
                    onLeave.add(m.getString("empid"));
                }
            }
        }
        JSONObject j = new JSONObject(true);
        j.put("analyse", items(SITUATIONS, situation));
        j.put("overtime", items(OVERTIMES, overtime));
        j.put("leaveEmpNumber", String.valueOf(onLeave.size()));
        return j;
    }

    private static JSONArray items(String[] names, int[] counts) {
        JSONArray out = new JSONArray();
        for (int i = 1; i < names.length; i++) {
            JSONObject item = new JSONObject(true);
            item.put("id", i);
            item.put("text", names[i]);
            item.put("value", String.valueOf(counts[i]));
            out.add(item);
        }
        return out;
    }

    /** 报表明细：按成员、日期列出，posStart 起取 count 条 */
    private static JSONObject detail(StandInServer s, JSONObject viewer, StandInServer.Req r, String kind) {
        JSONArray rows = new JSONArray();
        int waType = r.i("waType", 0);
        for (JSONObject m : team(s, viewer)) {
            for (LocalDate d : days(r.p("date"), r.p("ym"))) {
                JSONObject day = day(s, m.getString("empid"), d);
                JSONObject row = new JSONObject(true);
                row.put("empName", m.getString("empName"));
                row.put("photoUrl", m.getString("photoUrl"));
                row.put("empInfo", empInfo(m));
                row.put("belongDate", d.format(YMD));
                if (kind.equals("situation") && waType > 0 && waType < SITUATIONS.length && day.getBooleanValue(SITUATION_KEYS[waType])) {
                    rows.add(row);
                } else if (kind.equals("overtime") && day.getDoubleValue("otHours") > 0 && (day.getIntValue("type") == 1 ? 1 : 2) == waType) {
                    row.put("duration", fmt(day.getDoubleValue("otHours")) + "小时");
                    rows.add(row);
                } else if (kind.equals("leave")) {
                    for (JSONObject l : leaves(s, m.getString("empid"), d)) {
                        if (r.p("leaveTypeId") == null || r.p("leaveTypeId").equals(l.getString("leaveTypeId"))) {
                            JSONObject leaveRow = (JSONObject) row.clone();
                            leaveRow.put("leaveTypeName", l.getString("leaveName"));
                            leaveRow.put("duration", fmt(leaveHours(l, d)) + "小时");
                            rows.add(leaveRow);
                        }
                    }
                }
            }
        }
        int from = Math.min(r.i("posStart", 0), rows.size());
        JSONObject page = new JSONObject(true);
        page.put("rows", new JSONArray(rows.subList(from, Math.min(rows.size(), from + r.i("count", 20)))));
        return ok(page);
    }

    private static JSONObject empInfo(JSONObject m) {
        JSONObject e = new JSONObject(true);
        e.put("empid", m.getIntValue("empid"));
        e.put("empName", m.getString("empName"));
        e.put("deptName", m.getString("orgName"));
        e.put("postname", m.getString("postName"));
        e.put("photo", m.getString("photoUrl"));
        e.put("email", m.getString("email"));
        e.put("mobile", m.getString("mobNum"));
        return e;
    }

    // ---------- 工具 ----------

    private static LocalDate dayOf(long seconds) {
        return Instant.ofEpochSecond(seconds > 100000000000L ? seconds / 1000 : seconds).atZone(ZONE).toLocalDate();
    }

    private static long seconds(LocalDate d) {
        return d.atStartOfDay(ZONE).toEpochSecond();
    }

    private static String fmt(double v) {
        return java.math.BigDecimal.valueOf(Math.round(v * 10) / 10.0).stripTrailingZeros().toPlainString();
    }
}
