package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.sankuai.waimai.router.Router;
import com.selsalin.caidaocloud.enity.policy.PolicyModel;
import com.selsalin.caidaocloud.helper.DBHelper;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.PolicyWebActivity;
import com.selsalin.caidaocloud.ui.activity.policy.PolicyPointLikeActivity;
import com.selsalin.caidaocloud.ui.activity.policy.SearchPolicyActivity;
import com.selsalin.caidaocloud.ui.fragment.CollectActivity;
import com.selsalin.caidaocloud.ui.fragment.PolicyModuleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

    /** Opens a policy through the router (/policy/web?policyId=) and waits for its counts. */
    static PolicyWebActivity openPolicy(IndexActivity index, String policyId) {
        Router.startUri(index, "caidao://page/policy/web?policyId=" + policyId);
        Intent intent = nextStarted(index);
        assertEquals(PolicyWebActivity.class.getName(), intent.getComponent().getClassName());
        PolicyWebActivity page = launch(PolicyWebActivity.class, intent);
        waitUntil(() -> ((TextView) page.findViewById(R.id.policy_web_collect_count)).getText().length() > 0);
        return page;
    }

    /** Opens the policy page (route /page/policy/all) and waits for the list of all policies. */
    static PolicyModuleActivity openList(IndexActivity index) {
        Router.startUri(index, "caidao://page/page/policy/all");
        PolicyModuleActivity page = launch(PolicyModuleActivity.class, nextStarted(index));
        RecyclerView list = page.findViewById(R.id.fragment_policy_listView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        return page;
    }

    static boolean marked(String list, String policyId, String empid) {
        return StandInApp.server.list(list).stream().anyMatch(o -> policyId.equals(((JSONObject) o).getString("policyId"))
                && empid.equals(((JSONObject) o).getString("empid")));
    }

    /** I1: the policy page shows a tab per PolicyType after "全部", the list newest first, and the read marks. */
    @Test
    public void browsePolicies() {
        PolicyModuleActivity page = openList(loginToHome("zhangsan", "Abc12345"));
        RecyclerView list = page.findViewById(R.id.fragment_policy_listView);
        TabLayout tabs = page.findViewById(R.id.policy_module_tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("福利制度", tabs.getTabAt(2).getText().toString());
        List<String> shown = texts(list);
        assertEquals("员工福利手册", shown.get(0));
        assertTrue(shown.toString(), shown.contains("2025-12-08"));
    }

    /** I2: reading a policy marks it read; like and collect move the counts and the server's state; share goes to the share sheet. */
    @Test
    public void readLikeCollectShare() {
        IndexActivity index = loginToHome("zhangsan", "Abc12345");
        PolicyWebActivity page = openPolicy(index, "103");
        TextView likes = page.findViewById(R.id.policy_web_point_like_count);
        TextView collects = page.findViewById(R.id.policy_web_collect_count);
        waitUntil(() -> "1".equals(likes.getText().toString()) && marked("policyReads", "103", "1001"));
        assertEquals("0", collects.getText().toString());

        page.findViewById(R.id.policy_web_point_like_icon).performClick();
        assertEquals("2", likes.getText().toString());
        page.findViewById(R.id.policy_web_collect_icon).performClick();
        waitUntil(() -> "1".equals(collects.getText().toString()));
        waitUntil(() -> marked("policyLikes", "103", "1001") && marked("policyCollects", "103", "1001"));

        // CommonShare initialises the share SDK once per process and the stand-in keeps that first context
        freshShareSdk();
        page.findViewById(R.id.base_head_sure).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent[] chooser = new Intent[1];
        waitUntil(() -> (chooser[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        freshShareSdk();
    }

    static void freshShareSdk() {
        try {
            java.lang.reflect.Field f = com.selsalin.caidaocloud.util.share.CommonShare.class.getDeclaredField("isInitShareSdk");
            f.setAccessible(true);
            f.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** I3: the like strip opens the full list of people who liked the policy. */
    @Test
    public void whoLiked() {
        IndexActivity index = loginToHome("zhangsan", "Abc12345");
        PolicyPointLikeActivity likes = launch(PolicyPointLikeActivity.class, PolicyPointLikeActivity.newIntent(index, "103"));
        waitUntil(() -> texts(likes.getWindow().getDecorView()).contains("李四"));
    }

    /** The favourites CollectActivity lists: zhangsan's collected policies kept in the app's database. */
    static int favourites(android.content.Context context) {
        List<PolicyModel> rows = DBHelper.query(context, PolicyModel.class, "empid=1001 and isCollect = '1' ");
        return rows == null ? 0 : rows.size();
    }

    /** I4: my seeded favourites, once the policy list has loaded them, are under the Me page's favourites row; un-collecting one there drops it from the list and the server. */
    @Test
    public void favouritesUncollect() {
        IndexActivity index = loginToHome("zhangsan", "Abc12345");
        openList(index);
        waitUntil(() -> favourites(index) == 2);
        ((ViewGroup) index.findViewById(R.id.index_bottom_indicator)).getChildAt(2).performClick();
        waitUntil(() -> index.findViewById(R.id.my_menu_recycler) != null);
        RecyclerView rows = index.findViewById(R.id.my_menu_recycler);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        HomeMenuTest.tapRow(index, "我的收藏");
        ActivityController<CollectActivity> fav = Robolectric.buildActivity(CollectActivity.class, nextStarted(index)).setup();
        RecyclerView list = fav.get().findViewById(R.id.fragment_collect_listView);
        waitUntil(() -> texts(list).containsAll(List.of("年休假规定", "考勤管理办法")));
        HomeMenuTest.rowWith(list, "年休假规定").performClick();
        PolicyWebActivity page = launch(PolicyWebActivity.class, nextStarted(fav.get()));
        waitUntil(() -> "1".equals(((TextView) page.findViewById(R.id.policy_web_collect_count)).getText().toString()));
        page.findViewById(R.id.policy_web_collect_icon).performClick();
        waitUntil(() -> !marked("policyCollects", "102", "1001") && favourites(index) == 1);
        fav.pause().resume();
        waitUntil(() -> list.getChildCount() == 1 && texts(list).contains("考勤管理办法") && !texts(list).contains("年休假规定"));
    }

    /** I1: a keyword search lists the matches and is kept in the local history; a history entry searches again; no match shows the empty view. */
    @Test
    public void searchWithHistory() {
        PolicyModuleActivity all = openList(loginToHome("zhangsan", "Abc12345"));
        all.findViewById(R.id.policy_headView_search).performClick();
        SearchPolicyActivity search = launch(SearchPolicyActivity.class, nextStarted(all));
        EditText key = search.findViewById(R.id.policy_search_edit);
        RecyclerView results = search.findViewById(R.id.policy_search_refresh_listView);
        key.setText("福利");
        key.onEditorAction(key.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        waitUntil(() -> results.getChildCount() == 1 && texts(results).contains("员工福利手册"));
        key.setText("社保");
        key.onEditorAction(key.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        waitUntil(() -> search.findViewById(R.id.layout_empty_view).getVisibility() == View.VISIBLE);

        SearchPolicyActivity again = launch(SearchPolicyActivity.class, new Intent(all, SearchPolicyActivity.class));
        RecyclerView history = again.findViewById(R.id.search_policy_history_list);
        assertEquals(List.of("福利", "社保"), texts(history));
        HomeMenuTest.rowWith(history, "福利").performClick();
        RecyclerView found = again.findViewById(R.id.policy_search_refresh_listView);
        waitUntil(() -> found.getChildCount() == 1 && texts(found).contains("员工福利手册"));
        again.findViewById(R.id.search_policy_history_delete).performClick();
        assertEquals(0, history.getAdapter().getItemCount());
    }

    /** I2: a policy the server does not know is not opened; the router toasts the handler's message. */
    @Test
    public void unknownPolicyIsNotOpened() {
        IndexActivity index = loginToHome("zhangsan", "Abc12345");
        Router.startUri(index, "caidao://page/policy/web?policyId=999");
        waitUntil(() -> "该内容无法查看".equals(lastToast()));
        assertNull(shadowOf(index).getNextStartedActivity());
    }
}
