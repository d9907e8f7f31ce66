package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.sankuai.waimai.router.Router;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.MyRecordActivity;
import com.selsalin.caidaocloud.ui.activity.pattern.CusPatternConfirmActivity;
import com.selsalin.caidaocloud.ui.activity.person.*;
import com.selsalin.caidaocloud.widget.datepicker.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {

    private static String screen(Activity a) {
        // The text list's toString joins view texts with ", ", so a contains check such as
        // "学校名称：复旦大学" has to match inside one view's text.
        return texts(a.getWindow().getDecorView()).toString();
    }

    /** Taps the view showing the given text (or its nearest clickable parent). */
    private static void tap(View root, String text) {
        // Data loads asynchronously, so the text is awaited before the view is looked up again.
        waitUntil(() -> withText(root, text) != null);
        View v = withText(root, text);
        // If no ancestor up to the root is clickable, the cast fails once the parent is no longer
        // a View.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** From the home screen's "mine" tab, taps a menu entry and returns the screen it starts. */
    private static Intent mineMenu(IndexActivity index, String name) {
        tap(index.getWindow().getDecorView(), "我的");
        // Without this pause the entry tap would fall inside the window after the tab tap and be
        // dropped.
        menuPause();
        tap(index.getWindow().getDecorView(), name);
        // Returns the intent rather than a screen, so callers can still inspect or parcel it.
        return nextStarted(index);
    }

    /** Menu entries drop a tap within 1.2 s of the previous one (kept across tests in this JVM). */
    private static void menuPause() {
        try {
            // 1300 ms leaves 100 ms of margin over the 1.2 s window; the interruption is rethrown
            // unchecked so callers declare nothing.
            Thread.sleep(1300);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds the screen from a parcelled copy of the intent, as Android delivers it (extras are copies). */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return launch(cls, parcelled(intent));
    }

    private static Intent parcelled(Intent intent) {
        // A missing intent passes through as null, so the failure surfaces in launch or the
        // caller.
        if (intent == null) {
            return null;
        }
        android.os.Parcel p = android.os.Parcel.obtain();
        intent.writeToParcel(p, 0);
        // The parcel must be rewound before reading, or createFromParcel would start at its end.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        // The copy no longer depends on the parcel, so it is recycled at once.
        p.recycle();
        return copy;
    }

    /** Hands a finished child screen's result back to the screen that started it. */
    private static void returnTo(Activity parent, Intent started, Activity child) {
        // An activity's result is only final once it finishes, so returning it earlier would hand
        // back a result that is not final.
        assertTrue(child.isFinishing());
        // The result intent is copied like a delivered one; when the child set no data, parcelled
        // passes null on.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), parcelled(shadowOf(child).getResultIntent()));
    }

    /** Confirms the picker dialog (dictionary wheel or date) shown under the tag, on the given wheel row. */
    private static void pick(FragmentActivity a, String tag, int row) {
        // Picker dialogs appear asynchronously: first the fragment is awaited, then its dialog
        // being shown.
        waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        waitUntil(() -> d.getDialog() != null && d.getDialog().isShowing());
        View root = d.getDialog().getWindow().getDecorView();
        // Dictionary pickers carry the pick_reason wheel and confirm with tv_sure; date pickers
        // have no such wheel and confirm by the 确定 button, leaving row unused.
        View wheel = root.findViewById(R.id.pick_reason);
        if (wheel != null) {
            ((WheelView) wheel).setCurrentItem(row);
            root.findViewById(R.id.tv_sure).performClick();
        } else {
            withText(root, "确定").performClick();
        }
        // Idling the main looper applies the picked value before the next step reads or edits the
        // screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static PersonInfoActivity openInfo(String account, String password) {
        IndexActivity index = loginToHome(account, password);
        PersonInfoActivity info = open(PersonInfoActivity.class, mineMenu(index, "个人信息"));
        // 学校名称： sits in the education section, so its presence marks the record as loaded.
        waitUntil(() -> screen(info).contains("学校名称："));
        return info;
    }

    private static JSONObject change(String id) {
        return StandInApp.server.find("personChanges", "id", id);
    }

    /** G1: "mine" → 个人信息 opens the HR record with every section from the server; the side menu lists the sections. */
    @Test
    public void viewHrRecord() {
        PersonInfoActivity info = openInfo("zhangsan", "Abc12345");
        String s = screen(info);
        // One value from each section of the record, including the attachment name.
        for (String v : new String[]{"现住址：上海市浦东新区张江路100号", "岗位：人事专员", "学校名称：复旦大学", "课程名称：新员工入职培训",
                "公司名称：上海某某咨询公司", "姓名：张父", "联系人：张母", "语种：英语", "银行账号：6214830010010000", "学历证书.jpg"}) {
            assertTrue(v + " in " + s, s.contains(v));
        }
        // With no pending change the approval banner is hidden and the section actions stay
        // enabled.
        waitUntil(() -> info.findViewById(R.id.person_main_approval_status).getVisibility() == View.GONE);
        assertTrue(info.findViewById(R.id.person_info_eductionAction).isEnabled());
        info.findViewById(R.id.person_main_left_menu).performClick();
        // The side-menu items exist only after the menu is opened.
        waitUntil(() -> info.findViewById(R.id.person_left_menu_edu) != null);
        info.findViewById(R.id.person_left_menu_edu).performClick();
        info.findViewById(R.id.person_left_menu_history).performClick();
        assertEquals(PersonModifyHistoryActivity.class.getName(), nextStarted(info).getComponent().getClassName());
    }

    /** G1: with a pattern lock set (returned by login), 个人信息 asks for the pattern first. */
    @Test
    public void patternLocksHrRecord() {
        // Stored before login so the login response carries the pattern, which makes the menu
        // start the lock screen.
        StandInApp.server.find("employees", "account", "zhangsan").put("gesture", "0124");
        IndexActivity index = loginToHome("zhangsan", "Abc12345");
        assertEquals(CusPatternConfirmActivity.class.getName(), mineMenu(index, "个人信息").getComponent().getClassName());
    }

    /** G2: change the base info (dictionary picks, the nationality picker drawn on the phone, text) and add an education row, submit; the change is pending with its diff. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void requestBaseAndEduChange() {
        PersonInfoActivity info = openInfo("zhangsan", "Abc12345");
        info.findViewById(R.id.person_info_basicAction).performClick();
        // The intent is kept because returnTo needs it to route the result back.
        Intent baseIntent = nextStarted(info);
        PersonBaseModifyActivity base = open(PersonBaseModifyActivity.class, baseIntent);
        base.findViewById(R.id.modify_base_marriage).performClick();
        // Row 1 of the marriage wheel is 已婚, as the record and the server diff show afterwards.
        pick(base, "pick_marriage", 1);
        View nationality = ApplyTest.openPicker(base, R.id.modify_base_country, "pick_nationality");
        ApplyTest.frame();
        // The picker is drawn once into a bitmap of its own size, which needs the layout pass from
        // frame first.
        nationality.draw(new Canvas(Bitmap.createBitmap(nationality.getWidth(), nationality.getHeight(), Bitmap.Config.ARGB_8888)));
        // Row 1 shows as 新加坡 on the record and is stored as "SG" in the submitted change.
        pick(base, "pick_nationality", 1);
        ((EditText) base.findViewById(R.id.modify_base_edit_localAddress)).setText("上海市闵行区莘庄镇1号");
        base.findViewById(R.id.base_head_sure).performClick();
        returnTo(info, baseIntent, base);
        // The edited base values show on the record right after the editor returns, before
        // anything is submitted.
        assertTrue(screen(info).contains("婚姻状况：已婚") && screen(info).contains("国籍：新加坡"));

        info.findViewById(R.id.person_info_eductionAction).performClick();
        Intent editIntent = nextStarted(info);
        PersonInfoEditActivity edit = open(PersonInfoEditActivity.class, editIntent);
        edit.findViewById(R.id.person_edit_add).performClick();
        Intent eduIntent = nextStarted(edit);
        PersonEduModifyActivity edu = open(PersonEduModifyActivity.class, eduIntent);
        ((EditText) edu.findViewById(R.id.modify_edu_edit_schoolName)).setText("上海财经大学");
        ((EditText) edu.findViewById(R.id.modify_edu_edit_major)).setText("金融学");
        edu.findViewById(R.id.modify_edu_startTime).performClick();
        // Date pickers have no wheel, so the row argument is ignored and 确定 confirms the shown
        // date.
        pick(edu, "year_month_day_start", 0);
        edu.findViewById(R.id.modify_edu_endTime).performClick();
        pick(edu, "year_month_day_end", 0);
        edu.findViewById(R.id.modify_edu_eduLevel).performClick();
        pick(edu, "pick_eduLevel", 2);
        edu.findViewById(R.id.modify_edu_degree).performClick();
        // The degree picker uses the same dialog tag as the education level; row 2 gives the 硕士研究生
        // found in the diff.
        pick(edu, "pick_eduLevel", 2);
        edu.findViewById(R.id.base_head_sure).performClick();
        // Results travel back in reverse order of opening: first the row editor to the list
        // editor, then the list editor to the record.
        returnTo(edit, eduIntent, edu);
        edit.findViewById(R.id.base_head_sure).performClick();
        returnTo(info, editIntent, edit);

        // Submitting from the record sends every collected change and starts the result screen.
        info.findViewById(R.id.base_head_sure).performClick();
        Intent resultIntent = nextStarted(info);
        PersonModifyResultActivity result = open(PersonModifyResultActivity.class, resultIntent);
        result.findViewById(R.id.person_apply_result_sure).performClick();
        returnTo(info, resultIntent, result);
        waitUntil(() -> info.findViewById(R.id.person_main_approval_status).getVisibility() == View.VISIBLE);
        assertTrue(screen(info).contains("正在审批中"));
        // While a change is pending, the record locks its edit action and hides the submit action.
        assertFalse(info.findViewById(R.id.person_info_basicAction).isEnabled());
        assertEquals(View.GONE, info.findViewById(R.id.base_head_sure).getVisibility());

        // changeRequestErrors shows the server holding three changes, so the new request is at
        // index 3.
        JSONObject pending = (JSONObject) StandInApp.server.list("personChanges").get(3);
        assertEquals("ing", pending.getString("status"));
        assertEquals("1002", pending.getString("approver"));
        assertEquals("SG", pending.getJSONObject("changes").getJSONObject("baseinfo").getString("nationality"));
        String diff = pending.getJSONObject("diff").toJSONString();
        assertTrue(diff, diff.contains("\"oldValue\":\"未婚\",\"newValue\":\"已婚\"") && diff.contains("上海市闵行区莘庄镇1号")
                && diff.contains("上海财经大学") && diff.contains("硕士研究生"));
        // The new school is only in the pending change, so the record still shows the old one.
        assertTrue(screen(info).contains("学校名称：复旦大学"));
    }

    /** G2 rules: nothing edited is refused by the app; an empty required field by the editor; an unchanged list by the server. */
    @Test
    public void changeRequestErrors() {
        PersonInfoActivity info = openInfo("zhangsan", "Abc12345");
        info.findViewById(R.id.base_head_sure).performClick();
        // With no edits at all, the app refuses locally with a toast and sends nothing.
        assertEquals("你还没有做出任何修改", lastToast());

        info.findViewById(R.id.person_info_eductionAction).performClick();
        Intent editIntent = nextStarted(info);
        PersonInfoEditActivity edit = open(PersonInfoEditActivity.class, editIntent);
        edit.findViewById(R.id.person_edit_add).performClick();
        PersonEduModifyActivity edu = open(PersonEduModifyActivity.class, nextStarted(edit));
        ((EditText) edu.findViewById(R.id.modify_edu_edit_major)).setText("金融学");
        edu.findViewById(R.id.base_head_sure).performClick();
        // An empty school name is refused by the row editor, which stays open.
        assertEquals("学校名称不能为空", lastToast());
        assertFalse(edu.isFinishing());

        // The list editor is confirmed without a new row, so the record gets back an unchanged
        // list.
        edit.findViewById(R.id.base_head_sure).performClick();
        returnTo(info, editIntent, edit);
        info.findViewById(R.id.base_head_sure).performClick();
        // This refusal comes from the server, so the toast arrives asynchronously and is awaited.
        waitUntil(() -> "没有需要提交的修改".equals(lastToast()));
        assertNull(shadowOf(info).getNextStartedActivity());
        // Still three changes: no request was stored.
        assertEquals(3, StandInApp.server.list("personChanges").size());
    }

    /** G3: a file change that the server sends as flat lists, with only deletions, keeps its deletions for the compare page. */
    @Test
    public void fileChangeWithOnlyDeletions() {
        // A flat entry whose newValue is empty is filed as a deletion; getDel groups rows into
        // lists, hence the double get(0).
        com.selsalin.caidaocloud.enity.PersonModifyItem item = com.selsalin.caidaocloud.enity.PersonModifyItem.CREATE_FILE_BEAN(null,
                "[{\"label\":\"文件名\",\"oldValue\":\"合同.pdf\",\"newValue\":\"\"}]");
        assertEquals("合同.pdf", item.getDel().get(0).get(0).getOldValue());
        assertTrue(item.getAdd().isEmpty());
    }

    /** G3: history lists the pending and the approved change; each opens its compare (new and old layout) and the approval flow, without the approver's buttons. Once the approver agrees with an opinion, history marks it and its detail shows the opinion. */
    @Test
    public void historyShowsDiffAndFlow() throws Exception {
        // zhaoliu holds change 4002, which is pending, so the record opens with the approval
        // banner.
        PersonInfoActivity info = openInfo("zhaoliu", "Zhao6666");
        waitUntil(() -> screen(info).contains("正在审批中"));
        info.findViewById(R.id.person_main_left_menu).performClick();
        info.findViewById(R.id.person_left_menu_history).performClick();
        Intent historyIntent = nextStarted(info);
        PersonModifyHistoryActivity history = open(PersonModifyHistoryActivity.class, historyIntent);
        ListView list = history.findViewById(R.id.person_modify_history_listView);
        waitUntil(() -> screen(history).contains("审批状态：审批中"));
        assertTrue(screen(history), screen(history).contains("审批状态：审批中") && screen(history).contains("审批状态：审批通过"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        PersonModifyDetailActivity pending = open(PersonModifyDetailActivity.class, nextStarted(history));
        waitUntil(() -> screen(pending).contains("华东师范大学") && screen(pending).contains("李四"));
        String s = screen(pending);
        assertTrue(s, s.contains("基本信息") && s.contains("婚姻状况") && s.contains("未婚") && s.contains("已婚") && s.contains("教育经历"));
        // The requester sees the flow but not the approver's accept button.
        assertFalse(pending.findViewById(R.id.modify_detail_bottom_accept).isShown());

        list.performItemClick(list.getChildAt(1), 1, 1);
        PersonModifyDetailActivity approved = open(PersonModifyDetailActivity.class, nextStarted(history));
        waitUntil(() -> screen(approved).contains("上海市浦东新区张江路103号"));
        assertTrue(screen(approved).contains("上海市徐汇区漕溪北路1号"));
        // On an approved change the header action is hidden; on a pending one it starts the
        // withdrawal, as withdrawChange uses.
        assertEquals(View.GONE, approved.findViewById(R.id.base_head_sure).getVisibility());

        // The approval goes through the server API as another user while this screen stays open.
        lisiApproves4002("婚姻状况已核实");
        // Reopening from the same history intent reloads the list, now marked as decided with an
        // opinion.
        PersonModifyHistoryActivity again = open(PersonModifyHistoryActivity.class, historyIntent);
        waitUntil(() -> screen(again).contains("审批状态：审批通过 有审批意见"));
        ListView decidedList = again.findViewById(R.id.person_modify_history_listView);
        decidedList.performItemClick(decidedList.getChildAt(0), 0, 0);
        PersonModifyDetailActivity decided = open(PersonModifyDetailActivity.class, nextStarted(again));
        waitUntil(() -> screen(decided).contains("婚姻状况已核实"));
    }

    /** 李四 agrees to 赵六's change 4002 with an opinion (his own screens are ApprovalTest's). */
    private static void lisiApproves4002(String opinion) throws Exception {
        // Two-step login: the account login returns a token, and confirmLogin exchanges it for the
        // token_id sent as the session.
        String lisi = ApplyTest.call(null, "mobileV16/confirmLogin", "token", ApplyTest.call(null, "api/user/v1/account/login",
                "account", "lisi", "password", "Lisi2024").getJSONObject("data").getString("token")).getString("token_id");
        // task4002 is the approval task of change 4002; "yes" agrees, and the opinion is stored
        // with the decision.
        ApplyTest.call(lisi, "mobileV16/saveWfApproval", "taskId", "task4002", "approvalStatus", "yes", "opinion", opinion);
    }

    /** G4: the pending change is withdrawn from its detail; history shows it withdrawn and the record can be edited again. */
    @Test
    public void withdrawChange() {
        PersonInfoActivity info = openInfo("zhaoliu", "Zhao6666");
        info.findViewById(R.id.person_main_left_menu).performClick();
        info.findViewById(R.id.person_left_menu_history).performClick();
        PersonModifyHistoryActivity history = open(PersonModifyHistoryActivity.class, nextStarted(info));
        ListView list = history.findViewById(R.id.person_modify_history_listView);
        waitUntil(() -> screen(history).contains("审批状态：审批中"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detailIntent = nextStarted(history);
        PersonModifyDetailActivity detail = open(PersonModifyDetailActivity.class, detailIntent);
        // On a pending change the header action starts the withdrawal screen.
        detail.findViewById(R.id.base_head_sure).performClick();
        Intent revokeIntent = nextStarted(detail);
        RevokeModifyActivity revoke = open(RevokeModifyActivity.class, revokeIntent);
        revoke.findViewById(R.id.person_revoke_sure).performClick();
        // The withdrawal screen finishes only after the server answers, and returnTo requires it
        // to be finishing.
        waitUntil(revoke::isFinishing);
        returnTo(detail, revokeIntent, revoke);
        // The detail finishes in turn, and its result reaches the history, which then reloads.
        returnTo(history, detailIntent, detail);
        waitUntil(() -> screen(history).contains("审批状态：已撤销"));
        assertEquals("revoke", change("4002").getString("status"));
        // The record screen opened at the start refreshes on its own: banner hidden, editing
        // enabled again.
        waitUntil(() -> info.findViewById(R.id.person_main_approval_status).getVisibility() == View.GONE
                && info.findViewById(R.id.person_info_basicAction).isEnabled());
    }

    /** G4/F4: once the approver has approved, withdrawing is refused (the screen stays) and the record shows the change. */
    @Test
    public void approvedChangeCannotBeWithdrawn() throws Exception {
        PersonInfoActivity info = openInfo("zhaoliu", "Zhao6666");
        // Before approval the pending school is not on the record.
        assertFalse(screen(info).contains("华东师范大学"));
        // The withdrawal intent is built by id before the approval, so the request reaches an
        // already approved change.
        Intent revokeIntent = RevokeModifyActivity.newIntent(info, 4002);
        lisiApproves4002("");
        RevokeModifyActivity revoke = open(RevokeModifyActivity.class, revokeIntent);
        revoke.findViewById(R.id.person_revoke_sure).performClick();
        long sent = System.currentTimeMillis();
        // Waits 1.5 s of wall time for the refused reply, then checks that the screen stayed open.
        waitUntil(() -> System.currentTimeMillis() - sent > 1500);
        assertFalse(revoke.isFinishing());
        assertEquals("yes", change("4002").getString("status"));
        // A fresh record screen loads the approved values.
        PersonInfoActivity again = open(PersonInfoActivity.class, PersonInfoActivity.newIntent(info));
        waitUntil(() -> screen(again).contains("学校名称：华东师范大学") && screen(again).contains("婚姻状况：已婚"));
    }

    /** G5: the growth-record route (caidao://page/grow/record) lists the HR changes newest first; the type filter narrows them. */
    @Test
    public void hrChangeRecord() {
        IndexActivity index = loginToHome("zhangsan", "Abc12345");
        Router.startUri(index, "caidao://page/grow/record");
        MyRecordActivity record = open(MyRecordActivity.class, nextStarted(index));
        RecyclerView list = record.findViewById(R.id.my_record_recyclerView);
        // Three records are seeded; with newest first, index 2 is the oldest, the entry record.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(screen(record).contains("晋升为人事专员"));
        assertEquals("入职人力资源部，任人事助理", ((com.selsalin.caidaocloud.adapter.MyRecordAdapter) list.getAdapter()).getData().get(2).getRmk());
        record.findViewById(R.id.my_record_filter_type).performClick();
        // The filter opens as a popup window, found through the application shadow.
        waitUntil(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView types = pop.findViewById(R.id.record_filter_recycler);
        waitUntil(() -> types.getAdapter().getItemCount() == 5);
        // The popup content is measured and laid out by hand at 1080×1920, so its rows have a size
        // before tap looks for one.
        pop.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pop.layout(0, 0, 1080, 1920);
        tap(pop, "晋升");
        // Only the single 晋升 record remains after filtering.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(screen(record).contains("晋升为人事专员"));
    }
}
