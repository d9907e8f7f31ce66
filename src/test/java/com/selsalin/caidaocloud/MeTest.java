package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sankuai.waimai.router.Router;
import com.selsalin.caidaocloud.ui.activity.AllMenuActivity;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.MyContractActivity;
import com.selsalin.caidaocloud.ui.activity.MyEvaluationActivity;
import com.selsalin.caidaocloud.ui.activity.MySurveyActivity;
import com.selsalin.caidaocloud.ui.activity.bonus.BonusActivity;
import com.selsalin.caidaocloud.ui.activity.bonus.BonusCountActivity;
import com.selsalin.caidaocloud.ui.fragment.LinkCountActivity;
import com.selsalin.caidaocloud.web.CWebActivity;
import com.selsalin.caidaocloud.widget.AdvanceWebActivity;
import com.selsalin.caidaocloud.widget.AdvancedWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /** Logs in and taps the entry of the all-functions page; returns what it starts. */
    static Intent fromMenu(String entry) {
        return fromMenu("zhangsan", "Abc12345", entry);
    }

    static Intent fromMenu(String account, String password, String entry) {
        IndexActivity home = loginToHome(account, password);
        Router.startUri(home, "caidao://page/menu/all");
        AllMenuActivity all = launch(AllMenuActivity.class, nextStarted(home));
        HomeMenuTest.tapRow(all, entry);
        return nextStarted(all);
    }

    /** Taps a list row and returns the address the web screen it opens loads. */
    static String tapForPage(Activity list, ListView rows, int position) {
        rows.performItemClick(rows.getChildAt(position), position, 0);
        Intent web = nextStarted(list);
        assertEquals(CWebActivity.class.getName(), web.getComponent().getClassName());
        return shadowOf(launch(CWebActivity.class, web).getWebView()).getLastLoadedUrl();
    }

    /** What the web view would send (Robolectric's web view loads nothing): its load of the page, or with a form the post of its button. */
    static void send(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, c.getResponseCode());
    }

    /** H2: the contract menu lists my two contracts; the unsigned one opens its sign page, which signs it only on its post; a signed one opens its view page. */
    @Test
    public void contractsSignAndView() throws Exception {
        ActivityController<MyContractActivity> c = Robolectric.buildActivity(MyContractActivity.class, fromMenu("合同")).setup();
        ListView rows = c.get().findViewById(R.id.layout_my_contract_listView);
        waitUntil(() -> String.join(",", texts(rows)).startsWith("我的合同,已签署,我的合同,待签署"));
        String sign = tapForPage(c.get(), rows, 1);
        assertEquals(StandInApp.server.baseUrl() + "mobile/esign/sign?documentId=602", sign);
        send(sign, null);
        assertFalse(StandInApp.server.find("contracts", "documentId", "602").getBooleanValue("isContractSign"));
        send(sign, "documentId=602");
        assertTrue(StandInApp.server.find("contracts", "documentId", "602").getBooleanValue("isContractSign"));
        c.pause().resume();
        waitUntil(() -> String.join(",", texts(rows)).startsWith("我的合同,已签署,我的合同,已签署"));
        assertEquals(StandInApp.server.baseUrl() + "mobile/esign/view?documentId=601", tapForPage(c.get(), rows, 0));
    }

    /** H3: the home banner opens my evaluations; a row opens its scale page for me. */
    @Test
    public void evaluationsFromBanner() throws Exception {
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        ViewGroup pager = home.findViewById(R.id.index_banner_pager);
        waitUntil(() -> pager.getChildCount() > 2);
        Intent open = null;
        for (int i = 0; i < pager.getChildCount() && open == null; i++) {
            ((ViewGroup) pager.getChildAt(i)).getChildAt(0).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            open = next != null && next.getComponent().getClassName().equals(MyEvaluationActivity.class.getName()) ? next : null;
        }
        MyEvaluationActivity list = launch(MyEvaluationActivity.class, open);
        ListView rows = list.findViewById(R.id.layout_my_contract_listView);
        waitUntil(() -> String.join(",", texts(rows)).startsWith("2026年度绩效考评,自评,试用期转正评估,上级评价"));
        String page = tapForPage(list, rows, 1);
        assertEquals(StandInApp.server.tenantUrl("t1") + "mobile/ass/redirect_scale?act_scale_emp_rel_id=702&ei=1001", page);
    }

    /** H4: the survey menu lists my surveys; answering one through its page shows it answered. */
    @Test
    public void surveyAnswered() throws Exception {
        ActivityController<MySurveyActivity> c = Robolectric.buildActivity(MySurveyActivity.class, fromMenu("问卷调查")).setup();
        ListView rows = c.get().findViewById(R.id.layout_my_contract_listView);
        waitUntil(() -> texts(rows).containsAll(List.of("员工满意度调查", "未作答", "食堂餐饮调查", "已作答")));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        AdvanceWebActivity web = launch(AdvanceWebActivity.class, nextStarted(c.get()));
        AdvancedWebView view = web.findViewById(R.id.advance_webView);
        String page = StandInApp.server.tenantUrl("t1") + "mobile/survey/page?short_id=s1001a";
        waitUntil(() -> page.equals(shadowOf(view.getView()).getLastLoadedUrl()));
        send(page.replace("page?", "answer?"), "q0=满意&q1=一般");
        assertEquals(List.of("满意", "一般"), StandInApp.server.find("surveys", "short_id", "s1001a").getJSONArray("answers"));
        c.pause().resume();
        waitUntil(() -> String.join(",", texts(rows)).startsWith("员工满意度调查,已作答"));
    }

    /** H5: an assistant's bonus from the menu: own figures, the shop's and the company-wide ranking by tab, and an estimate from entered sales on its labelled fields. */
    @Test
    public void bonusEstimate() {
        BonusActivity bonus = launch(BonusActivity.class, fromMenu("销售奖金"));
        waitUntil(() -> texts(bonus.getWindow().getDecorView()).containsAll(List.of("张三", "5.2W/6W", "个人销售笔数：(90.0%)", "36笔/40笔", "11.3W/12W", "1446.00",
                "本店导购排名", "全公司导购排名", "钱八", "6.1", "孙九", "排名", "销售额（W）")));
        // the company ranking's last rows are below the fold of the pager: scroll its list down
        ViewGroup pager = bonus.findViewById(R.id.bonus_viewPager);
        RecyclerView companyRanks = pager.getChildAt(1).findViewById(R.id.sub_recyclerView);
        companyRanks.scrollToPosition(companyRanks.getAdapter().getItemCount() - 1);
        waitUntil(() -> texts(companyRanks).contains("吴十"));
        bonus.findViewById(R.id.bonus_assistant_count).performClick();
        BonusCountActivity count = launch(BonusCountActivity.class, nextStarted(bonus));
        EditText sales = count.findViewById(R.id.bonus_count_person_sales);
        TextView result = count.findViewById(R.id.bonus_count_purpose);
        assertEquals(List.of("返回", "奖金统计", "个人销售额（元）：", "52000", "个人销售笔数：", "36", "门店销售额（元）：", "113000", "计算", "预计奖金：", "?", "元"),
                texts(count.getWindow().getDecorView()));
        assertEquals("52000", sales.getText().toString());
        sales.setText("60000");
        count.findViewById(R.id.bonus_count_purpose_action).performClick();
        // 60000 × 0.02 + 36 × 5 + 113000 × 0.002
        waitUntil(() -> "1606.00".equals(result.getText().toString()));
    }

    /** H5: a shop manager sees the shop's figures, its assistants and all shops by tab; the shop estimate applies the reach factor once sales and deals meet the targets. */
    @Test
    public void bonusShopEstimate() {
        BonusActivity bonus = launch(BonusActivity.class, fromMenu("zhouqi", "Zhou7777", "销售奖金"));
        waitUntil(() -> texts(bonus.getWindow().getDecorView()).containsAll(List.of("南京东路店", "11.30W/12W", "门店销售笔数：(95.0%)", "76笔/80笔", "1130.00",
                "本店导购排名", "全公司门店排名", "钱八", "张三", "淮海中路店", "天河路店")));
        bonus.findViewById(R.id.bonus_manager_count).performClick();
        BonusCountActivity count = launch(BonusCountActivity.class, nextStarted(bonus));
        TextView result = count.findViewById(R.id.bonus_count_purpose);
        assertEquals(List.of("返回", "奖金统计", "门店销售额（元）：", "113000", "门店销售笔数：", "76", "计算", "预计奖金：", "?", "元"), texts(count.getWindow().getDecorView()));
        assertEquals("113000", ((EditText) count.findViewById(R.id.bonus_count_shop_sales)).getText().toString());
        ((EditText) count.findViewById(R.id.bonus_count_shop_sales)).setText("120000");
        count.findViewById(R.id.bonus_count_purpose_action).performClick();
        // 120000 × 0.01, deals 76 < 80: no reach factor
        waitUntil(() -> "1200.00".equals(result.getText().toString()));
        ((EditText) count.findViewById(R.id.bonus_count_shop_sales_count)).setText("80");
        count.findViewById(R.id.bonus_count_purpose_action).performClick();
        waitUntil(() -> "1800.00".equals(result.getText().toString()));
    }

    /** H5: a regional manager sees the region's figures, its shops (under their column names) and, on the other tab, all shops. */
    @Test
    public void bonusRegional() {
        BonusActivity bonus = launch(BonusActivity.class, fromMenu("zhaoliu", "Zhao6666", "销售奖金"));
        waitUntil(() -> texts(bonus.getWindow().getDecorView()).containsAll(List.of("华东区", "15.8W/22W", "区域销售笔数：(75.7%)", "106笔/140笔",
                "区域门店排名", "全公司门店排名", "南京东路店", "淮海中路店", "天河路店", "门店", "目标（W）")));
    }

    /** H5: without sales this month the estimate page opens with zero sales, and an empty entry gives no estimate ("?"); without a bonus record the app shows its empty page. */
    @Test
    public void bonusWithoutSalesOrRecord() {
        StandInApp.server.list("bonusSales").removeIf(o -> "1001".equals(((com.alibaba.fastjson.JSONObject) o).getString("empid")));
        Intent open = fromMenu("销售奖金");
        BonusActivity bonus = launch(BonusActivity.class, open);
        waitUntil(() -> texts(bonus.getWindow().getDecorView()).containsAll(List.of("张三", "0W/6W")));
        bonus.findViewById(R.id.bonus_assistant_count).performClick();
        BonusCountActivity count = launch(BonusCountActivity.class, nextStarted(bonus));
        EditText sales = count.findViewById(R.id.bonus_count_person_sales);
        assertEquals("0", sales.getText().toString());
        sales.setText("");
        count.findViewById(R.id.bonus_count_purpose_action).performClick();
        waitUntil(() -> "?".equals(((TextView) count.findViewById(R.id.bonus_count_purpose)).getText().toString()));
        StandInApp.server.list("bonusStaff").removeIf(o -> "1001".equals(((com.alibaba.fastjson.JSONObject) o).getString("empid")));
        BonusActivity again = launch(BonusActivity.class, open);
        waitUntil(() -> texts(again.getWindow().getDecorView()).contains("暂无奖金数据"));
    }

    /** H6: the Me page's insurance row opens its titled page of two labelled links; one opens its calculation page. */
    @Test
    public void insuranceLinks() {
        IndexActivity home = HomeMenuTest.openMe();
        RecyclerView rows = home.findViewById(R.id.my_menu_recycler);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        HomeMenuTest.tapRow(home, "社保公积金");
        LinkCountActivity links = launch(LinkCountActivity.class, nextStarted(home));
        assertTrue(texts(links.getWindow().getDecorView()).containsAll(List.of("社保公积金", "查看明细", "计算明细")));
        links.findViewById(R.id.me_count_socialSecurity).performClick();
        Intent web = nextStarted(links);
        assertEquals("计算明细", web.getStringExtra("__title_"));
        assertEquals("http://wap.xinfushe.cn/h5/index.html#/others/2_1", shadowOf(launch(CWebActivity.class, web).getWebView()).getLastLoadedUrl());
    }
}
