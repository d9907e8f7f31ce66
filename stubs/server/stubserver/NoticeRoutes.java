// Stand-in backend, part of StandInServer: notices and approval notices, sent as IM messages from the admin accounts
// (caidao_notice_admin: company notices from the seed; caidao_approval_admin: an application waiting for its approver;
// caidao_notice_admin2: the decision, to the applicant), and the notice detail page.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * At registration, each seeded notice is pushed as an IM text to every employee whose tenantId
 * matches the notice's. The detail route then serves an inline HTML page for the notice id taken
 * from the path tail. applied and decided build the approval messages through send. send looks up
 * the applicant and the recipient in employees and fills the extension map that the notice list
 * uses to open the application. decided reports status yes as passed, no as rejected, and any
 * other status as returned.
 */
final class NoticeRoutes {

    private NoticeRoutes() {
    }

    static void register(final StandInServer s) {
        // 种子中的公告发给本公司每个员工
        for (Object o : s.list("notices")) {
            JSONObject n = (JSONObject) o;
            Map<String, Object> ext = new HashMap<>();
            ext.put("title", n.getString("title"));
            ext.put("id", n.getIntValue("nid"));
            for (Object e : s.list("employees")) {
                if (n.getString("tenantId").equals(((JSONObject) e).getString("tenantId"))) {
                    s.im.sendText("caidao_notice_admin", ((JSONObject) e).getString("hxUserAccount"), n.getString("summary"),
                            n.getLongValue("crttime") * 1000, ext);
                }
            }
        }
        // 公告详情页（H5）
        s.route("mobileV16/getNoticeDetail/*", r -> {
            JSONObject n = s.find("notices", "nid", r.p("_tail"));
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + (n == null ? "公告不存在" : n.getString("title"))
                    + "</title></head><body>" + (n == null ? "<p>公告不存在或已删除</p>"
                    : "<h3>" + n.getString("title") + "</h3><p>" + n.getString("content") + "</p>") + "</body></html>";
        });
    }

    /** 申请已提交：通知审批人 */
    static void applied(StandInServer s, JSONObject rec) {
        JSONObject emp = s.find("employees", "empid", rec.getString("empid"));
        send(s, "caidao_approval_admin", rec.getString("approver"), rec, "待审批",
                emp.getString("empName") + "提交了" + rec.getString("funcName") + "，请您审批");
    }

    /** 审批已处理：通知申请人 */
    static void decided(StandInServer s, JSONObject rec) {
        String result = "yes".equals(rec.getString("status")) ? "已通过" : "no".equals(rec.getString("status")) ? "未通过" : "已退回";
        send(s, "caidao_notice_admin2", rec.getString("empid"), rec, "审批结果", "您的" + rec.getString("funcName") + result);
    }

    /** 审批消息的扩展属性：申请人、业务类型与业务 id（通知列表据此打开申请详情） */
    private static void send(StandInServer s, String from, String toEmpid, JSONObject rec, String title, String text) {
        JSONObject emp = s.find("employees", "empid", rec.getString("empid"));
        Map<String, Object> ext = new HashMap<>();
        ext.put("title", title);
        ext.put("timestamp", System.currentTimeMillis() / 1000);
        ext.put("funcType", rec.getIntValue("funcType"));
        ext.put("funcName", rec.getString("funcName"));
        ext.put("businessKey", rec.getString("id") + "_" + rec.getString("funcType"));
        ext.put("empid", emp.getIntValue("empid"));
        ext.put("empName", emp.getString("empName"));
        ext.put("postName", emp.getString("postName"));
        ext.put("photo", emp.getString("photoUrl"));
        ext.put("revokeStatus", false);
        s.im.sendText(from, s.find("employees", "empid", toEmpid).getString("hxUserAccount"), text, System.currentTimeMillis(), ext);
    }
}
