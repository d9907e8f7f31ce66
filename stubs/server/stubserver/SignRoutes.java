// Stand-in backend, part of StandInServer: attendance sign-in (GPS, WiFi, Bluetooth beacon, QR code, field sign),
// patch-sign and abnormal-record applications, and the attachment upload they use.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static stubserver.StandInServer.fail;
import static stubserver.StandInServer.ok;

/**
 * 打卡规则取自种子 signRules（按 empid）：考勤地点（经纬度+半径米）、WiFi 列表、iBeacon、二维码 uuid。
 * 打卡记录存入 signRecords（首页计数、日历等读取），外勤记录存入 fieldSignRecords，
 * 补卡申请存入 patchSignApplies，异常处理申请存入 signExpApplies。时间字段均为秒。
 */
final class SignRoutes {

    private static final ZoneId ZONE = CalendarRoutes.ZONE;

    private SignRoutes() {
    }

    interface UserRoute {
        Object handle(StandInServer.Req r, JSONObject rule) throws Exception;
    }

    /** 需要登录的接口：未登录返回 -9，没有打卡规则的员工按空规则处理 */
    private static void route(final StandInServer s, String path, final UserRoute route) {
        s.route(path, r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            JSONObject rule = s.find("signRules", "empid", r.user.getString("empid"));
            return route.handle(r, rule == null ? new JSONObject() : rule);
        });
    }

    static void register(final StandInServer s) {
        s.route("mobileV18/getCurrentTime", r -> String.valueOf(now()));
        route(s, "mobileV18/getRegisterActionInfo", (r, rule) -> {
            JSONObject j = typeInfo(s, r);
            JSONArray locations = new JSONArray();
            for (Object o : rule.getJSONArray("locations") == null ? new JSONArray() : rule.getJSONArray("locations")) {
                JSONObject l = (JSONObject) ((JSONObject) o).clone();
                l.put("registerType", j.get("registerType"));
                locations.add(l);
            }
            j.put("multipleLocations", locations);
            return j;
        });
        route(s, "mobileLeave/getRegisterAction", (r, rule) -> {
            JSONObject j = typeInfo(s, r);
            JSONArray locations = rule.getJSONArray("locations");
            if (locations != null && !locations.isEmpty()) {
                JSONObject first = locations.getJSONObject(0);
                j.put("lat", first.get("lat"));
                j.put("lng", first.get("lng"));
                j.put("distance", first.get("distance"));
            }
            return j;
        });
        route(s, "mobileLeave/saveRegister", (r, rule) -> {
            double lat = Double.parseDouble(r.p("lat"));
            double lng = Double.parseDouble(r.p("lng"));
            JSONObject near = null;
            double nearest = Double.MAX_VALUE;
            for (Object o : rule.getJSONArray("locations") == null ? new JSONArray() : rule.getJSONArray("locations")) {
                JSONObject l = (JSONObject) o;
                double d = distance(lat, lng, l.getDoubleValue("lat"), l.getDoubleValue("lng"));
                if (d < nearest) {
                    nearest = d;
                    near = l;
                }
            }
            if (near == null) {
                return fail("未设置考勤地点，请联系管理员");
            }
            boolean out = nearest > near.getDoubleValue("distance");
            return ok(punch(s, r, rule, "GPS", r.p("regAddr"), near.getString("addr"), lat, lng, out));
        });
        route(s, "mobileLeave/getWifiList", (r, rule) -> ok(rule.getJSONArray("wifi") == null ? new JSONArray() : rule.getJSONArray("wifi")));
        route(s, "mobileLeave/wifiRegister", (r, rule) -> {
            for (Object o : rule.getJSONArray("wifi") == null ? new JSONArray() : rule.getJSONArray("wifi")) {
                JSONObject w = (JSONObject) o;
                if (w.getString("bssid").equalsIgnoreCase(r.p("bssid"))) {
                    return ok(punch(s, r, rule, "WIFI", w.getString("ssid"), w.getString("ssid"), null, null, false));
                }
            }
            return fail("当前连接的WiFi不是考勤WiFi");
        });
        route(s, "mobileLeave/getiBeaconUuid2", (r, rule) -> {
            JSONObject beacon = rule.getJSONObject("beacon");
            return ok(beacon == null ? new JSONObject() : beacon);
        });
        route(s, "mobileLeave/bluetoothRegister", (r, rule) -> {
            JSONObject beacon = rule.getJSONObject("beacon");
            if (beacon != null && beacon.getString("uuid").equalsIgnoreCase(r.p("ibeaconUuid"))) {
                for (Object o : beacon.getJSONArray("subs")) {
                    JSONObject sub = (JSONObject) o;
                    if (sub.getString("major").equals(r.p("major")) && sub.getString("minor").equals(r.p("minor"))) {
                        String addr = beacon.getString("addr") + " " + sub.getString("major_name");
                        return ok(punch(s, r, rule, "BLUE", addr, addr, null, null, false));
                    }
                }
            }
            return fail("未匹配到考勤蓝牙设备");
        });
        route(s, "mobileLeave/sweepCodeRegister", (r, rule) -> {
            JSONObject qr = rule.getJSONObject("qr");
            if (qr == null || !qr.getString("uuid").equals(r.p("uuid"))) {
                return fail("二维码无效，请扫描本公司的考勤二维码");
            }
            return ok(punch(s, r, rule, "QR", r.p("regAddr"), r.p("regAddr"),
                    Double.valueOf(r.p("lat")), Double.valueOf(r.p("lng")), false));
        });
        route(s, "mobileLeave/outWorkerRegister", (r, rule) -> {
            JSONObject f = new JSONObject(true);
            f.put("id", s.nextId());
            f.put("empid", r.user.getString("empid"));
            f.put("lat", Double.valueOf(r.p("lat")));
            f.put("lng", Double.valueOf(r.p("lng")));
            f.put("regAddr", r.p("regAddr"));
            f.put("address", r.p("regAddr"));
            f.put("owRmk", r.p("owRmk"));
            f.put("picList", r.p("picList"));
            f.put("province", r.p("province"));
            f.put("city", r.p("city"));
            f.put("mobDeviceNum", r.p("mobDeviceNum"));
            long now = now();
            f.put("regDateTime", now);
            f.put("datetime", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(Instant.ofEpochSecond(now).atZone(ZONE)));
            s.list("fieldSignRecords").add(f);
            return ok("外勤签到成功");
        });
        route(s, "mobileLeave/getOutWorkerRegisterByDate", (r, rule) -> {
            LocalDate day = r.p("date") == null ? LocalDate.now(ZONE)
                    : Instant.ofEpochSecond(Long.parseLong(r.p("date"))).atZone(ZONE).toLocalDate();
            JSONArray found = new JSONArray();
            for (Object o : s.list("fieldSignRecords")) {
                JSONObject f = (JSONObject) o;
                if (mine(r, f) && dayOf(f.getLongValue("regDateTime")).equals(day)) {
                    found.add(0, f);
                }
            }
            return ok(found);
        });
        route(s, "mobileLeave/findOutWorkerRegisterCalendar", (r, rule) -> {
            JSONArray days = new JSONArray();
            Set<LocalDate> seen = new HashSet<>();
            for (Object o : s.list("fieldSignRecords")) {
                JSONObject f = (JSONObject) o;
                LocalDate d = dayOf(f.getLongValue("regDateTime"));
                if (mine(r, f) && d.getYear() == r.i("year", 0) && d.getMonthValue() == r.i("month", 0) && seen.add(d)) {
                    JSONObject day = new JSONObject();
                    day.put("date", d.atStartOfDay(ZONE).toEpochSecond());
                    days.add(day);
                }
            }
            return ok(days);
        });
        route(s, "mobileV18/saveBdkRegister", (r, rule) -> {
            long regDateTime = Long.parseLong(r.p("regDateTime"));
            if (regDateTime > now()) {
                return fail("补卡时间不能晚于当前时间");
            }
            for (Object o : s.list("patchSignApplies")) {
                JSONObject p = (JSONObject) o;
                if (mine(r, p) && p.getLongValue("belongDate") == Long.parseLong(r.p("belongDate"))
                        && p.getString("registerType").equals(r.p("registerType")) && p.getIntValue("status") == 1) {
                    return fail("该日已有同类补卡申请在审批中");
                }
            }
            JSONObject p = new JSONObject(true);
            p.put("id", s.nextId());
            p.put("empid", r.user.getString("empid"));
            p.put("belongDate", Long.parseLong(r.p("belongDate")));
            p.put("registerType", r.p("registerType"));
            p.put("regDateTime", regDateTime);
            p.put("approvalReason", r.p("approvalReason"));
            p.put("filePath", r.p("filePath"));
            p.put("status", 1);
            p.put("crttime", now());
            s.list("patchSignApplies").add(p);
            return ok(String.valueOf(p.get("id")));
        });
        route(s, "mobile/ui/saveForm/*", (r, rule) -> {
            JSONObject form = JSONObject.parseObject(r.p("formData"));
            JSONObject record = s.find("signRecords", "recordId", r.p("thirdId"));
            if (form == null || record == null || !mine(r, record)) {
                return fail("打卡记录不存在");
            }
            if (!record.getBooleanValue("isError")) {
                return fail("该打卡记录正常，无需处理");
            }
            if (record.getString("form_data_id") != null) {
                return fail("该记录已提交异常处理申请");
            }
            JSONObject a = new JSONObject(true);
            a.put("id", s.nextId());
            a.put("empid", r.user.getString("empid"));
            a.put("formCode", r.p("_tail"));
            a.put("recordId", record.get("recordId"));
            a.put("reason", form.getString("reason"));
            a.put("regedAddr", form.getString("regedAddr"));
            a.put("regedTime", form.getLongValue("regedTime"));
            a.put("filePath", form.getString("filePath"));
            a.put("status", 1);
            s.list("signExpApplies").add(a);
            record.put("form_data_id", String.valueOf(a.get("id")));
            record.put("cause", a.getString("reason"));
            record.put("filePath", a.getString("filePath"));
            return ok(record);
        });
        s.route("mobileLeave/multiFilesUpload", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            JSONObject stored = new JSONObject(true);
            for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
                stored.put(file.getKey(), s.storeUpload(r.p(file.getKey() + ".filename"), file.getValue()));
            }
            return ok(stored);
        });
    }

    /** 当前应做的打卡类型：今天最后一条记录的类型，没有记录时为2（应签到） */
    private static JSONObject typeInfo(StandInServer s, StandInServer.Req r) {
        JSONObject last = lastToday(s, r);
        JSONObject j = new JSONObject(true);
        j.put("status", 1);
        j.put("message", "success");
        j.put("registerType", last == null ? 2 : last.getIntValue("registerType"));
        j.put("currentTime", now());
        return j;
    }

    private static JSONObject lastToday(StandInServer s, StandInServer.Req r) {
        JSONObject last = null;
        for (Object o : s.list("signRecords")) {
            JSONObject rec = (JSONObject) o;
            if (mine(r, rec) && dayOf(rec.getLongValue("regTime")).equals(LocalDate.now(ZONE))) {
                last = rec;
            }
        }
        return last;
    }

    /** 写一条打卡记录：今天第一次为签到(1)，之后为签退(2)；超出范围记为异常(LOCAL_ERR)，可申请异常处理 */
    private static JSONObject punch(StandInServer s, StandInServer.Req r, JSONObject rule, String way, String regAddr,
                                    String normalAddr, Double lat, Double lng, boolean outOfRange) {
        int type = lastToday(s, r) == null ? 1 : 2;
        long now = now();
        JSONObject rec = new JSONObject(true);
        rec.put("recordId", s.nextId());
        rec.put("empid", r.user.getString("empid"));
        rec.put("way", way);
        rec.put("registerType", type);
        rec.put("regTime", now);
        rec.put("belongDate", dayOf(now).atStartOfDay(ZONE).toEpochSecond());
        rec.put("regAddr", regAddr);
        rec.put("lat", lat);
        rec.put("lng", lng);
        rec.put("mobDeviceNum", r.p("mobDeviceNum"));
        rec.put("normalAddr", normalAddr);
        rec.put("normalDate", dayOf(now) + " " + rule.getString(type == 1 ? "workStart" : "workEnd"));
        rec.put("isError", outOfRange);
        JSONArray reason = new JSONArray();
        if (outOfRange) {
            reason.add("LOCAL_ERR");
        }
        rec.put("reason", reason);
        rec.put("isRegExpApply", outOfRange);
        s.list("signRecords").add(rec);
        return rec;
    }

    private static boolean mine(StandInServer.Req r, JSONObject o) {
        return r.user.getString("empid").equals(o.getString("empid"));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static LocalDate dayOf(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZONE).toLocalDate();
    }

    /** 两点间球面距离（米） */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
