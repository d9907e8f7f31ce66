// Stand-in backend, part of StandInServer: personal HR record, change requests (pending until approved, history with
// old/new compare, withdraw), HR change record (growth), person dictionaries and nationality list, avatar upload.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static stubserver.StandInServer.fail;
import static stubserver.StandInServer.ok;

/**
 * Personal records are kept in shared state. saveAllEmployeeInfo refuses while the employee has a
 * change with status ing. Otherwise it diffs the submitted infoTypeJson against the record section
 * by section following SECTIONS, stores the change with a two-step flow, and notifies the approver
 * through NoticeRoutes.applied. The status becomes yes elsewhere. applyApproved runs before the
 * record is read or a change is submitted, and copies each such change into the record once.
 * Single-object sections are overwritten key by key, while list rows are added, replaced or
 * removed by their row id; the change is then marked applied. Only the applicant or the approver
 * can see a change through own, and only the applicant can revoke it. History maps status through
 * STATUSES to 1 to 4, in reverse list order, and an unknown status gives 0. The v18 compare route
 * keys the stored diff as index_title in SECTIONS order and returns it as a JSON string.
 */
final class PersonRoutes {

    /** 各信息段：键、行主键（单条信息为空）、标题、比对字段（字段:名称） */
    private static final String[][] SECTIONS = {
            {"baseinfo", "", "基本信息", "genderTxt:性别,marriageTxt:婚姻状况,birthDate:出生日期,nationalityTxt:国籍,nationTxt:民族,"
                    + "politicsTxt:政治面貌,email:邮箱,hujiAddress:户籍地址,nowAddr:现住址,contactAddress:通讯地址,idTypeTxt:证件类型,"
                    + "idCardNo:证件号码,firstWorkDay:参加工作日期,serviceYears:工龄,fundAccount:公积金账号,bankName:开户银行,"
                    + "bankAddr:开户行地址,bankAccount:银行账号"},
            {"employinfo", "", "员工信息", "empName:姓名,engName:英文名,mobile:手机号码,corpEmail:企业邮箱"},
            {"bank", "bankId", "银行信息", "bankName:开户银行,bankAccount:银行账号,bankAddr:开户行地址"},
            {"edu", "eduId", "教育经历", "schoolName:学校名称,major:专业,startDate:入学日期,endDate:毕业日期,eduLevelTxt:学历,degreeTxt:学位"},
            {"training", "trainingExpId", "培训经历", "className:课程名称,trainingAgency:培训机构,certificatation:证书,startDate:开始日期,endDate:结束日期"},
            {"workexp", "expId", "工作经历", "companyName:公司名称,department:部门,position:职位,startDate:开始日期,endDate:结束日期"},
            {"family", "familyId", "家庭成员", "name:姓名,relationshipTxt:关系,company:工作单位,homeTel:电话,homeAddress:住址"},
            {"emergency", "contactId", "紧急联系人", "contactPerson:联系人,relationshipTxt:关系,tel:电话"},
            {"language", "langId", "语言能力", "languageTxt:语种,loTxt:听说,rwTxt:读写"},
            {"files", "fileId", "附件", "fileName:文件名,fileUrl:文件"}};

    /** 修改申请状态（与审批区域共用的 ing/yes/no/revoke）对应历史记录的 1 审批中、2 通过、3 驳回、4 撤销 */
    private static final List<String> STATUSES = Arrays.asList("ing", "yes", "no", "revoke");

    private PersonRoutes() {
    }

