// Stand-in backend, part of StandInServer: IM contact look-ups (chat titles and avatars by IM account).
package stubserver;

import com.alibaba.fastjson.JSONObject;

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
    }
}
