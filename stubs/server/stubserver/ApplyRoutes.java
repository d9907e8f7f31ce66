// Stand-in backend, part of StandInServer: applications (leave, travel, overtime, resignation, attendance appeal),
// approver pick lists, my-apply / my-approval lists, detail, approval flow, approve / reject / revoke, uploads.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static stubserver.StandInServer.fail;
import static stubserver.StandInServer.ok;

final class ApplyRoutes {

    /** 保存各类申请的列表；每条记录都带流程字段（funcType、status、approver、flows） */
    private static final String[] WF_LISTS = {"leaves", "travels", "overtimes", "demissions", "abAppeals", "personApplies", "personChanges"};

    private ApplyRoutes() {
    }

    /** 服务器按所在时区(GMT+8)读写时间：秒为时刻，日期文本为该时区的墙上时间 */
    static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone(CalendarRoutes.ZONE));
        return f;
    }

    static void register(final StandInServer s) {
        // ---------- 表单用的字典与设置 ----------
        s.route("mobileV16/getLeaveTypes", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            JSONArray out = new JSONArray();
            for (Object o : s.list("leaveTypes")) {
                JSONObject t = (JSONObject) ((JSONObject) o).clone();
                JSONObject quota = s.find("quotas", "holidayName", t.getString("leaveName"));
                if (quota != null && r.user.getString("empid").equals(quota.getString("empid"))) {
                    double[] b = HomeRoutes.balance(s, quota);
                    JSONObject q = new JSONObject();
                    q.put("totalQuota", quota.getString("quotaDay"));
                    q.put("usedDay", quota.getString("quotaUsed"));
                    q.put("inApprovalQuota", fmt(b[1]));
                    q.put("surplusQuota", fmt(b[0] - b[1]));
                    t.put("quotaInfo", q);
                }
                out.add(t);
            }
            return ok(out);
        });
        s.route("mobileV16/getBusinessTravelTypes", r -> ok(s.list("travelTypes")));
        s.route("mobileV16/getValueBykey", r -> ok(s.state.getJSONObject("sysValues").getString(r.p("key"))));
        s.route("mobileV16/getTimeScale", r -> {
            JSONObject j = new JSONObject();
            j.put("status", 1);
            j.put("message", "");
            j.put("timescale", s.state.getJSONObject("sysValues").getIntValue("OT_TIMESCALE"));
            return j;
        });
        s.route("mobileV16/getPreOtSet", r -> ok(s.state.getJSONObject("sysValues").getString("PRE_OT_SET")));
        s.route("mobileV16/getCompensateTypeList", r -> ok(s.list("compensateTypes")));
        s.route("mobileV18/searchSelectCodeByAuth", r -> ok(s.list("shifts")));
        // 产假回填：员工的生育信息（种子 maternityInfo，按员工）
        s.route("mobileV16/getEmpMaternityLeaveInfo", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            JSONObject info = s.state.getJSONObject("maternityInfo") == null ? null
                    : s.state.getJSONObject("maternityInfo").getJSONObject(r.user.getString("empid"));
            return info == null ? fail("没有生育信息") : ok(info);
        });

        // ---------- 时长计算 ----------
        s.route("mobileV16/getLeaveTotalTime", r -> {
            JSONObject period = JSON.parseArray(r.p("leavetime")).getJSONObject(0);
            double days = leaveDays(period);
            if (days <= 0) {
                return fail("结束时间必须晚于开始时间");
            }
            JSONObject type = s.find("leaveTypes", "leaveType", r.p("leaveTypeId"));
            if (type != null && r.user != null) {
                JSONObject quota = s.find("quotas", "holidayName", type.getString("leaveName"));
                if (quota != null && r.user.getString("empid").equals(quota.getString("empid")) && "天".equals(quota.getString("timeUnit"))
                        && days > HomeRoutes.balance(s, quota)[0] - HomeRoutes.balance(s, quota)[1]) {
                    return fail(type.getString("leaveName") + "余额不足");
                }
            }
            return ok(fmt(days) + "天");
        });
        // 天数含首尾两天：n 天的最后一天在开始后 n-1 天
        s.route("mobileV16/getLeaveEndTime", r -> ok(String.valueOf((r.i("startTime", 0) + (r.i("leaveDay", 0) - 1) * 86400L))));
        s.route("mobileV16/getOtTotaltime", r -> otTime(r));
        s.route("mobileV16/getPreOtTotaltime", r -> otTime(r));

        // ---------- 审批节点与审批人 ----------
        s.route("mobileWorkflow/getNodeNameList/*", r -> {
            JSONArray out = new JSONArray();
            for (Object o : nodes(s, r.p("_tail"))) {
                JSONObject n = (JSONObject) o;
                JSONObject node = new JSONObject();
                node.put("nodeId", n.getString("nodeId"));
                node.put("nodeName", n.getString("nodeName"));
                node.put("isMust", n.getBooleanValue("isMust"));
                if (n.getString("defaultEmpid") != null) {
                    node.put("linkUser", approvalUser(s, n.getString("defaultEmpid")));
                }
                out.add(node);
            }
            return ok(out);
        });
        s.route("mobileWorkflow/getTaskNodeEmpList", r -> nodeUsers(s, r.p("funcType"), r.p("nodeId")));
        s.route("mobileWorkflow/getAddSignEmpList", r -> nodeUsers(s, r.p("funcType"), r.p("nodeId")));
        // 下一步审批人：任务所在节点之后那个节点的候选人（已是最后一个节点时为空）
        s.route("mobileWorkflow/getNextTaskNodeEmpList", r -> {
            JSONObject rec = byTask(s, r.p("taskId"));
            if (rec == null) {
                return fail("任务不存在");
            }
            JSONObject next = node(s, rec, 1);
            return ok(next == null ? new JSONArray() : users(s, next.getJSONArray("candidates")));
        });

        // ---------- 提交申请 ----------
        s.route("mobileV16/saveLeave", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            boolean travel = "45".equals(r.p("funcType"));
            JSONObject type = s.find(travel ? "travelTypes" : "leaveTypes", "leaveType", r.p("leaveTypeId"));
            if (type == null) {
                return fail("请选择类型");
            }
            JSONObject period = JSON.parseArray(r.p("leavetime")).getJSONObject(0);
            JSONObject rec = newRecord(s, r, travel ? "45" : "1", travel ? "出差申请" : "请假申请", r.p("nodeUsers"));
            if (rec == null) {
                return fail("请选择审批人");
            }
            rec.put("leaveTypeId", type.getString("leaveType"));
            rec.put("leaveName", type.getString("leaveName"));
            rec.put("leavetime", r.p("leavetime"));
            rec.put("days", leaveDays(period));
            rec.put("reason", r.p("reason"));
            rec.put("files", r.p("myFiles"));
            rec.getJSONArray("rows").fluentAdd(row("类型", type.getString("leaveName")))
                    .fluentAdd(row("开始时间", period.getString("starttime"))).fluentAdd(row("结束时间", period.getString("endtime")))
                    .fluentAdd(row("时长", fmt(leaveDays(period)) + "天")).fluentAdd(row("事由", r.p("reason")));
            // 产假的预产期、生产日期（秒，未填为0）
            for (String[] d : new String[][]{{"expectedDate", "预产期"}, {"manufactureDate", "生产日期"}}) {
                if (r.i(d[0], 0) > 0) {
                    rec.getJSONArray("rows").add(row(d[1], day(r.i(d[0], 0) * 1000L)));
                }
            }
            s.list(travel ? "travels" : "leaves").add(rec);
            NoticeRoutes.applied(s, rec);
            return ok("");
        });
        s.route("mobileV16/applyOvertime", r -> saveOvertime(s, r, "2", "加班申请"));
        s.route("mobileV16/applyPreOvertime", r -> saveOvertime(s, r, "66", "预加班申请"));
        s.route("mobileV16/searchPreOtList", r -> {
            JSONArray out = new JSONArray();
            for (Object o : s.list("overtimes")) {
                JSONObject ot = (JSONObject) o;
                if (r.user != null && "66".equals(ot.getString("funcType")) && "yes".equals(ot.getString("status"))
                        && r.user.getString("empid").equals(ot.getString("empid"))) {
                    JSONObject m = new JSONObject();
                    m.put("preOtId", ot.getString("id"));
                    m.put("start_time", ot.getLongValue("startTime"));
                    m.put("end_time", ot.getLongValue("endTime"));
                    m.put("reason", ot.getString("reason"));
                    m.put("compensate_type", ot.getIntValue("compensateType"));
                    m.put("compensate_type_txt", compensateName(s, ot.getIntValue("compensateType")));
                    m.put("time_slot", time(ot.getLongValue("startTime") * 1000) + " ~ " + time(ot.getLongValue("endTime") * 1000));
                    m.put("file", ot.getString("files"));
                    out.add(m);
                }
            }
            return ok(out);
        });
        s.route("mobilePersonnel/isApplyDemission", r -> ok(String.valueOf(r.user != null && hasOpen(s, "demissions", r.user.getString("empid")))));
        s.route("mobilePersonnel/applyDemissionCheck", r -> {
            // 离职日期需在30天通知期之后
            JSONObject c = new JSONObject();
            boolean enough = r.i("demissionDate", 0) * 1000L >= System.currentTimeMillis() + 30L * 86400000L;
            c.put("ok", enough);
            c.put("msg", enough ? "" : "离职日期距今不足30天，是否继续提交？");
            return ok(c);
        });
        s.route("mobilePersonnel/applyDemission", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            if (hasOpen(s, "demissions", r.user.getString("empid"))) {
                return fail("离职申请已提交，请勿重复申请");
            }
            JSONObject reason = dict(s, "ZD_Demission", r.p("demissionReason"));
            if (reason == null) {
                return fail("离职原因不存在");
            }
            JSONObject rec = newRecord(s, r, "6", "离职申请", null);
            rec.put("demissionDate", r.i("demissionDate", 0));
            rec.put("reason", r.p("reasonDesc"));
            rec.put("files", r.p("fileUrl"));
            rec.getJSONArray("rows").fluentAdd(row("离职原因", reason.getString("dict_chn_name")))
                    .fluentAdd(row("离职日期", day(r.i("demissionDate", 0) * 1000L))).fluentAdd(row("说明", r.p("reasonDesc")));
            s.list("demissions").add(rec);
            NoticeRoutes.applied(s, rec);
            return ok("");
        });
        s.route("mobile/dzwa/saveWorkhourAbnormal", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            JSONObject rec = newRecord(s, r, "70", "异常申诉", r.p("nodeUsers"));
            if (rec == null) {
                return fail("请选择审批人");
            }
            rec.put("belongDate", r.p("belongDate"));
            rec.put("otReason", r.p("otReason"));
            rec.put("reason", r.p("remarks"));
            rec.put("files", r.p("myFiles"));
            JSONObject shift = s.find("shifts", "value", r.p("changeShiftId"));
            JSONObject reason = dict(s, "Overtime_Reason", r.p("otReason"));
            rec.getJSONArray("rows").fluentAdd(row("申诉日期", day(Long.parseLong(r.p("belongDate")) * 1000L)))
                    .fluentAdd(row("申诉时长", r.p("actualOtTime") == null ? "" : r.p("actualOtTime") + "小时"))
                    .fluentAdd(row("申诉原因", reason == null ? "" : reason.getString("dict_chn_name")))
                    .fluentAdd(row("变更签到时间", time(r.p("changeSignInTime")))).fluentAdd(row("变更签离时间", time(r.p("changeSignOffTime"))))
                    .fluentAdd(row("变更班次", shift == null ? "" : shift.getString("text"))).fluentAdd(row("备注", r.p("remarks")));
            s.list("abAppeals").add(rec);
            NoticeRoutes.applied(s, rec);
            return ok("");
        });

        // ---------- 列表 ----------
        s.route("mobileWorkflow/getWfStatusAndTypeList", r -> {
            JSONObject j = new JSONObject();
            j.put("status", s.state.getJSONArray("wfStatus"));
            j.put("type", s.state.getJSONArray("wfTypes"));
            return ok(j);
        });
        s.route("mobileWorkflow/getWfStatusList", r -> ok(s.state.getJSONArray("wfStatus")));
        s.route("mobileWorkflow/getWfFuncTypeList", r -> ok(s.state.getJSONArray("wfTypes")));
        s.route("mobileWorkflow/getUserTaskList", r -> rows(s, r, false, r.p("status")));
        s.route("mobileWorkflow/getOwnerTaskList", r -> rows(s, r, true, r.p("status")));
        s.route("mobileV16/getWfApprovalList", r -> rows(s, r, true, "ing"));
        s.route("mobileV16/getWfApprovaledList", r -> rows(s, r, true, "yesno"));

        // ---------- 详情与流程 ----------
        s.route("mobileWorkflow/getWfFuncDetail", r -> {
            JSONObject rec = byKey(s, r.p("businessKey"));
            if (rec == null) {
                return fail("申请不存在");
            }
            JSONObject j = new JSONObject();
            j.put("status", 1);
            j.put("message", "");
            JSONArray rows = rec.containsKey("rows") ? (JSONArray) rec.getJSONArray("rows").clone() : new JSONArray();
            rows.add(row("审批状态", statusName(rec)));
            if (rec.getString("revokeReason") != null) {
                rows.add(row("撤销原因", rec.getString("revokeReason")));
            }
            j.put("data", rows);
            j.put("files", rec.getString("files"));
            j.put("form_code", "");
            return j;
        });
        s.route("mobileV16/viewLeaveMsg", r -> {
            JSONObject rec = s.find("leaves", "id", r.p("leaveId"));
            if (rec == null) {
                return fail("申请不存在");
            }
            JSONObject m = new JSONObject();
            m.put("leaveId", rec.getString("id"));
            m.put("leaveName", rec.getString("leaveName"));
            // 假期类型的计算规则（重新申请时应用据此还原类型）
            JSONObject type = s.find("leaveTypes", "leaveType", rec.getString("leaveTypeId"));
            for (String k : new String[]{"leaveType", "acctTimeType", "roundTimeUnit", "timescale", "leaveTypeDef"}) {
                m.put(k, type.get(k));
            }
            m.put("reason", rec.getString("reason"));
            m.put("files", rec.getString("files"));
            m.put("duration", fmt(rec.getDoubleValue("days")) + "天");
            m.put("timePeriod", JSON.parseArray(rec.getString("leavetime")));
            m.put("approveStatus", approveStatus(rec));
            m.put("statusName", statusName(rec));
            m.put("revokeReason", rec.getString("revokeReason"));
            return ok(m);
        });
        s.route("mobileV16/viewOtMsg", r -> {
            JSONObject rec = s.find("overtimes", "id", r.p("otId"));
            if (rec == null) {
                return fail("申请不存在");
            }
            JSONObject m = new JSONObject();
            m.put("otId", rec.getString("id"));
            m.put("starttime", rec.getLongValue("startTime"));
            m.put("endtime", rec.getLongValue("endTime"));
            m.put("reason", rec.getString("reason"));
            m.put("files", rec.getString("files"));
            m.put("approveStatus", approveStatus(rec));
            m.put("statusName", statusName(rec));
            m.put("revokeReason", rec.getString("revokeReason"));
            return ok(m);
        });
        s.route("mobileV16/getWfApprovalFlows", r -> {
            JSONObject rec = byKey(s, r.p("businessKey"));
            if (rec == null) {
                return fail("申请不存在");
            }
            JSONObject j = new JSONObject();
            j.put("status", 1);
            j.put("message", "");
            j.put("data", rec.getJSONArray("flows"));
            j.put("ext", new JSONArray());
            return j;
        });

        // ---------- 审批与撤销 ----------
        // 员工的撤销权限（种子 employees[].revokeAuth）；是否本人、是否审批中由应用自己判断
        s.route("mobileV16/checkHaveRevokeAuth", r -> ok(String.valueOf(r.user != null && r.user.getBooleanValue("revokeAuth"))));
        s.route("mobileWorkflow/revokeTaskBySelfNew", r -> revoke(s, r));
        s.route("mobileWorkflow/revokeTaskBySelf", r -> revoke(s, r));
        s.route("mobileV16/saveWfApproval", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            String status = r.p("approvalStatus");
            if (!"yes".equals(status) && !"no".equals(status) && !"back".equals(status)) {
                return fail("审批结果无效");
            }
            String ids = r.p("taskIdList") != null && !r.p("taskIdList").isEmpty() ? r.p("taskIdList") : r.p("taskId");
            if (ids == null || ids.isEmpty()) {
                return fail("请选中需要审批的申请");
            }
            // 先全部校验，再一起处理
            List<JSONObject> recs = new ArrayList<>();
            for (String id : ids.split(",")) {
                JSONObject rec = byTask(s, id.trim());
                if (rec == null || !"ing".equals(rec.getString("status"))) {
                    return fail("该申请已处理或不存在");
                }
                if (!r.user.getString("empid").equals(rec.getString("approver"))) {
                    return fail("您不是该申请的审批人");
                }
                recs.add(rec);
            }
            // 所选的加签人或下一步审批人（0 或未传为未选）
            boolean add = r.i("addAssignee", 0) > 0;
            String next = r.i("nextAssignee", 0) > 0 ? r.p("nextAssignee") : null;
            for (JSONObject rec : recs) {
                // 未选人时用加签前选好的下一步审批人；加签时所选的下一步审批人留到加签人同意之后
                String saved = next != null ? next : rec.getString("nextPick");
                String picked = add ? r.p("addAssignee") : saved;
                rec.put("nextPick", add ? saved : null);
                JSONArray flows = rec.getJSONArray("flows");
                JSONObject last = flows.getJSONObject(flows.size() - 1);
                last.put("empid", r.user.getString("empid"));
                last.put("choice", status);
                last.put("comment", r.p("opinion"));
                last.put("approvalOpinion", r.p("opinion"));
                last.put("end_time", System.currentTimeMillis() / 1000);
                // 同意时选了加签人（本节点）或下一步审批人（下一节点）：仍在审批中，新的一步由所选的人处理
                JSONObject node = "yes".equals(status) && picked != null ? node(s, rec, add ? 0 : 1) : null;
                if (node != null) {
                    rec.put("approver", picked);
                    rec.put("nodeId", node.getString("nodeId"));
                    flows.add(step(s, node, picked));
                    NoticeRoutes.applied(s, rec);
                    continue;
                }
                rec.put("status", status);
                NoticeRoutes.decided(s, rec);
                if ("yes".equals(status) && "1".equals(rec.getString("funcType"))) {
                    useQuota(s, rec);
                }
            }
            return ok("");
        });
    }

    // ---------- 记录 ----------

    /** 新申请：申请人、审批人（所选节点审批人，未选时用节点默认审批人）与流程 */
    private static JSONObject newRecord(StandInServer s, StandInServer.Req r, String funcType, String funcName, String nodeUsers) {
        String approver = null;
        JSONObject node = null;
        JSONArray picked = nodeUsers == null || nodeUsers.isEmpty() ? new JSONArray() : JSON.parseArray(nodeUsers);
        for (Object o : nodes(s, funcType)) {
            JSONObject n = (JSONObject) o;
            String empid = n.getString("defaultEmpid");
            for (Object p : picked) {
                if (n.getString("nodeId").equals(((JSONObject) p).getString("nodeId"))) {
                    empid = ((JSONObject) p).getString("empid");
                }
            }
            if (approver == null && empid != null) {
                approver = empid;
                node = n;
            }
        }
        if (approver == null) {
            return null;
        }
        String id = String.valueOf(s.nextId());
        JSONObject rec = new JSONObject(true);
        rec.put("id", id);
        rec.put("empid", r.user.getString("empid"));
        rec.put("funcType", funcType);
        rec.put("funcName", funcName);
        rec.put("status", "ing");
        rec.put("approver", approver);
        rec.put("nodeId", node.getString("nodeId"));
        rec.put("crttime", System.currentTimeMillis() / 1000);
        rec.put("rows", new JSONArray().fluentAdd(row("申请人", r.user.getString("empName"))));
        JSONArray flows = new JSONArray();
        flows.add(flow("发起申请", r.user, "submit", System.currentTimeMillis() / 1000));
        flows.add(step(s, node, approver));
        rec.put("flows", flows);
        return rec;
    }

    static JSONObject flow(String node, JSONObject emp, String choice, long time) {
        JSONObject f = new JSONObject(true);
        f.put("node_name", node);
        f.put("emp_name", emp.getString("empName"));
        f.put("photo_url", emp.getString("photoUrl"));
        f.put("choice", choice);
        f.put("end_time", time);
        return f;
    }

    /** 节点上待某人处理的一步 */
    private static JSONObject step(StandInServer s, JSONObject node, String empid) {
        return flow(node.getString("nodeName"), s.find("employees", "empid", empid), null, 0).fluentPut("node_id", node.getString("nodeId"));
    }

    private static JSONObject saveOvertime(StandInServer s, StandInServer.Req r, String funcType, String funcName) {
        if (r.user == null) {
            return fail(-9, "登录过期");
        }
        long start = Long.parseLong(r.p("startTime"));
        long end = Long.parseLong(r.p("endTime"));
        if (end <= start) {
            return fail("结束时间必须晚于开始时间");
        }
        JSONObject rec = newRecord(s, r, funcType, funcName, r.p("nodeUsers"));
        if (rec == null) {
            return fail("请选择审批人");
        }
        rec.put("startTime", start);
        rec.put("endTime", end);
        rec.put("compensateType", r.i("compensateType", 0));
        rec.put("reason", r.p("reason"));
        rec.put("files", r.p("myFiles"));
        String compensate = compensateName(s, r.i("compensateType", 0));
        rec.getJSONArray("rows").fluentAdd(row("开始时间", time(start * 1000))).fluentAdd(row("结束时间", time(end * 1000)))
                .fluentAdd(row("时长", fmt((end - start) / 3600.0) + "小时")).fluentAdd(row("补偿方式", compensate))
                .fluentAdd(row("事由", r.p("reason")));
        s.list("overtimes").add(rec);
        NoticeRoutes.applied(s, rec);
        return ok("");
    }

    private static String compensateName(StandInServer s, int value) {
        for (Object o : s.list("compensateTypes")) {
            if (((JSONObject) o).getIntValue("value") == value) {
                return ((JSONObject) o).getString("text");
            }
        }
        return "";
    }

    private static JSONObject otTime(StandInServer.Req r) {
        long start = Long.parseLong(r.p("startTime"));
        long end = Long.parseLong(r.p("endTime"));
        if (end <= start) {
            return fail("结束时间必须晚于开始时间");
        }
        double hours = (end - start) / 3600.0;
        JSONObject j = ok(fmt(hours) + "小时");
        j.put("message", hours > 4 ? "当日加班超过4小时" : "");
        return j;
    }

    private static JSONObject revoke(StandInServer s, StandInServer.Req r) {
        JSONObject rec = byKey(s, r.p("businessKey"));
        if (rec == null || r.user == null || !r.user.getString("empid").equals(rec.getString("empid"))) {
            return fail("申请不存在");
        }
        if (!"ing".equals(rec.getString("status"))) {
            return fail("该申请已审批，不能撤销");
        }
        rec.put("status", "revoke");
        rec.put("revokeReason", r.p("revokeReason"));
        JSONArray flows = rec.getJSONArray("flows");
        flows.getJSONObject(flows.size() - 1).fluentPut("choice", "revoke").fluentPut("end_time", System.currentTimeMillis() / 1000);
        return ok("");
    }

    /** 列表：approver=false 为本人申请；approver=true 为本人审批（ing 为当前审批人是本人的待办，其余为本人处理过的已办） */
    private static JSONObject rows(StandInServer s, StandInServer.Req r, boolean approver, String status) {
        if (r.user == null) {
            return fail(-9, "登录过期");
        }
        String empid = r.user.getString("empid");
        String key = r.p("keyWord");
        boolean done = approver && status != null && !status.isEmpty() && !"ing".equals(status);
        JSONArray found = new JSONArray();
        for (String list : WF_LISTS) {
            for (Object o : s.list(list)) {
                JSONObject rec = (JSONObject) o;
                String st = rec.getString("status");
                // 已办：本人处理过的一步，按那一步的选择筛选，行上显示本人的选择
                String choice = done ? choice(rec, empid, status) : null;
                boolean mine = done ? choice != null : empid.equals(rec.getString(approver ? "approver" : "empid"));
                boolean statusOk = done || status == null || status.isEmpty() || status.equals(st)
                        || ("yesno".equals(status) && !"ing".equals(st) && !"revoke".equals(st));
                boolean typeOk = r.p("funcType") == null || r.p("funcType").isEmpty() || r.p("funcType").equals(rec.getString("funcType"));
                JSONObject info = applyInfo(s, rec, approver && !done && "ing".equals(st));
                if (done) {
                    info.put("status", choice);
                }
                boolean keyOk = key == null || key.isEmpty() || info.getString("title").contains(key);
                if (mine && statusOk && typeOk && keyOk) {
                    found.add(info);
                }
            }
        }
        found.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("start_time"), ((JSONObject) a).getLongValue("start_time")));
        int from = Math.min(r.i("posStart", 0), found.size());
        JSONObject j = new JSONObject();
        j.put("rows", new JSONArray(found.subList(from, Math.min(from + 20, found.size()))));
        return ok(j);
    }

    /** 本人在流程中处理过的一步的选择（yesno 为同意、拒绝、退回任一），没有时为 null */
    private static String choice(JSONObject rec, String empid, String status) {
        for (Object o : rec.getJSONArray("flows")) {
            JSONObject f = (JSONObject) o;
            String c = f.getString("choice");
            if (empid.equals(f.getString("empid")) && ("yesno".equals(status) ? Arrays.asList("yes", "no", "back").contains(c) : status.equals(c))) {
                return c;
            }
        }
        return null;
    }

    /** deciding：审批人待办中的申请，带所在节点的选项（下一节点由审批人选人、本节点可加签） */
    private static JSONObject applyInfo(StandInServer s, JSONObject rec, boolean deciding) {
        JSONObject emp = s.find("employees", "empid", rec.getString("empid"));
        JSONObject a = new JSONObject(true);
        a.put("business_key", rec.getString("id") + "_" + rec.getString("funcType"));
        a.put("proc_inst_id", "proc" + rec.getString("id"));
        // 任务id在每个服务实例内唯一（应用会按任务id暂存已批量审批的项）
        a.put("task_id", "task" + rec.getString("id") + "_" + Integer.toHexString(System.identityHashCode(s)));
        a.put("node_id", "node" + rec.getString("funcType"));
        a.put("func_type", rec.getString("funcType"));
        a.put("func_name", rec.getString("funcName"));
        a.put("title", emp.getString("empName") + "的" + rec.getString("funcName"));
        a.put("emp_name", emp.getString("empName"));
        a.put("org_name", emp.getString("orgName"));
        a.put("post_name", emp.getString("postName"));
        a.put("photo_url", emp.getString("photoUrl"));
        // 审批中的状态为空，应用显示“审批中”
        a.put("status", "ing".equals(rec.getString("status")) ? "" : rec.getString("status"));
        a.put("start_time", rec.getLongValue("crttime"));
        a.put("can_back", true);
        JSONObject next = node(s, rec, 1);
        a.put("select_next", deciding && next != null && next.getString("defaultEmpid") == null);
        a.put("add_sign", deciding && node(s, rec, 0) != null && node(s, rec, 0).getBooleanValue("addSign"));
        return a;
    }

    private static JSONObject byKey(StandInServer s, String businessKey) {
        return businessKey == null ? null : byId(s, businessKey.split("_")[0]);
    }

    private static JSONObject byTask(StandInServer s, String taskId) {
        return taskId.startsWith("task") ? byId(s, taskId.substring(4).split("_")[0]) : null;
    }

    private static JSONObject byId(StandInServer s, String id) {
        for (String list : WF_LISTS) {
            JSONObject rec = s.find(list, "id", id);
            if (rec != null) {
                return rec;
            }
        }
        return null;
    }

    private static boolean hasOpen(StandInServer s, String list, String empid) {
        for (Object o : s.list(list)) {
            JSONObject rec = (JSONObject) o;
            if (empid.equals(rec.getString("empid")) && ("ing".equals(rec.getString("status")) || "yes".equals(rec.getString("status")))) {
                return true;
            }
        }
        return false;
    }

    /** 请假通过后扣减额度 */
    private static void useQuota(StandInServer s, JSONObject rec) {
        for (Object o : s.list("quotas")) {
            JSONObject q = (JSONObject) o;
            if (rec.getString("empid").equals(q.getString("empid")) && rec.getString("leaveName").equals(q.getString("holidayName"))) {
                // 按小时计的额度（调休）扣减请假天数的标准工时
                q.put("quotaUsed", q.getDoubleValue("quotaUsed") + rec.getDoubleValue("days") * HomeRoutes.unitOf(s, q));
            }
        }
    }

    /** 天数：按日期计，半天段（A/P）各算半天 */
    private static double leaveDays(JSONObject period) throws Exception {
        SimpleDateFormat f = format("yyyy-MM-dd");
        long start = f.parse(period.getString("starttime")).getTime();
        long end = f.parse(period.getString("endtime")).getTime();
        double days = Math.round((end - start) / 86400000.0) + 1;
        if ("P".equals(period.getString("shalfday"))) {
            days -= 0.5;
        }
        if ("A".equals(period.getString("ehalfday"))) {
            days -= 0.5;
        }
        return days;
    }

    private static int approveStatus(JSONObject rec) {
        switch (rec.getString("status")) {
            case "yes":
                return 2;
            case "no":
            case "back":
                return 3;
            case "revoke":
                return 9;
            default:
                return 1;
        }
    }

    private static String statusName(JSONObject rec) {
        switch (rec.getString("status")) {
            case "yes":
                return "已同意";
            case "no":
                return "已拒绝";
            case "back":
                return "已退回";
            case "revoke":
                return "已撤销";
            default:
                return "审批中";
        }
    }

    private static JSONArray nodes(StandInServer s, String funcType) {
        JSONArray n = s.state.getJSONObject("approvalNodes").getJSONArray(funcType);
        return n == null ? new JSONArray() : n;
    }

    /** 申请所在节点之后的第 offset 个节点（0 为所在节点），没有时为 null */
    private static JSONObject node(StandInServer s, JSONObject rec, int offset) {
        JSONArray nodes = nodes(s, rec.getString("funcType"));
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.getJSONObject(i).getString("nodeId").equals(rec.getString("nodeId"))) {
                return i + offset < nodes.size() ? nodes.getJSONObject(i + offset) : null;
            }
        }
        return null;
    }

    /** 节点的候选审批人 */
    private static JSONObject nodeUsers(StandInServer s, String funcType, String nodeId) {
        for (Object o : nodes(s, funcType)) {
            if (((JSONObject) o).getString("nodeId").equals(nodeId)) {
                return ok(users(s, ((JSONObject) o).getJSONArray("candidates")));
            }
        }
        return fail("审批节点不存在");
    }

    private static JSONArray users(StandInServer s, JSONArray empids) {
        JSONArray out = new JSONArray();
        for (Object id : empids) {
            out.add(approvalUser(s, id.toString()));
        }
        return out;
    }

    private static JSONObject approvalUser(StandInServer s, String empid) {
        JSONObject emp = s.find("employees", "empid", empid);
        JSONObject u = new JSONObject(true);
        u.put("empid", empid);
        u.put("emp_name", emp.getString("empName"));
        u.put("photo_url", emp.getString("photoUrl"));
        u.put("position_name", emp.getString("postName"));
        return u;
    }

    private static JSONObject row(String text, String value) {
        JSONObject j = new JSONObject(true);
        j.put("text", text);
        j.put("value", value);
        return j;
    }

    private static String fmt(double d) {
        return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String day(long ms) {
        return format("yyyy-MM-dd").format(new Date(ms));
    }

    private static String time(long ms) {
        return format("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    /** 秒数文本的时间；未传为空 */
    private static String time(String seconds) {
        return seconds == null ? "" : time(Long.parseLong(seconds) * 1000L);
    }

    /** 字典项（按 dict_id），没有时为 null */
    private static JSONObject dict(StandInServer s, String type, String id) {
        for (Object o : s.state.getJSONObject("dicts").getJSONArray(type)) {
            if (((JSONObject) o).getString("dict_id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
