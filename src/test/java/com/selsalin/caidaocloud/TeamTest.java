package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sankuai.waimai.router.Router;
import com.selsalin.caidaocloud.enity.EmployModel;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.im.activity.IMAddGroupActivity;
import com.selsalin.caidaocloud.im.activity.IMChooseContactActivity;
import com.selsalin.caidaocloud.im.activity.IMMyFriendActivity;
import com.selsalin.caidaocloud.im.activity.IMMyGroupActivity;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.TeamInfoActivity;
import com.selsalin.caidaocloud.ui.activity.TeamMemberDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    /** K1 + K2: my team, the company's org tree, a department's members, name search, and a colleague's card. */
    @Test
    public void browseOrgSearchAndOpenColleague() {
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        Router.startUri(home, "/team/info");
        TeamInfoActivity team = launch(TeamInfoActivity.class, nextStarted(home));
        View screen = team.getWindow().getDecorView();
        waitUntil(() -> texts(screen).containsAll(List.of("张三", "周七")));
        assertFalse(texts(screen).contains("王五"));

        team.findViewById(R.id.team_my_link_org).performClick();
        waitUntil(() -> row(screen, R.id.team_org_layout, "研发部") != null);
        assertNotNull(row(screen, R.id.team_org_layout, "财务部"));
        row(screen, R.id.team_org_layout, "研发部").performClick();
        waitUntil(() -> row(screen, R.id.team_member_layout, "王五") != null);
        assertNotNull(row(screen, R.id.team_member_layout, "李四"));

        search(team, "赵");
        waitUntil(() -> team.findViewById(R.id.team_info_search_cancel).getVisibility() == View.VISIBLE
                && row(screen, R.id.team_member_layout, "赵六") != null);
        List<View> found = rows(screen, R.id.team_member_layout, "赵六");
        assertEquals(1, found.size()); // 另一家公司的同名员工不在结果中
        found.get(0).performClick();
        Intent card = nextStarted(team);
        assertEquals(TeamMemberDetailActivity.class.getName(), card.getComponent().getClassName());

        TeamMemberDetailActivity detail = launch(TeamMemberDetailActivity.class, card);
        View d = detail.getWindow().getDecorView();
        waitUntil(() -> texts(d).contains("zhaoliu@example.com"));
        assertTrue(texts(d).containsAll(List.of("赵六", "会计", "财务部")));
    }

    /** K1 pick mode: only the org head may pick, and only members under them; others get "没有权限". */
    @Test
    public void pickModeReturnsOnlySubordinates() {
        IndexActivity home = loginToHome("zhouqi", "Zhou7777");
        TeamInfoActivity team = launch(TeamInfoActivity.class, TeamInfoActivity.newIntent(home, true));
        View screen = team.getWindow().getDecorView();
        waitUntil(() -> row(screen, R.id.team_member_layout, "张三") != null);
        row(screen, R.id.team_member_layout, "周七").performClick();
        assertEquals("没有权限", lastToast());
        assertFalse(team.isFinishing());
        row(screen, R.id.team_member_layout, "张三").performClick();
        assertTrue(team.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(team).getResultCode());
        EmployModel picked = (EmployModel) shadowOf(team).getResultIntent().getSerializableExtra(TeamInfoActivity.BUNDLE_KEY_PICK_RESULT);
        assertEquals(1001, picked.getEmpid());
    }

    /**
     * K4: the friends page lists the friends the server answers, in the order of their pinyin letters, under those
     * letters; a new group's members are picked from them in the contact chooser and the group is created with them.
     */
    @Test
    public void friendsListedAndGroupCreatedWithPickedMember() {
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        IMMyFriendActivity friends = launch(IMMyFriendActivity.class, IMMyFriendActivity.newIntent(home));
        View screen = friends.findViewById(R.id.layout_recycleView);
        waitUntil(() -> texts(screen).containsAll(List.of("李四", "王五")));
        List<String> shown = texts(screen);
        assertTrue(shown.indexOf("李四") < shown.indexOf("王五"));
        assertTrue(shown.containsAll(List.of("L", "W")));

        ((ViewGroup) screen).getChildAt(0).findViewById(R.id.im_contact_my_group).performClick();
        IMMyGroupActivity groups = launch(IMMyGroupActivity.class, nextStarted(friends));
        groups.findViewById(R.id.base_head_sure).performClick();
        IMAddGroupActivity add = launch(IMAddGroupActivity.class, nextStarted(groups));
        ((EditText) add.findViewById(R.id.im_add_group_name)).setText("项目组");
        ((EditText) add.findViewById(R.id.im_add_group_introduce)).setText("新项目");
        add.findViewById(R.id.im_add_group_next).performClick();
        Intent pick = nextStarted(add);
        IMChooseContactActivity chooser = launch(IMChooseContactActivity.class, pick);
        View list = chooser.findViewById(R.id.layout_recycleView);
        waitUntil(() -> row(list, R.id.item_module_contacts_name, "王五") != null);
        assertNotNull(row(list, R.id.item_module_contacts_name, "李四"));
        ((View) row(list, R.id.item_module_contacts_name, "王五").getParent().getParent()).performClick();
        chooser.findViewById(R.id.Im_choose_head_content).performClick();
        assertTrue(chooser.isFinishing());
        shadowOf(add).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        waitUntil(add::isFinishing);
        JSONObject group = (JSONObject) StandInApp.server.list("groups").get(StandInApp.server.list("groups").size() - 1);
        assertEquals("项目组", group.getString("groupName"));
        assertEquals(List.of("1001", "1003"), group.getJSONArray("members"));
    }

    // ---------- helpers ----------

    private static void search(TeamInfoActivity team, String name) {
        EditText input = team.findViewById(R.id.team_info_search_input);
        input.setText(name);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static View row(View root, int id, String text) {
        List<View> all = rows(root, id, text);
        return all.isEmpty() ? null : all.get(0);
    }

    /** Visible views with the id whose texts include the text. */
    private static List<View> rows(View root, int id, String text) {
        List<View> out = new java.util.ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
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
