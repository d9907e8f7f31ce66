/*
 * Robolectric tests that drive the app's URI router from a logged-in home screen and check where
 * each kind of link lands. Each test logs in with loginToHome and fires a route, either by tapping
 * a banner or by calling Router.startUri. It then reads the next started intent with nextStarted
 * and launches that activity with launch, so the checks cover both the chosen target class and the
 * screen starting. A route with no match is checked by its toast and by no activity having been
 * started.
 */
package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.sankuai.waimai.router.Router;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.SettingActivity;
import com.selsalin.caidaocloud.ui.fragment.PolicyModuleActivity;
import com.selsalin.caidaocloud.widget.AdvanceWebActivity;
import com.selsalin.caidaocloud.widget.AdvancedWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /** B1/M: tapping the home banner routes its itemRoute (caidao://page/policy/all) to the registered screen. */
    @Test
    public void bannerOpensItsRoute() {
        IndexActivity index = loginToHome("zhangsan", "Abc12345");
        ViewGroup pager = index.findViewById(R.id.index_banner_pager);
        // The pager has no pages until the banner data arrives, so the tap below waits for the
        // first page.
        waitUntil(() -> pager.getChildCount() > 0);
        ((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
        Intent policies = nextStarted(index);
        assertEquals(PolicyModuleActivity.class.getName(), policies.getComponent().getClassName());
        launch(PolicyModuleActivity.class, policies);
    }

    /** M: an exact path opens its screen, an http(s) link opens the web screen, anything else toasts 404. */
    @Test
    public void routesByKind() {
        IndexActivity index = loginToHome("zhangsan", "Abc12345");
        Router.startUri(index, "caidao://page/setting");
        Intent setting = nextStarted(index);
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        launch(SettingActivity.class, setting);

        Router.startUri(index, "caidao://page/nowhere");
        // An unmatched path starts nothing, so the only result is the 404 toast and the next
        // started intent must be null.
        assertEquals("不支持的跳转链接(404)", lastToast());
        assertNull(shadowOf(index).getNextStartedActivity());

        Router.startUri(index, "https://example.com/help?title=帮助");
        Intent web = nextStarted(index);
        assertEquals(AdvanceWebActivity.class.getName(), web.getComponent().getClassName());
        AdvanceWebActivity page = launch(AdvanceWebActivity.class, web);
        // The URL is read from the shadow of the inner WebView of AdvancedWebView and matched by
        // prefix, so the query string is not compared.
        waitUntil(() -> String.valueOf(shadowOf(((AdvancedWebView) page.findViewById(R.id.advance_webView))
                .getView()).getLastLoadedUrl()).startsWith("https://example.com/help"));
        // The title query parameter, 帮助, is expected among the texts visible on the web screen.
        assertTrue(texts(page.getWindow().getDecorView()).contains("帮助"));
    }
}
