package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.selsalin.caidaocloud.im.activity.ChatActivity;
import com.selsalin.caidaocloud.im.activity.IMAddGroupActivity;
import com.selsalin.caidaocloud.im.activity.IMChooseContactActivity;
import com.selsalin.caidaocloud.im.activity.IMEditGroupTipsActivity;
import com.selsalin.caidaocloud.im.activity.IMGroupDetailActivity;
import com.selsalin.caidaocloud.im.activity.IMGroupMemberActivity;
import com.selsalin.caidaocloud.im.activity.IMMyFriendActivity;
import com.selsalin.caidaocloud.im.activity.IMMyGroupActivity;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.TeamInfoActivity;
import com.selsalin.caidaocloud.ui.activity.TeamMemberDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    /** K1 + K2: "团队" on the home menu opens my team; the company's org tree, a department's members, name search, and a colleague's card. */
    @Test
    public void browseOrgSearchAndOpenColleague() throws Exception {
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        TeamInfoActivity team = launch(TeamInfoActivity.class, ApplyTest.openMenu(home, "团队"));
        View screen = team.getWindow().getDecorView();
        // The first view is the user's own team, so 王五 shows up only after his department is
        // opened.
        waitUntil(() -> texts(screen).containsAll(List.of("张三", "周七")));
        assertFalse(texts(screen).contains("王五"));

        ((View) withText(screen, "按组织查看").getParent()).performClick(); // the labelled entry
        // The org tree loads from the server after the tap, so the test waits for a department row
        // rather than checking it at once.
        waitUntil(() -> row(screen, R.id.team_org_layout, "研发部") != null);
        assertNotNull(row(screen, R.id.team_org_layout, "财务部"));
        // the count of sub-departments heads the list, outside the first department's row
        assertTrue(texts(screen).contains("下级部门：3"));
        // `row` returns the outermost visible view with the layout id, so its texts cover the
        // whole department row.
        assertFalse(texts(row(screen, R.id.team_org_layout, "人力资源部")).contains("下级部门：3"));
        row(screen, R.id.team_org_layout, "研发部").performClick();
        // Opening a department loads its members into `team_member_layout` rows on the same
        // screen.
        waitUntil(() -> row(screen, R.id.team_member_layout, "王五") != null);
        assertNotNull(row(screen, R.id.team_member_layout, "李四"));

        // The search is sent the way the keyboard's action key sends it, since the test taps no
        // search button.
        search(team, "赵");
        // A visible cancel button shows that search mode is on. 赵六 is not in 研发部, so a row for him
        // can only come from the search answer.
        waitUntil(() -> team.findViewById(R.id.team_info_search_cancel).getVisibility() == View.VISIBLE
                && row(screen, R.id.team_member_layout, "赵六") != null);
        // `rows` is used instead of `row` so that duplicate results would be counted, not hidden.
        List<View> found = rows(screen, R.id.team_member_layout, "赵六");
        assertEquals(1, found.size()); // 另一家公司的同名员工不在结果中
        found.get(0).performClick();
        // The tap only fires an intent. The card page is built from that intent in the next step.
        Intent card = nextStarted(team);
        assertEquals(TeamMemberDetailActivity.class.getName(), card.getComponent().getClassName());

        TeamMemberDetailActivity detail = launch(TeamMemberDetailActivity.class, card);
        View d = detail.getWindow().getDecorView();
        // The email arrives with the loaded detail, so once it shows, the other fields can be
        // asserted directly.
        waitUntil(() -> texts(d).contains("zhaoliu@example.com"));
        assertTrue(texts(d).containsAll(List.of("赵六", "会计", "财务部")));
    }

    /** K2: the org page closed while a department is still loading: the late answer comes to it quietly. */
    @Test
    public void orgPageClosedWhileLoading() throws Exception {
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        // A controller is used instead of `launch` so the test can drive the page through `pause`,
        // `stop` and `destroy` itself.
        ActivityController<TeamInfoActivity> closing = Robolectric.buildActivity(TeamInfoActivity.class, ApplyTest.openMenu(home, "团队")).setup();
        View screen = closing.get().getWindow().getDecorView();
        waitUntil(() -> texts(screen).contains("周七")); // the link needs the team loaded
        ((View) withText(screen, "按组织查看").getParent()).performClick();
        waitUntil(() -> row(screen, R.id.team_org_layout, "研发部") != null);
        row(screen, R.id.team_org_layout, "研发部").performClick();
        // The page is destroyed while the department's members are still being fetched.
        closing.pause().stop().destroy();
        pauseOverDoubleClick();
        // Idling the main looper delivers the late answer to the destroyed page. The test passes
        // as long as nothing throws.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** K4: the friends page (home menu "好友") lists the friends the server answers, in the order of their pinyin letters, under those letters. */
    @Test
    public void friendsListedInLetterOrder() throws Exception {
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        IMMyFriendActivity friends = launch(IMMyFriendActivity.class, ApplyTest.openMenu(home, "好友"));
        // Texts are read from the list only, so letters or names in the title bar cannot satisfy
        // the checks.
        View screen = friends.findViewById(R.id.layout_recycleView);
        waitUntil(() -> texts(screen).containsAll(List.of("李四", "王五")));
        List<String> shown = texts(screen);
        // `indexOf` compares the order on screen: 李四, under L, must come before 王五, under W.
        assertTrue(shown.indexOf("李四") < shown.indexOf("王五"));
        assertTrue(shown.containsAll(List.of("L", "W")));
    }

    /** K4: a group of two friends picked in the chooser (an empty intro refused); an empty name is refused, a new one taken and shown when the name is edited again; the owner edits its intro (the new one reopened to edit) and removes one, which the other sees; his receive switch goes back when the server refuses it; he leaves, and the owner, alone, dissolves it. */
    @Test
    public void groupCreatedEditedLeftAndDissolved() throws Exception {
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        IMMyGroupActivity groups = myGroups(home);
        // The head's confirm button on the group list opens the new-group form.
        groups.findViewById(R.id.base_head_sure).performClick();
        IMAddGroupActivity add = launch(IMAddGroupActivity.class, nextStarted(groups));
        ((EditText) add.findViewById(R.id.im_add_group_name)).setText("评审小组");
        add.findViewById(R.id.im_add_group_next).performClick();
        // With a name but no intro, the form refuses to go on and shows this toast.
        assertEquals("请输入群简介", lastToast());
        ((EditText) add.findViewById(R.id.im_add_group_introduce)).setText("周三评审");
        add.findViewById(R.id.im_add_group_next).performClick();
        Intent choose = nextStarted(add);
        IMChooseContactActivity chooser = launch(IMChooseContactActivity.class, choose);
        tapListRow(chooser, "周七");
        tapListRow(chooser, "赵六");
        chooser.findViewById(R.id.Im_choose_head_content).performClick();
        // Robolectric does not pass results between pages the test built itself, so the chooser's
        // result is handed to the form by hand. The form then creates the group and finishes.
        shadowOf(add).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        waitUntil(add::isFinishing);
        // The server's group list holds only this group at this point, so its first entry is the
        // new one.
        String groupId = StandInApp.server.list("groups").getJSONObject(0).getString("groupId");
        // The members are the owner plus the two picked in the chooser, in the order the IM client
        // returns them.
        assertEquals(List.of("emp1001", "emp1004", "emp2001"), EMClient.getInstance().groupManager().getGroup(groupId).getMembers());

        IMGroupDetailActivity detail = groupDetail(groups, "评审小组");
        detail.findViewById(R.id.im_group_detail_linea_name).performClick();
        // The dialog of a `DialogFragment` exists only after its transaction runs, so the wait
        // covers both the fragment and its dialog.
        waitUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("edit_groupName") != null
                && ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("edit_groupName")).getDialog() != null);
        DialogFragment rename = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("edit_groupName");
        ((EditText) rename.getDialog().findViewById(R.id.im_edit_group_name_input)).setText("");
        rename.getDialog().findViewById(R.id.im_edit_group_name_sure).performClick();
        assertEquals("请输入群名称", lastToast());
        // The refused empty name must leave the IM server's name untouched.
        assertEquals("评审小组", EMClient.getInstance().groupManager().getGroupFromServer(groupId).getGroupName());
        ((EditText) rename.getDialog().findViewById(R.id.im_edit_group_name_input)).setText("周四评审组");
        rename.getDialog().findViewById(R.id.im_edit_group_name_sure).performClick();
        waitUntil(() -> texts(detail.getWindow().getDecorView()).contains("周四评审组"));
        assertEquals("周四评审组", EMClient.getInstance().groupManager().getGroupFromServer(groupId).getGroupName());
        pauseOverDoubleClick();
        detail.findViewById(R.id.im_group_detail_linea_name).performClick(); // opened again: the current name to edit
        // The wait reads `rename` again, so it passes only if the page shows the same fragment
        // object a second time.
        waitUntil(() -> rename.getDialog() != null && rename.getDialog().isShowing());
        assertEquals("周四评审组", ((EditText) rename.getDialog().findViewById(R.id.im_edit_group_name_input)).getText().toString());
        rename.getDialog().findViewById(R.id.im_edit_group_name_cancel).performClick();
        pauseOverDoubleClick();
        detail.findViewById(R.id.im_group_detail_relative_introduce).performClick();
        Intent edit = nextStarted(detail);
        IMEditGroupTipsActivity tips = launch(IMEditGroupTipsActivity.class, edit);
        ((EditText) tips.findViewById(R.id.im_edit_group_tips_content)).setText("周四下午评审");
        tips.findViewById(R.id.im_edit_group_sure).performClick();
        // The edit page's result is handed back by hand, as with the chooser above.
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, shadowOf(tips).getResultIntent());
        // The IM server takes the new intro first. The page shows it only after that.
        waitUntil(() -> "周四下午评审".equals(EMClient.getInstance().groupManager().getGroup(groupId).getDescription()));
        waitUntil(() -> texts(detail.getWindow().getDecorView()).contains("周四下午评审"));
        pauseOverDoubleClick();
        detail.findViewById(R.id.im_group_detail_relative_introduce).performClick(); // opened again: the new intro to edit
        IMEditGroupTipsActivity again = launch(IMEditGroupTipsActivity.class, nextStarted(detail));
        assertEquals("周四下午评审", ((EditText) again.findViewById(R.id.im_edit_group_tips_content)).getText().toString());
        again.finish();
        pauseOverDoubleClick();
        detail.findViewById(R.id.im_group_detail_relative_member).performClick();
        IMGroupMemberActivity members = launch(IMGroupMemberActivity.class, nextStarted(detail));
        View zhaoliu = listRow(members, "赵六");
        // Each member row has its own delete icon, and the removal waits for an OK in the alert.
        zhaoliu.findViewById(R.id.edit_member_delete).performClick();
        waitUntil(() -> ApplyTest.alertOk() != null);
        ApplyTest.alertOk().performClick();
        // The count falls from three to two once 赵六 is removed.
        waitUntil(() -> EMClient.getInstance().groupManager().getGroup(groupId).getMemberCount() == 2);

        // The owner's token lets the test call the server as the owner while another user is
        // logged in on the device.
        String ownerToken = ApplyTest.session("zhangsan", "Abc12345");
        // The second group has only the owner and 1004. Its id comes back as the answer's `data`.
        String second = ApplyTest.call(ownerToken, "mobileIM/createNewGroup", "groupName", "周五复盘组", "groupIntroduce", "周五复盘",
                "friendIds", "1004").getString("data");
        // From here on, the device and `EMClient` belong to zhouqi.
        IndexActivity zhouqi = ChatTest.logOutAndIn(home, "zhouqi", "Zhou7777");
        IMMyGroupActivity hisGroups = myGroups(zhouqi);
        IMGroupDetailActivity his = groupDetail(hisGroups, "周四评审组");
        // "群成员(2)" shows he sees the group without 赵六.
        waitUntil(() -> texts(his.getWindow().getDecorView()).containsAll(List.of("周四下午评审", "群成员(2)")));
        assertFalse(texts(his.getWindow().getDecorView()).contains("赵六"));
        // his receive switch: turned off after the owner removed him elsewhere, it goes back on; added
        // back, he turns it off
        CompoundButton receive = his.findViewById(R.id.im_group_detail_blockMessage);
        // Removed on the server while his page is open, his tap still ends with the switch
        // checked.
        ApplyTest.call(ownerToken, "mobileIM/deleteGroupMember", "groupId", groupId, "empId", "1004");
        receive.performClick();
        waitUntil(receive::isChecked);
        ApplyTest.call(ownerToken, "mobileIM/addGroupMember", "groupId", groupId, "ids", "1004");
        receive.performClick();
        // After he is added back, the block is checked on the IM server, not on the switch.
        waitUntil(() -> blockedOnServer(groupId));
        // the second group dissolved by its owner while his page is open: turning receive back on fails and
        // goes back off; leaving fails with a message and the page stays
        IMGroupDetailActivity gone = groupDetail(hisGroups, "周五复盘组");
        CompoundButton goneReceive = gone.findViewById(R.id.im_group_detail_blockMessage);
        goneReceive.performClick();
        // This first tap blocks the second group's messages on the server before it is dissolved.
        waitUntil(() -> blockedOnServer(second));
        ApplyTest.call(ownerToken, "mobileIM/destroyGroup", "groupId", second);
        goneReceive.performClick();
        waitUntil(() -> !goneReceive.isChecked());
        // Leaving the dissolved group goes through the same bottom dialog and fails.
        confirmBottomDialog(gone, R.id.im_group_detail_linea_fireGroup);
        waitUntil(() -> "退出群组失败".equals(lastToast()));
        assertFalse(gone.isFinishing());
        // leaving the first closes its page
        confirmBottomDialog(his, R.id.im_group_detail_linea_fireGroup);
        waitUntil(his::isFinishing);
        waitUntil(() -> EMClient.getInstance().groupManager().getAllGroups().isEmpty()); // his client drops it once he left
        waitUntil(() -> listRow(hisGroups, "周四评审组") == null); // gone from his groups once he left
        assertTrue(EMClient.getInstance().groupManager().getAllGroups().isEmpty());

        IndexActivity owner = ChatTest.logOutAndIn(zhouqi, "zhangsan", "Abc12345");
        IMGroupDetailActivity mine = groupDetail(myGroups(owner), "周四评审组");
        // After zhouqi left, only the owner remains.
        waitUntil(() -> texts(mine.getWindow().getDecorView()).contains("群成员(1)"));
        confirmBottomDialog(mine, R.id.im_group_detail_linea_fireGroup);
        waitUntil(mine::isFinishing);
        // The second group was dissolved earlier, so dissolving this one leaves the server's list
        // empty.
        assertTrue(StandInApp.server.list("groups").isEmpty());
        assertNull(EMClient.getInstance().groupManager().getGroup(groupId));
    }

    // ---------- helpers ----------

    /** Home menu "好友", then "我的群聊" at the top of the friends list. */
    private static IMMyGroupActivity myGroups(IndexActivity home) throws Exception {
        // The friends list loads from the server, so its head entry is awaited before it is
        // tapped.
        IMMyFriendActivity friends = launch(IMMyFriendActivity.class, ApplyTest.openMenu(home, "好友"));
        View list = friends.findViewById(R.id.layout_recycleView);
        waitUntil(() -> withText(list, "我的群聊") != null);
        ((View) withText(list, "我的群聊").getParent()).performClick(); // the labelled entry in the list head
        return launch(IMMyGroupActivity.class, nextStarted(friends));
    }

    /** The group's chat from "我的群聊", then its detail page from the chat's title bar. */
    private static IMGroupDetailActivity groupDetail(IMMyGroupActivity groups, String name) {
        tapListRow(groups, name);
        ChatActivity chat = launch(ChatActivity.class, nextStarted(groups));
        // The array cell lets the lambda store the view it finds, because a lambda can capture
        // only effectively final locals.
        View[] right = new View[1];
        // The chat's title bar may not be built yet when the chat opens, so the search repeats
        // until it finds one.
        waitUntil(() -> (right[0] = rightOfTitle(chat.getWindow().getDecorView())) != null);
        right[0].performClick();
        IMGroupDetailActivity detail = launch(IMGroupDetailActivity.class, nextStarted(chat));
        waitUntil(() -> texts(detail.getWindow().getDecorView()).contains(name));
        return detail;
    }

    /**
     * Depth-first search for the first `EaseTitleBar`. Its last child is the right-hand item the
     * test taps.
     */
    private static View rightOfTitle(View root) {
        if (root instanceof EaseTitleBar) {
            ViewGroup bar = (ViewGroup) root;
            return bar.getChildAt(bar.getChildCount() - 1);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // The first bar in child order wins. Later siblings are searched only when this
                // subtree gave null.
                View found = rightOfTitle(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the current user's messages from the group are blocked, as the IM server keeps it. */
    private static boolean blockedOnServer(String groupId) {
        try {
            // Asks the IM server rather than the local copy. The checked `HyphenateException` is
            // wrapped so the call can be used inside `waitUntil` lambdas.
            return EMClient.getInstance().groupManager().getGroupFromServer(groupId).isMsgBlocked();
        } catch (HyphenateException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Taps the row, waits for the "show_bottom_tips_delete" dialog to exist, then taps its first
     * option to confirm.
     */
    private static void confirmBottomDialog(IMGroupDetailActivity detail, int row) {
        // The pause keeps this tap from landing too soon after the test's previous tap on the
        // page.
        pauseOverDoubleClick();
        detail.findViewById(row).performClick();
        waitUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("show_bottom_tips_delete") != null
                && ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("show_bottom_tips_delete")).getDialog() != null);
        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("show_bottom_tips_delete")).getDialog()
                .findViewById(R.id.bottom_dialog_tipsOne).performClick();
    }

    /** The list row (a RecyclerView child) showing the text, or null. */
    private static View listRow(Activity a, String text) {
        // Only the children the `RecyclerView` has laid out are searched, so null can also mean
        // the row is scrolled out of view.
        RecyclerView list = a.findViewById(R.id.layout_recycleView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the row showing the text, scrolling the list down to it. */
    private static void tapListRow(Activity a, String text) {
        RecyclerView list = a.findViewById(R.id.layout_recycleView);
        // Each poll that misses scrolls the list down by 100 px and tries again.
        waitUntil(() -> {
            if (listRow(a, text) != null) {
                return true;
            }
            list.scrollBy(0, 100);
            return false;
        });
        // The row is looked up again after the wait, because the wait's result is only a boolean.
        listRow(a, text).performClick();
    }

    private static void search(TeamInfoActivity team, String name) {
        EditText input = team.findViewById(R.id.team_info_search_input);
        input.setText(name);
        // The mask takes the action from the field's `imeOptions`, so the field gets the same
        // editor action its keyboard key would send.
        input.onEditorAction(input.getImeOptions() & EditorInfo.IME_MASK_ACTION);
    }

    /**
     * Returns the first match in depth-first order, or null.
     */
    static View row(View root, int id, String text) {
        List<View> all = rows(root, id, text);
        return all.isEmpty() ? null : all.get(0);
    }

    /** Visible views with the id whose texts include the text. */
    private static List<View> rows(View root, int id, String text) {
        List<View> out = new java.util.ArrayList<>();
        // A view that is not visible hides its whole subtree, so views on hidden panels never
        // match.
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        // A match is not searched further, so only the outermost view with the id is returned,
        // never views nested inside it.
        if (root.getId() == id && texts(root).contains(text)) {
            out.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(rows(((ViewGroup) root).getChildAt(i), id, text));
            }
        }
        return out;
    }
}
