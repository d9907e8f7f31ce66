package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static com.selsalin.caidaocloud.ApplyTest.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.selsalin.caidaocloud.enity.ApplyInfo;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.LoginActivity;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyDealActivity;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyDetailActivity;
import com.selsalin.caidaocloud.ui.activity.apply.MyApplyActivity;
import com.selsalin.caidaocloud.ui.activity.apply.MyApprovalActivity;
import com.selsalin.caidaocloud.ui.activity.person.PersonApplyDealActivity;
import com.selsalin.caidaocloud.ui.activity.person.PersonModifyDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {

    private static MyApprovalActivity approvals() {
        return launch(MyApprovalActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyApprovalActivity.class));
    }

    /** F1: the manager's pending tab lists zhangsan's leave; once he agrees from its detail it leaves that tab and shows under the done tab, where the 已退回 filter keeps only the leave he sent back. */
    @Test
    public void pendingAndDoneTabs() throws Exception {
        String z = session("zhangsan", "Abc12345");
        leaveByServer(z, "2026-12-22");
        call(session("zhouqi", "Zhou7777"), "mobileV16/saveWfApproval", "taskId", "task" + lastOf("leaves").getString("id"), "approvalStatus", "back", "opinion", "补材料");
        leaveByServer(z, "2026-12-23");
        IndexActivity index = loginToHome("zhouqi", "Zhou7777");
        MyApprovalActivity my = launch(MyApprovalActivity.class, openMenu(index, "我的审批"));
        decide(launch(ApplyDetailActivity.class, tapRow(my, R.id.apply_flow_recycler_view, "张三的请假申请")), "年假");
        MyApprovalActivity again = approvals();
        waitUntil(() -> screen(again).contains("王五的个人信息修改"));
        assertFalse(screen(again).contains("张三的请假申请"));
        doneTab(again, "张三的请假申请");
        filter(again, R.id.filter_recycler_status, "已退回");
        waitUntil(() -> screen(again).contains("已退回") && !screen(again).contains("已同意"));
    }

    /** Selects the done tab and waits for the request there with the approver's 同意. */
    private static void doneTab(MyApprovalActivity my, String title) {
        ((TabLayout) my.findViewById(R.id.approval_tab_layout)).getTabAt(1).select();
        waitUntil(() -> screen(my).contains(title) && screen(my).contains("已同意"));
    }

    /** F2: approve one from its detail (its 退回 button opens the send-back); the request is done, the flow records the opinion, the leave balance drops, and the timeline shows when it was approved. */
    @Test
    public void approveOneFromDetail() throws Exception {
        leaveByServer(session("zhangsan", "Abc12345"), "2026-12-24");
        loginToHome("zhouqi", "Zhou7777");
        MyApprovalActivity my = approvals();
        ApplyDetailActivity detail = launch(ApplyDetailActivity.class, tapRow(my, R.id.apply_flow_recycler_view, "张三的请假申请"));
        waitUntil(() -> screen(detail).contains("年假"));
        withText(detail.findViewById(R.id.fragment_bottom_back), "退回").performClick();
        assertTrue(screen(launch(ApplyDealActivity.class, nextStarted(detail))).contains("已退回"));
        detail.findViewById(R.id.fragment_bottom_accept).performClick();
        ApplyDealActivity deal = launch(ApplyDealActivity.class, nextStarted(detail));
        ((EditText) deal.findViewById(R.id.apply_deal_reson)).setText("同意，注意交接");
        deal.findViewById(R.id.apply_deal_sure).performClick();
        waitUntil(deal::isFinishing);
        JSONObject rec = lastOf("leaves");
        assertEquals("yes", rec.getString("status"));
        assertEquals("同意，注意交接", rec.getJSONArray("flows").getJSONObject(1).getString("comment"));
        assertEquals(3, StandInApp.server.state.getJSONArray("quotas").getJSONObject(0).getIntValue("quotaUsed"));
        long approvedAt = rec.getJSONArray("flows").getJSONObject(1).getLongValue("end_time") * 1000;
        ApplyDetailActivity done = launch(ApplyDetailActivity.class, detail.getIntent());
        waitUntil(() -> screen(done).contains(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(approvedAt))));
    }

    /** F2 errors: rejecting needs an opinion; a request withdrawn meanwhile is refused by the server. */
    @Test
    public void rejectNeedsOpinionAndWithdrawnIsRefused() throws Exception {
        String z = session("zhangsan", "Abc12345");
        leaveByServer(z, "2026-12-25");
        loginToHome("zhouqi", "Zhou7777");
        MyApprovalActivity my = approvals();
        ApplyDetailActivity detail = launch(ApplyDetailActivity.class, tapRow(my, R.id.apply_flow_recycler_view, "张三的请假申请"));
        waitUntil(() -> screen(detail).contains("年假"));
        detail.findViewById(R.id.fragment_bottom_reject).performClick();
        ApplyDealActivity deal = launch(ApplyDealActivity.class, nextStarted(detail));
        deal.findViewById(R.id.apply_deal_sure).performClick();
        assertEquals("请填写处理意见", lastToast());
        call(z, "mobileWorkflow/revokeTaskBySelfNew", "businessKey", lastOf("leaves").getString("id") + "_1", "revokeReason", "不请了");
        ((EditText) deal.findViewById(R.id.apply_deal_reson)).setText("时间冲突");
        deal.findViewById(R.id.apply_deal_sure).performClick();
        waitUntil(() -> "该申请已处理或不存在".equals(lastToast()));
        assertEquals("revoke", lastOf("leaves").getString("status"));
    }

    /** E6/F2: 周七 approves 张三's overtime picking 李四 as the next approver in the app's picker, and finds it in his done tab; 李四 finds it pending and approves; 张三's detail shows both steps. */
    @Test
    public void approveWithPickedNextApprover() throws Exception {
        overtimeByServer();
        IndexActivity home = loginToHome("zhouqi", "Zhou7777");
        ApplyDetailActivity detail = overtimeDetail();
        pickInFlow(detail, "请选择审批人", "李四");
        decide(detail, "上线");
        assertEquals("1002", lastOf("overtimes").getString("approver"));
        doneTab(approvals(), "张三的加班申请");

        IndexActivity lisi = lisiLogsIn(home);
        decide(overtimeDetail(), "上线");
        assertEquals("yes", lastOf("overtimes").getString("status"));

        ChatTest.logOutAndIn(lisi, "zhangsan", "Abc12345");
        MyApplyActivity mine = launch(MyApplyActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyApplyActivity.class));
        ApplyDetailActivity done = launch(ApplyDetailActivity.class, tapRow(mine, R.id.apply_flow_recycler_view, "张三的加班申请"));
        waitUntil(() -> texts(done.getWindow().getDecorView()).containsAll(java.util.List.of("周七-直属上级", "李四-人事经理")));
        assertEquals(2, java.util.Collections.frequency(texts(done.getWindow().getDecorView()), "同意"));
    }

    /** 周七 adds 李四 as a signer and picks himself for 人事经理 in the detail: 李四 agrees first, then it is pending with 周七 at 人事经理. */
    @Test
    public void addSignerThenPickedNextApprover() throws Exception {
        overtimeByServer();
        IndexActivity home = loginToHome("zhouqi", "Zhou7777");
        ApplyDetailActivity detail = overtimeDetail();
        pickInFlow(detail, "请选择加签人", "李四");
        pickInFlow(detail, "请选择审批人", "周七");
        decide(detail, "上线");
        IndexActivity lisi = lisiLogsIn(home);
        decide(overtimeDetail(), "上线");
        assertEquals("ing", lastOf("overtimes").getString("status"));
        ChatTest.logOutAndIn(lisi, "zhouqi", "Zhou7777");
        ApplyDetailActivity again = overtimeDetail();
        waitUntil(() -> texts(again.getWindow().getDecorView()).containsAll(java.util.List.of("李四-直属上级", "周七-人事经理")));
    }

    /** 张三 applies for two hours' overtime (reason 上线) through the server; it goes to 周七. */
    private static void overtimeByServer() throws Exception {
        long start = at("2026-12-16 19:00") / 1000;
        call(session("zhangsan", "Abc12345"), "mobileV16/applyOvertime", "startTime", "" + start, "endTime", "" + (start + 7200),
                "reason", "上线", "compensateType", "1", "nodeUsers", "[]");
    }

    /** Opens 张三's overtime from the current user's pending approvals. */
    private static ApplyDetailActivity overtimeDetail() {
        return launch(ApplyDetailActivity.class, tapRow(approvals(), R.id.apply_flow_recycler_view, "张三的加班申请"));
    }

    /** Taps the flow's pick row with this hint (请选择加签人 / 请选择审批人) and picks the colleague in the app's picker. */
    private static void pickInFlow(ApplyDetailActivity detail, String hint, String name) {
        androidx.recyclerview.widget.RecyclerView flows = detail.findViewById(R.id.approval_flow_list);
        waitUntil(() -> texts(flows).contains("[" + hint + "]"));
        pauseOverDoubleClick();
        for (int i = 0; i < flows.getChildCount(); i++) {
            android.widget.TextView pick = flows.getChildAt(i).findViewById(R.id.pick_approval_emp_name);
            if (pick != null && pick.isShown() && hint.contentEquals(pick.getHint())) {
                flows.getChildAt(i).findViewById(R.id.pick_approval_layout).performClick();
            }
        }
        pickApprover(detail, nextStarted(detail), name);
    }

    /** Logs out and 李四 logs in with his SMS code (his account asks for MFA). */
    private static IndexActivity lisiLogsIn(IndexActivity home) {
        LoginActivity login = ChatTest.logOut(home);
        submitPasswordLogin(login, "lisi", "Lisi2024");
        waitUntil(() -> login.getSupportFragmentManager().findFragmentByTag("mfaDialog") != null && StandInApp.server.sentCodes.containsKey("13800000002"));
        Dialog mfa = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("mfaDialog")).getDialog();
        ((EditText) mfa.findViewById(R.id.mfa_password_view)).setText(StandInApp.server.sentCodes.get("13800000002"));
        mfa.findViewById(R.id.mfa_verify_code).performClick();
        return launch(IndexActivity.class, nextStarted(login));
    }

    /** Agrees from the detail once it shows this text (the picks made there go along). */
    private static void decide(ApplyDetailActivity detail, String shown) {
        waitUntil(() -> screen(detail).contains(shown));
        detail.findViewById(R.id.fragment_bottom_accept).performClick();
        ApplyDealActivity deal = launch(ApplyDealActivity.class, nextStarted(detail));
        deal.findViewById(R.id.apply_deal_sure).performClick();
        waitUntil(deal::isFinishing);
    }

    /** F3: batch mode, pick two pending requests, agree; both are done and leave the list. Nothing picked gives the app's hint. */
    @Test
    public void batchApprove() throws Exception {
        String z = session("zhangsan", "Abc12345");
        leaveByServer(z, "2026-12-28");
        leaveByServer(z, "2026-12-29");
        loginToHome("zhouqi", "Zhou7777");
        MyApprovalActivity my = approvals();
        waitUntil(() -> screen(my).contains("张三的请假申请"));
        my.findViewById(R.id.base_head_sure).performClick();
        frame();
        my.findViewById(R.id.batch_agree).performClick();
        assertEquals("请选中需要审批的申请", lastToast());
        androidx.recyclerview.widget.RecyclerView list = my.findViewById(R.id.apply_flow_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).toString().contains("请假")) {
                list.getChildAt(i).performClick();
                frame();
            }
        }
        my.findViewById(R.id.batch_agree).performClick();
        waitUntil(() -> "yes".equals(StandInApp.server.list("leaves").getJSONObject(0).getString("status"))
                && "yes".equals(StandInApp.server.list("leaves").getJSONObject(1).getString("status")));
        waitUntil(() -> !screen(my).contains("张三的请假申请"));
        assertEquals("ing", StandInApp.server.find("personChanges", "id", "9001").getString("status"));
    }

    /** F4: the manager opens wangwu's pending personal-info change (old and new mobile) and agrees with a note. */
    @Test
    public void approvePersonalInfoChange() throws Exception {
        JSONObject rows = JSON.parseObject(call(session("zhouqi", "Zhou7777"), "mobileWorkflow/getOwnerTaskList", "status", "ing").getString("data"));
        ApplyInfo info = JSON.parseObject(rows.getJSONArray("rows").getString(0), ApplyInfo.class);
        assertEquals("3", info.getFunc_type());
        loginToHome("zhouqi", "Zhou7777");
        PersonModifyDetailActivity detail = launch(PersonModifyDetailActivity.class, PersonModifyDetailActivity.newIntent(info, true, RuntimeEnvironment.getApplication()));
        waitUntil(() -> screen(detail).contains("13800000003") && screen(detail).contains("13900000003"));
        assertTrue(detail.findViewById(R.id.modify_detail_bottom_accept).isShown());
        detail.findViewById(R.id.modify_detail_bottom_accept).performClick();
        PersonApplyDealActivity deal = launch(PersonApplyDealActivity.class, nextStarted(detail));
        assertTrue(screen(deal).contains("王五"));
        ((EditText) deal.findViewById(R.id.person_approval_message)).setText("已核实");
        deal.findViewById(R.id.person_approval_submit).performClick();
        waitUntil(deal::isFinishing);
        JSONObject rec = StandInApp.server.find("personChanges", "id", "9001");
        assertEquals("yes", rec.getString("status"));
        assertEquals("已核实", rec.getJSONArray("flows").getJSONObject(1).getString("comment"));
    }
}