    static void register(final StandInServer s) {
        s.route("mobileV16Employee/findEmployeeAllinfo", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            applyApproved(s);
            JSONObject rec = s.state.getJSONObject("personRecords").getJSONObject(r.user.getString("empid"));
            return rec == null ? fail("未找到员工档案") : ok(rec);
        });
        s.route("mobileV16Employee/getApprovalStatus", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            JSONObject pending = pending(s, r.user.getString("empid"));
            JSONObject j = new JSONObject(true);
            j.put("isApprovaling", pending != null);
            j.put("submitTime", pending == null ? 0 : pending.getLongValue("crttime"));
            j.put("isWorkflow", true);
            return ok(j);
        });
        s.route("mobileV16Employee/saveAllEmployeeInfo", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            String empid = r.user.getString("empid");
            if (pending(s, empid) != null) {
                return fail("您有正在审批中的个人信息修改，请等待审批完成");
            }
            applyApproved(s);
            JSONObject changes = JSON.parseObject(r.p("infoTypeJson"));
            JSONObject diff = diff(s.state.getJSONObject("personRecords").getJSONObject(empid), changes);
            if (diff.isEmpty()) {
                return fail("没有需要提交的修改");
            }
            JSONObject approver = s.find("employees", "empid", s.state.getJSONObject("personApprover").getString(empid));
            long now = System.currentTimeMillis() / 1000;
            JSONObject rec = new JSONObject(true);
            rec.put("id", String.valueOf(s.nextId()));
            rec.put("empid", empid);
            rec.put("funcType", "3");
            rec.put("funcName", "个人信息修改");
            rec.put("status", "ing");
            rec.put("approver", approver.getString("empid"));
            rec.put("crttime", now);
            rec.put("isNewVersion", true);
            rec.put("changes", changes);
            rec.put("diff", diff);
            rec.put("flows", new JSONArray().fluentAdd(ApplyRoutes.flow("发起申请", r.user, "submit", now)).fluentAdd(ApplyRoutes.flow("部门经理审批", approver, null, 0)));
            s.list("personChanges").add(rec);
            NoticeRoutes.applied(s, rec);
            return ok("");
        });
        s.route("mobileV16Employee/getEmpApprovalRecord", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            JSONArray out = new JSONArray();
            for (Object o : s.list("personChanges")) {
                JSONObject c = (JSONObject) o;
                if (r.user.getString("empid").equals(c.getString("empid"))) {
                    JSONObject h = new JSONObject(true);
                    h.put("id", c.getIntValue("id"));
                    h.put("status", STATUSES.indexOf(c.getString("status")) + 1);
                    h.put("submitTime", c.getLongValue("crttime"));
                    h.put("approvalFlows", c.getJSONArray("flows"));
                    out.add(0, h);
                }
            }
            return ok(out);
        });
        s.route("mobile/mobileV18Employee/getComVersion", r -> {
            JSONObject c = own(s, r, r.p("id"));
            if (c == null) {
                return fail("修改记录不存在");
            }
            JSONObject j = new JSONObject(true);
            j.put("status", 1);
            j.put("isNewVersion", c.getBooleanValue("isNewVersion"));
            return j;
        });
        s.route("mobileV16Employee/getCompareEmpInfo", r -> {
            JSONObject c = own(s, r, r.p("id"));
            if (c == null) {
                return fail("修改记录不存在");
            }
            JSONObject out = new JSONObject(true);
            out.put("empid", c.getString("empid"));
            for (String key : c.getJSONObject("diff").keySet()) {
                out.put(key, section(c.getJSONObject("diff").getJSONObject(key)));
            }
            return ok(out);
        });
        s.route("mobile/mobileV18Employee/getCompareEmpInfo", r -> {
            JSONObject c = own(s, r, r.p("id"));
            if (c == null) {
                return fail("修改记录不存在");
            }
            // 新版：键为“序号_标题”，按信息段顺序排列
            JSONObject out = new JSONObject(true);
            JSONObject diff = c.getJSONObject("diff");
            for (int i = 0; i < SECTIONS.length; i++) {
                if (diff.containsKey(SECTIONS[i][0])) {
                    out.put(i + "_" + SECTIONS[i][2], section(diff.getJSONObject(SECTIONS[i][0])));
                }
            }
            return ok(out.toJSONString());
        });
        s.route("mobileV16Employee/getApprovalMessages", r -> {
            JSONObject c = own(s, r, r.p("businessKey"));
            return c == null ? fail("修改记录不存在") : ok(c.getJSONArray("flows"));
        });
        s.route("mobileV16Employee/revokeApply/*", r -> {
            JSONObject c = own(s, r, r.p("_tail"));
            if (c == null || !r.user.getString("empid").equals(c.getString("empid"))) {
                return fail("修改记录不存在");
            }
            if (!"ing".equals(c.getString("status"))) {
                return fail("该申请已审批，不能撤销");
            }
            c.put("status", "revoke");
            JSONArray flows = c.getJSONArray("flows");
            flows.getJSONObject(flows.size() - 1).put("choice", "revoke");
            return ok("");
        });
        // ---------- 成长记录 ----------
        s.route("mobileV18/searchChangeTypeList", r -> ok(s.list("changeTypes")));
        s.route("mobileV18/searchEmpChangeInfo", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            int year = r.i("year", 0);
            int type = r.i("type", 0);
            JSONArray out = new JSONArray();
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(CalendarRoutes.ZONE));
            for (Object o : s.list("empChanges")) {
                JSONObject c = (JSONObject) o;
                cal.setTimeInMillis(c.getLongValue("crttime") * 1000);
                if (r.user.getString("empid").equals(c.getString("empid")) && (year == 0 || cal.get(Calendar.YEAR) == year)
                        && (type == 0 || c.getIntValue("type") == type)) {
                    out.add(c);
                }
            }
            out.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("crttime"), ((JSONObject) a).getLongValue("crttime")));
            return ok(out);
        });

        // ---------- 字典（申请区域的 dicts 也可查）与国籍 ----------
        s.route("mobile/getParmDictByTypeCode", r -> {
            JSONArray dict = s.state.getJSONObject("personDicts").getJSONArray(r.p("typeCode"));
            if (dict == null && s.state.getJSONObject("dicts") != null) {
                dict = s.state.getJSONObject("dicts").getJSONArray(r.p("typeCode"));
            }
            return ok(dict == null ? new JSONArray() : dict);
        });
        s.route("mobile/searchCity", r -> {
            if ("0".equals(r.p("cityType"))) {
                return ok(s.list("nationalities"));
            }
            JSONArray out = new JSONArray();
            for (Object o : s.list("cities")) {
                if (String.valueOf(r.i("cityPid", 0)).equals(((JSONObject) o).getString("pid"))) {
                    out.add(o);
                }
            }
            return ok(out);
        });
    }

    /** 本人或其审批人可查看的修改记录 */
    private static JSONObject own(StandInServer s, StandInServer.Req r, String id) {
        JSONObject c = s.find("personChanges", "id", id);
        if (c == null || r.user == null) {
            return null;
        }
        String me = r.user.getString("empid");
        return me.equals(c.getString("empid")) || me.equals(c.getString("approver")) ? c : null;
    }

    private static JSONObject pending(StandInServer s, String empid) {
        for (Object o : s.list("personChanges")) {
            JSONObject c = (JSONObject) o;
            if (empid.equals(c.getString("empid")) && "ing".equals(c.getString("status"))) {
                return c;
            }
        }
        return null;
    }

    /** 审批通过（审批区域把状态改为 yes）的修改写入档案，只写一次 */
    private static void applyApproved(StandInServer s) {
        for (Object o : s.list("personChanges")) {
            JSONObject c = (JSONObject) o;
            if (!"yes".equals(c.getString("status")) || c.getBooleanValue("applied")) {
                continue;
            }
            JSONObject rec = s.state.getJSONObject("personRecords").getJSONObject(c.getString("empid"));
            JSONObject changes = c.getJSONObject("changes");
            for (String[] sec : SECTIONS) {
                Object v = changes.get(sec[0]);
                if (v instanceof JSONObject) {
                    rec.getJSONObject(sec[0]).putAll(strip((JSONObject) v));
                } else if (v instanceof JSONArray) {
                    JSONArray rows = rec.getJSONArray(sec[0]);
                    for (Object item : (JSONArray) v) {
                        JSONObject row = (JSONObject) item;
                        JSONObject old = byId(rows, sec[1], row.getString(sec[1]));
                        String type = row.getString("editType");
                        if ("add".equals(type)) {
                            rows.add(strip(row).fluentPut(sec[1], s.nextId()));
                        } else if (old != null) {
                            rows.remove(old);
                            if ("update".equals(type)) {
                                rows.add(strip(row));
                            }
                        }
                    }
                }
            }
            c.put("applied", true);
        }
    }

    private static JSONObject strip(JSONObject row) {
        JSONObject j = new JSONObject(true);
        j.putAll(row);
        j.remove("editType");
        return j;
    }

    private static JSONObject byId(JSONArray rows, String idKey, String id) {
        for (Object o : rows) {
            if (String.valueOf(id).equals(((JSONObject) o).getString(idKey))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** 提交内容与现档案的比对：各段 {add:[[项]], del:[[项]], update:[项] 或 [[项]]}，无变化的段不出现 */
    private static JSONObject diff(JSONObject rec, JSONObject changes) {
        JSONObject out = new JSONObject(true);
        for (String[] sec : SECTIONS) {
            Object v = changes.get(sec[0]);
            JSONObject part = new JSONObject(true);
            if (v instanceof JSONObject) {
                JSONArray upd = compare(sec[3], rec.getJSONObject(sec[0]), (JSONObject) v);
                if (!upd.isEmpty()) {
                    part.put("update", upd);
                }
            } else if (v instanceof JSONArray) {
                JSONArray add = new JSONArray();
                JSONArray del = new JSONArray();
                JSONArray upd = new JSONArray();
                for (Object item : (JSONArray) v) {
                    JSONObject row = (JSONObject) item;
                    JSONObject old = byId(rec.getJSONArray(sec[0]), sec[1], row.getString(sec[1]));
                    if ("add".equals(row.getString("editType"))) {
                        add.add(compare(sec[3], new JSONObject(), row));
                    } else if ("del".equals(row.getString("editType")) && old != null) {
                        del.add(compare(sec[3], old, new JSONObject()));
                    } else if ("update".equals(row.getString("editType")) && old != null) {
                        JSONArray u = compare(sec[3], old, row);
                        if (!u.isEmpty()) {
                            upd.add(u);
                        }
                    }
                }
                if (!add.isEmpty()) {
                    part.put("add", add);
                }
                if (!del.isEmpty()) {
                    part.put("del", del);
                }
                if (!upd.isEmpty()) {
                    part.put("update", upd);
                }
            }
            if (!part.isEmpty()) {
                out.put(sec[0], part);
            }
        }
        return out;
    }

    /** 逐字段比对，返回有差异的项 {label, oldValue, newValue} */
    private static JSONArray compare(String fields, JSONObject old, JSONObject now) {
        JSONArray out = new JSONArray();
        for (String f : fields.split(",")) {
            String[] kv = f.split(":");
            String a = text(kv[0], old.get(kv[0]));
            String b = text(kv[0], now.get(kv[0]));
            if (!a.equals(b)) {
                JSONObject item = new JSONObject(true);
                item.put("label", kv[1]);
                item.put("oldValue", a);
                item.put("newValue", b);
                out.add(item);
            }
        }
        return out;
    }

    /** 日期字段（秒）显示为 yyyy-MM-dd */
    private static String text(String key, Object v) {
        if (v == null || "0".equals(v.toString())) {
            return "";
        }
        if ((key.endsWith("Date") || key.endsWith("Day")) && v instanceof Number) {
            return ApplyRoutes.format("yyyy-MM-dd").format(new Date(((Number) v).longValue() * 1000));
        }
        return v.toString();
    }

    /** 应用解析的段：add/del 为列表，update 为 JSON 文本 */
    private static JSONObject section(JSONObject part) {
        JSONObject j = new JSONObject(true);
        j.put("add", part.getJSONArray("add"));
        j.put("del", part.getJSONArray("del"));
        j.put("update", part.containsKey("update") ? part.getJSONArray("update").toJSONString() : null);
        return j;
    }
}
