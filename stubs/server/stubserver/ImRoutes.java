// Stand-in backend, part of StandInServer: IM contact look-ups (chat titles and avatars by IM account), the team / org
// directory, friends and groups (kept on the IM server too).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StandInServer.fail;
import static stubserver.StandInServer.ok;

final class ImRoutes {

    private ImRoutes() {
    }

    static void register(final StandInServer s) {
        // IM 账号（登录结果的 hxUserAccount）对应的员工：姓名和头像
        s.route("mobileToken/getFriendByHxUser", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            JSONObject emp = s.find("employees", "hxUserAccount", r.p("friendUserPrimaryKey"));
            if (emp == null) {
                return fail("未找到该用户");
            }
            JSONObject j = new JSONObject(true);
            j.put("imUser", emp.getString("hxUserAccount"));
            j.put("empId", emp.getIntValue("empid"));
            j.put("empName", emp.getString("empName"));
            j.put("photoUrl", emp.getString("photoUrl"));
            return ok(j);
        });
        // 我所在的组织
        s.route("mobileIM/loadTeamInfo", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            JSONObject org = orgOf(s, r.user.getString("empid"));
            return org == null ? fail("您尚未分配组织") : ok(orgModel(s, org, r.user));
        });
        // 某个组织（本公司内）
        s.route("mobileIM/loadOrgInfo", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            JSONObject org = s.find("orgs", "orgid", r.p("orgId"));
            // orgId 为 0：本公司的根组织（组织树的顶层）
            for (Object o : "0".equals(r.p("orgId")) ? s.list("orgs") : new JSONArray()) {
                if ("0".equals(((JSONObject) o).getString("parent")) && ((JSONObject) o).getString("tenantId").equals(r.user.getString("tenantId"))) {
                    org = (JSONObject) o;
                }
            }
            if (org == null || !org.getString("tenantId").equals(r.user.getString("tenantId"))) {
                return fail("组织不存在");
            }
            return ok(orgModel(s, org, r.user));
        });
        // 本公司内按姓名搜索
        s.route("mobileIM/searchEmpByName", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            String name = r.p("name");
            JSONArray out = new JSONArray();
            for (Object o : s.list("employees")) {
                JSONObject e = (JSONObject) o;
                if (name != null && !name.isEmpty() && e.getString("empName").contains(name)
                        && e.getString("tenantId").equals(r.user.getString("tenantId"))) {
                    out.add(employ(s, e, r.user));
                }
            }
            return ok(out);
        });
        // 同事详情：办公邮箱、部门、IM 账号
        s.route("mobileIM/getFriendById", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            JSONObject e = s.find("employees", "empid", r.p("empId"));
            if (e == null || !e.getString("tenantId").equals(r.user.getString("tenantId"))) {
                return fail("未找到该员工");
            }
            JSONObject d = new JSONObject(true);
            d.put("empId", e.getIntValue("empid"));
            d.put("empName", e.getString("empName"));
            d.put("officeEmail", e.getString("email"));
            d.put("orgName", e.getString("orgName"));
            d.put("imUser", e.getString("hxUserAccount"));
            d.put("photoUrl", e.getString("photoUrl"));
            JSONObject j = new JSONObject(true);
            j.put("data", d);
            return ok(j);
        });
        registerGroups(s);
    }

    /** 好友、群组：群组存于状态 groups（id、名称、介绍、群主、成员 empid） */
    static void registerGroups(final StandInServer s) {
        s.route("mobileIM/getIMFriends", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            JSONArray out = new JSONArray();
            JSONArray ids = s.state.getJSONObject("friends").getJSONArray(r.user.getString("empid"));
            for (Object id : ids == null ? new JSONArray() : ids) {
                JSONObject e = s.find("employees", "empid", id);
                JSONObject c = new JSONObject(true);
                c.put("id", e.getIntValue("empid"));
                c.put("imUser", e.getString("hxUserAccount"));
                c.put("empId", e.getIntValue("empid"));
                c.put("empName", e.getString("empName"));
                c.put("photoUrl", e.getString("photoUrl"));
                out.add(c);
            }
            return ok(out);
        });
        s.route("mobileIM/createNewGroup", r -> {
            if (r.user == null) {
                return fail(-9, "登录过期");
            }
            if (r.p("groupName") == null || r.p("groupName").trim().isEmpty()) {
                return fail("群名称不能为空");
            }
            JSONObject g = new JSONObject(true);
            g.put("groupId", String.valueOf(s.nextId()));
            g.put("groupName", r.p("groupName"));
            g.put("groupIntroduce", r.p("groupIntroduce"));
            g.put("owner", r.user.getString("empid"));
            JSONArray members = new JSONArray();
            members.add(r.user.getString("empid"));
            for (String id : String.valueOf(r.p("friendIds")).split(",")) {
                if (s.find("employees", "empid", id) != null && !members.contains(id)) {
                    members.add(id);
                }
            }
            g.put("members", members);
            s.list("groups").add(g);
            s.im.createGroup(g.getString("groupId"), g.getString("groupName"), g.getString("groupIntroduce"),
                    imOf(s, g.getString("owner")), imsOf(s, members));
            return ok(g.getString("groupId"));
        });
        s.route("mobileIM/getGroupMember", r -> {
            JSONObject g = group(s, r);
            if (g == null) {
                return fail("群组不存在");
            }
            JSONArray out = new JSONArray();
            for (Object id : g.getJSONArray("members")) {
                JSONObject e = s.find("employees", "empid", id);
                JSONObject m = new JSONObject(true);
                m.put("empId", e.getIntValue("empid"));
                m.put("empName", e.getString("empName"));
                m.put("imUser", e.getString("hxUserAccount"));
                m.put("photoUrl", e.getString("photoUrl"));
                out.add(m);
            }
            return ok(out);
        });
        s.route("mobileIM/modifyGroupIntroduce", r -> {
            JSONObject g = group(s, r);
            if (g == null || !g.getString("owner").equals(r.user.getString("empid"))) {
                return fail(g == null ? "群组不存在" : "只有群主可以修改");
            }
            if (r.p("groupName") != null) {
                g.put("groupName", r.p("groupName"));
            }
            g.put("groupIntroduce", r.p("groupIntroduce"));
            s.im.updateGroup(g.getString("groupId"), r.p("groupName"), r.p("groupIntroduce"));
            return ok(g.getString("groupId"));
        });
        s.route("mobileIM/addGroupMember", r -> {
            JSONObject g = owned(s, r);
            if (g == null) {
                return fail("只有群主可以添加成员");
            }
            for (String id : String.valueOf(r.p("ids")).split(",")) {
                if (s.find("employees", "empid", id) != null && !g.getJSONArray("members").contains(id)) {
                    g.getJSONArray("members").add(id);
                }
            }
            s.im.addMembers(g.getString("groupId"), imsOf(s, g.getJSONArray("members")));
            return ok(g.getString("groupId"));
        });
        s.route("mobileIM/deleteGroupMember", r -> {
            JSONObject g = owned(s, r);
            if (g == null || g.getString("owner").equals(r.p("empId"))) {
                return fail(g == null ? "只有群主可以移除成员" : "不能移除群主");
            }
            if (g.getJSONArray("members").remove(r.p("empId"))) {
                s.im.removeMember(g.getString("groupId"), imOf(s, r.p("empId")));
            }
            return ok(g.getString("groupId"));
        });
        s.route("mobileIM/leaveGroup", r -> {
            JSONObject g = group(s, r);
            if (g == null || g.getString("owner").equals(r.user.getString("empid"))) {
                return fail(g == null ? "群组不存在" : "群主不能退出，请解散群组");
            }
            g.getJSONArray("members").remove(r.user.getString("empid"));
            s.im.removeMember(g.getString("groupId"), r.user.getString("hxUserAccount"));
            return ok(null);
        });
        s.route("mobileIM/destroyGroup", r -> {
            JSONObject g = owned(s, r);
            if (g == null) {
                return fail("只有群主可以解散群组");
            }
            s.list("groups").remove(g);
            s.im.destroyGroup(g.getString("groupId"));
            return ok(null);
        });
    }

    private static String imOf(StandInServer s, Object empid) {
        return s.find("employees", "empid", empid).getString("hxUserAccount");
    }

    private static List<String> imsOf(StandInServer s, JSONArray empids) {
        List<String> out = new ArrayList<>();
        for (Object id : empids) {
            out.add(imOf(s, id));
        }
        return out;
    }

    /** 当前用户所在的群 */
    private static JSONObject group(StandInServer s, StandInServer.Req r) {
        JSONObject g = s.find("groups", "groupId", r.p("groupId"));
        return r.user == null || g == null || !g.getJSONArray("members").contains(r.user.getString("empid")) ? null : g;
    }

    /** 当前用户为群主的群 */
    private static JSONObject owned(StandInServer s, StandInServer.Req r) {
        JSONObject g = group(s, r);
        return g != null && g.getString("owner").equals(r.user.getString("empid")) ? g : null;
    }

    static JSONObject orgOf(StandInServer s, String empid) {
        for (Object o : s.list("orgs")) {
            if (((JSONObject) o).getJSONArray("members").contains(empid)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** 组织：负责人、成员、从公司到本组织的路径、下级组织 */
    private static JSONObject orgModel(StandInServer s, JSONObject org, JSONObject user) {
        JSONObject m = link(s, org);
        JSONArray emps = new JSONArray();
        for (Object id : org.getJSONArray("members")) {
            JSONObject e = employ(s, s.find("employees", "empid", id), user);
            emps.add(e);
            if (e.getString("empName").equals(org.getString("orghead"))) {
                m.put("leaderEmp", e.clone()); // 拷贝，免得序列化成 $ref
            }
        }
        m.put("employees", emps);
        JSONArray line = new JSONArray();
        for (JSONObject o = org; o != null; o = s.find("orgs", "orgid", o.getString("parent"))) {
            line.add(0, link(s, o));
        }
        m.put("orgLine", line);
        JSONArray sub = new JSONArray();
        for (Object o : s.list("orgs")) {
            if (org.getString("orgid").equals(((JSONObject) o).getString("parent"))) {
                sub.add(link(s, (JSONObject) o));
            }
        }
        m.put("suborg", sub);
        return m;
    }

    private static JSONObject link(StandInServer s, JSONObject org) {
        JSONObject l = new JSONObject(true);
        l.put("orgid", org.getIntValue("orgid"));
        l.put("orgname", org.getString("orgname"));
        l.put("orghead", org.getString("orghead"));
        l.put("orgempnum", count(s, org));
        boolean parent = false;
        for (Object o : s.list("orgs")) {
            parent |= org.getString("orgid").equals(((JSONObject) o).getString("parent"));
        }
        l.put("isparent", parent);
        return l;
    }

    /** 组织及其下级组织的人数 */
    private static int count(StandInServer s, JSONObject org) {
        int n = org.getJSONArray("members").size();
        for (Object o : s.list("orgs")) {
            if (org.getString("orgid").equals(((JSONObject) o).getString("parent"))) {
                n += count(s, (JSONObject) o);
            }
        }
        return n;
    }

    static JSONObject employ(StandInServer s, JSONObject e, JSONObject user) {
        JSONObject org = orgOf(s, e.getString("empid"));
        JSONObject j = new JSONObject(true);
        j.put("empid", e.getIntValue("empid"));
        j.put("empName", e.getString("empName"));
        j.put("chnName", e.getString("empName"));
        j.put("postname", e.getString("postName"));
        j.put("deptName", e.getString("orgName"));
        j.put("mobile", e.getString("mobNum"));
        j.put("photo", e.getString("photoUrl"));
        j.put("orgid", org == null ? 0 : org.getIntValue("orgid"));
        j.put("isMySubordinate", manages(s, user, e.getString("empid")));
        return j;
    }

    /** 下属（经理的团队，考勤团队也按此）：员工所在组织或其上级组织由经理负责，本人除外 */
    static boolean manages(StandInServer s, JSONObject manager, String empid) {
        for (JSONObject org = orgOf(s, empid); org != null; org = s.find("orgs", "orgid", org.getString("parent"))) {
            if (manager.getString("empName").equals(org.getString("orghead"))) {
                return !manager.getString("empid").equals(empid);
            }
        }
        return false;
    }
}
