/*
 * Robolectric tests that drive the app's chat, conversation list, approval notices and IM
 * disconnect handling through real activities. They check both what the screens show and what the
 * IM client stores. Each test logs in, then moves from screen to screen by taking the next started
 * intent and launching it. It uses waitUntil to poll until asynchronous loads settle. The IM
 * client is logged out before every test, so no IM user carries over. The helpers find views by
 * type and text with a depth-first walk of the view tree, and use reflection to read the message
 * tab's badge count and to fire connection callbacks.
 */
package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.onekeyshare.CustomerLogoActivity;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseBaiduMapActivity;
import com.renvitix.ad.base.helper.PreferencesHelper;
import com.selsalin.caidaocloud.application.CDCloudApplication;
import com.selsalin.caidaocloud.constant.PreferencesConstant;
import com.selsalin.caidaocloud.enity.ApplyInfo;
import com.selsalin.caidaocloud.im.activity.AllApprovalNoticeActivity;
import com.selsalin.caidaocloud.im.activity.ChatActivity;
import com.selsalin.caidaocloud.im.activity.CommonNoticeActivity;
import com.selsalin.caidaocloud.im.activity.IMChooseContactActivity;
import com.selsalin.caidaocloud.im.adapter.ApprovalNoticeAdapter;
import com.selsalin.caidaocloud.enity.ApprovalMessageModel;
import com.selsalin.caidaocloud.im.fragment.ChatListFragment;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.LoginActivity;
import com.selsalin.caidaocloud.ui.activity.PolicyWebActivity;
import com.selsalin.caidaocloud.ui.activity.apply.MyApprovalActivity;
import com.selsalin.caidaocloud.ui.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void freshIm() {
        // Logs the IM client out with no callback, so a user left logged in by an earlier test
        // cannot affect this one.
        EMClient.getInstance().logout(true, null);
    }

    /**
     * K3: a new one-to-one chat starts from a policy's share sheet ("分享到好友", a colleague picked) with the shared policy; a text
     * and a location sent by one user reach the other at his next login, unread on the message tab; his reply comes back.
     */
    @Test
    public void messagesReachTheOtherUserAndReplyComesBack() {
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        // Opens policy 103, shares it to the colleague shown by that name, and returns the chat
        // screen the app opens for that colleague.
        ChatActivity chat = shareToFriend(home, "103", "周七");
        // The shared article arrives as a message, which is matched by its text prefix only.
        waitUntil(() -> texts(chat.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("张三向你分享了一篇文章")));
        send(chat, "下午三点评审");
        // The "+" button opens the extra-functions menu, and the click then goes to the parent of
        // the "位置" label, which is the menu item itself.
        find(chat.getWindow().getDecorView(), Button.class, "+").performClick();
        ((View) find(chat.getWindow().getDecorView(), TextView.class, "位置").getParent()).performClick();
        Intent map;
        do { // the map picker, after what the chat started before
            map = shadowOf(chat).getNextStartedActivityForResult().intent;
        } while (!EaseBaiduMapActivity.class.getName().equals(map.getComponent().getClassName()));
        // Answers the map picker as if a spot had been chosen, with latitude 31.2, longitude 121.5
        // and an address; the chat then sends a location message whose address appears on screen.
        shadowOf(chat).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("latitude", 31.2).putExtra("longitude", 121.5)
                .putExtra("address", "浦东新区世纪大道100号"));
        waitUntil(() -> texts(chat.getWindow().getDecorView()).contains("浦东新区世纪大道100号"));

        // Switches to the receiving user, whose IM id is emp1004; the sender's IM id is emp1001,
        // which is used below to read the conversation.
        IndexActivity other = logOutAndIn(home, "zhouqi", "Zhou7777");
        assertEquals("emp1004", EMClient.getInstance().getCurrentUser());
        waitUntil(() -> unreadOnMessageTab(other) == 5); // the share, the two messages and the two seeded company notices
        ((ViewGroup) other.findViewById(R.id.index_bottom_indicator)).getChildAt(1).performClick();
        // A one-element array lets the lambda hand back the row it found, because a lambda can
        // capture only effectively final locals.
        View[] row = new View[1];
        // Polls until the message list exists, has a row with the sender's name, and that row
        // shows 3: the share, the text and the location, all unread.
        waitUntil(() -> other.findViewById(R.id.all_notice_all_conversation) != null
                && (row[0] = rowWith(other.findViewById(R.id.all_notice_all_conversation), "张三")) != null
                && texts(row[0]).contains("3"));
        // Taps the row's content area rather than the delete control on the same row.
        row[0].findViewById(R.id.all_notice_main_content).performClick();
        ChatActivity reply = launch(ChatActivity.class, nextStarted(other));
        View screen = reply.getWindow().getDecorView();
        waitUntil(() -> texts(screen).containsAll(List.of("下午三点评审", "浦东新区世纪大道100号"))
                && texts(screen).stream().anyMatch(t -> t.startsWith("张三向你分享了一篇文章")));
        // Reads the conversation with emp1001 straight from the IM client; its last message is the
        // location, which was sent last.
        EMLocationMessageBody location = (EMLocationMessageBody) EMClient.getInstance().chatManager().getConversation("emp1001",
                EMConversation.EMConversationType.Chat).getLastMessage().getBody();
        assertEquals(121.5, location.getLongitude(), 1e-9);
        send(reply, "好的，准时到");
        // deleted from the message tab, the conversation goes by its own id (its last message is zhouqi's)
        rowWith(other.findViewById(R.id.all_notice_all_conversation), "张三").findViewById(R.id.all_notice_delete_msg).performClick();
        assertFalse(EMClient.getInstance().chatManager().getAllConversations().containsKey("emp1001"));

        // Back as the first user, the chat with emp1004 is opened directly by intent instead of
        // through the message tab.
        IndexActivity again = logOutAndIn(other, "zhangsan", "Abc12345");
        ChatActivity back = launch(ChatActivity.class, ChatActivity.newIntent(again, "emp1004"));
        waitUntil(() -> texts(back.getWindow().getDecorView()).containsAll(List.of("下午三点评审", "好的，准时到")));
        // The last message in the conversation is the reply, sent from emp1004.
        EMMessage got = EMClient.getInstance().chatManager().getConversation("emp1004", EMConversation.EMConversationType.Chat).getLastMessage();
        assertEquals("emp1004", got.getFrom());
        // The reply carries the sender's display name in the message attribute "n"; the null
        // default makes a missing attribute fail the assertion.
        assertEquals("周七", got.getStringAttribute("n", null));
    }

    /** ChatListFragment: 王五's two messages and the company's two notices, each conversation with its unread count; a colleague opens ChatActivity, the system notice its own screen and is marked read. */
    @Test
    public void chatListShowsUnreadAndRoutesConversations() throws Exception {
        // 王五's password has expired: he changed it (as the app's change-password page does) before logging in
        ApplyTest.call(ApplyTest.session("wangwu", "Wangwu01"), "mobileV18/updatePasswd", "oldPasswd", "Wangwu01", "newPasswd", "Wangwu02");
        // Logs in with the new password set by the call above.
        IndexActivity wangwu = loginToHome("wangwu", "Wangwu02");
        // Opens the chat with emp1001 directly by intent, so nothing needs to be shared first.
        ChatActivity toZhangsan = launch(ChatActivity.class, ChatActivity.newIntent(wangwu, "emp1001"));
        send(toZhangsan, "在吗");
        send(toZhangsan, "请回电话");
        // The returned home screen is not used; the conversation list is checked in a bare host
        // activity instead.
        logOutAndIn(wangwu, "zhangsan", "Abc12345");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatListFragment fragment = new ChatListFragment();
        // commitNow adds the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // A null text matches the first ListView found in depth-first order.
        ListView conversations = find(fragment.getView(), ListView.class, null);
        // Two rows are expected: one conversation with the sender and one holding the seeded
        // notices.
        waitUntil(() -> conversations.getChildCount() == 2);
        // The colleague's row is found by its last message, the second one sent.
        View colleague = rowWith(conversations, "请回电话");
        View notice = rowWith(conversations, "1月1日至1月3日放假，1月4日正常上班。"); // the later of the two seeded notices
        // Both rows show an unread count of 2: two chat messages on one, two notices on the other.
        assertTrue(texts(colleague).contains("2"));
        assertTrue(texts(notice).contains("2"));

        // Goes through performItemClick so that the list's item click listener runs, not just a
        // view click.
        click(conversations, colleague);
        Intent chat = nextStarted(host);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed to emp1003, the sender's IM id, and carries no chatType extra.
        assertEquals("emp1003", chat.getStringExtra("userId"));
        assertFalse(chat.hasExtra("chatType"));
        click(conversations, notice);
        assertEquals(CommonNoticeActivity.class.getName(), nextStarted(host).getComponent().getClassName());
        // Opening the notice conversation clears the unread count of the IM conversation keyed
        // caidao_notice_admin.
        assertEquals(0, EMClient.getInstance().chatManager().getAllConversations().get("caidao_notice_admin").getUnreadMsgCount());
    }

    /** K5: zhangsan's leave request gives his approver an approval notice that leads to the request; a seeded company notice opens its page. */
    @Test
    public void approvalNoticeLeadsToRequestAndNoticeOpensItsPage() throws Exception {
        // Files a leave request for that date through a server call, without using any screen.
        ApplyTest.leaveByServer(ApplyTest.session("zhangsan", "Abc12345"), "2026-12-28");
        // The approval's business key is the leave id with "_1" appended; for example, an id of 42
        // gives "42_1".
        String businessKey = ApplyTest.lastOf("leaves").getString("id") + "_1";
        IndexActivity home = loginToHome("zhouqi", "Zhou7777");
        ((ViewGroup) home.findViewById(R.id.index_bottom_indicator)).getChildAt(1).performClick();
        // Slot 0 takes the approval notice row and slot 1 the company notice row, both filled
        // inside one polling lambda.
        View[] row = new View[2];
        waitUntil(() -> home.findViewById(R.id.all_notice_all_conversation) != null
                && (row[0] = rowWith(home.findViewById(R.id.all_notice_all_conversation), "张三提交了请假申请，请您审批")) != null
                && (row[1] = rowWith(home.findViewById(R.id.all_notice_all_conversation), "1月1日至1月3日放假，1月4日正常上班。")) != null);
        // The approval row is labelled with the approval message type.
        assertTrue(texts(row[0]).contains("审批消息"));
        row[0].findViewById(R.id.all_notice_main_content).performClick();
        AllApprovalNoticeActivity approvals = launch(AllApprovalNoticeActivity.class, nextStarted(home));
        // The first tap opens the list of requests awaiting approval, not the request itself.
        Intent list = tapNotice(approvals, "张三提交了请假申请，请您审批");
        MyApprovalActivity pending = launch(MyApprovalActivity.class, list);
        // The row's start intent carries the ApplyInfo of the request, which is compared by
        // business key below.
        ApplyInfo info = (ApplyInfo) ApplyTest.tapRow(pending, R.id.apply_flow_recycler_view, "张三的请假申请")
                .getSerializableExtra("BUNDLE_KEY_APPLY_INFO");
        assertEquals(businessKey, info.getBusiness_key());

        // Pauses before tapping again, so the screen's double-click guard does not swallow the
        // next tap.
        pauseOverDoubleClick();
        row[1].findViewById(R.id.all_notice_main_content).performClick();
        CommonNoticeActivity notices = launch(CommonNoticeActivity.class, nextStarted(home));
        waitUntil(() -> texts(notices.getWindow().getDecorView()).containsAll(List.of("关于元旦放假的通知", "年度体检安排")));
        String url = tapNotice(notices, "关于元旦放假的通知").getStringExtra("__url_");
        // The notice detail URL is tenant t1's base URL plus the detail path with notice id 9001.
        assertEquals(StandInApp.server.tenantUrl("t1") + "mobileV16/getNoticeDetail/9001", url);
    }

    /** K5: older approval notices load a page at a time while pages come full: 41 requests, all reached (20, 20, then 1). */
    @Test
    public void approvalNoticesPageBackToTheOldest() throws Exception {
        String token = ApplyTest.session("zhangsan", "Abc12345");
        Set<String> keys = new HashSet<>();
        // Files 41 requests on consecutive days starting 2027-01-04, so each one is distinct, and
        // collects each business key.
        for (int i = 0; i < 41; i++) {
            ApplyTest.leaveByServer(token, LocalDate.of(2027, 1, 4).plusDays(i).toString());
            keys.add(ApplyTest.lastOf("leaves").getString("id") + "_1");
        }
        IndexActivity home = loginToHome("zhouqi", "Zhou7777");
        ((ViewGroup) home.findViewById(R.id.index_bottom_indicator)).getChildAt(1).performClick();
        View[] row = new View[1];
        waitUntil(() -> home.findViewById(R.id.all_notice_all_conversation) != null
                && (row[0] = rowWith(home.findViewById(R.id.all_notice_all_conversation), "张三提交了请假申请，请您审批")) != null);
        row[0].findViewById(R.id.all_notice_main_content).performClick();
        AllApprovalNoticeActivity approvals = launch(AllApprovalNoticeActivity.class, nextStarted(home));
        RecyclerView rows = approvals.findViewById(R.id.approval_all_notice_recyclerview);
        ApprovalNoticeAdapter adapter = (ApprovalNoticeAdapter) rows.getAdapter();
        // The first page holds 20 notices.
        waitUntil(() -> adapter.getData().size() == 20);
        // Three scrolls: the first goes from 20 to 40, and the second from 40 to 41 with a page
        // that is not full. On the third, nothing loads and the loop waits for the no-more-data
        // label.
        for (int i = 0; i < 3; i++) {
            int before = adapter.getData().size();
            // Scrolling to the last item is what triggers loading the next page.
            rows.scrollToPosition(adapter.getItemCount() - 1);
            // Stops waiting when the list grows or the end-of-data label appears; without the
            // second condition, the last pass would wait forever.
            waitUntil(() -> adapter.getData().size() > before || texts(rows).contains("没有更多数据了"));
        }
        // The set comparison proves that every request was reached, and the size check below rules
        // out duplicates.
        assertEquals(keys, adapter.getData().stream().map(ApprovalMessageModel::getBusinessKey).collect(Collectors.toSet()));
        assertEquals(41, adapter.getData().size());
    }

    /** M: the IM connection lost with code 206 (logged in elsewhere) clears the credentials and goes back to login; other codes keep the session. */
    @Test
    public void loggedInElsewhereGoesBackToLogin() throws Exception {
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        Application app = RuntimeEnvironment.getApplication();
        // Code 2 must neither end the session nor clear the stored login response.
        disconnect(2);
        // Runs the work posted to the main looper by the listener before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        assertNotNull(PreferencesHelper.getString(app, PreferencesConstant.KEY_LOGINED_RESPONSE, null));

        // Drains the starts recorded so far, so the next started activity can only come from the
        // 206 disconnect.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop earlier starts
        }
        // Code 206 must clear the password, the stored login response and the IM user, reset the
        // IM-initialized flag, finish home and open login with a toast.
        disconnect(206);
        Intent[] login = new Intent[1];
        waitUntil(() -> (login[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        assertEquals("您的账号已在其他设备登录", lastToast());
        assertNull(PreferencesHelper.getString(app, PreferencesConstant.KEY_PWD, null));
        assertNull(PreferencesHelper.getString(app, PreferencesConstant.KEY_LOGINED_RESPONSE, null));
        assertNull(EMClient.getInstance().getCurrentUser());
        assertFalse(CDCloudApplication.getApplication().getInitializationIMStatus());
        assertTrue(home.isFinishing());
    }

    // ---------- helpers ----------

    /** The policy's share sheet, its "分享到好友" entry picked in the chooser and the colleague picked: the chat the app opens. */
    private static ChatActivity shareToFriend(IndexActivity home, String policyId, String name) {
        // Opens the policy page, and resets the share SDK both before the share button is tapped
        // and again before the chooser entry is used.
        PolicyWebActivity policy = PolicyTest.openPolicy(home, policyId);
        PolicyTest.freshShareSdk();
        policy.findViewById(R.id.base_head_sure).performClick();
        Intent[] chooser = new Intent[1];
        // Waits for a started activity whose action is the system chooser; other starts are
        // skipped over by the polling.
        waitUntil(() -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        PolicyTest.freshShareSdk();
        Intent friend = null;
        // Picks the labelled intent whose label is "分享到好友"; if several match, the last one wins,
        // and if none do, friend stays null.
        for (Parcelable p : chooser[0].getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            if ("分享到好友".equals(String.valueOf(((LabeledIntent) p).getNonLocalizedLabel()))) {
                friend = (Intent) p;
            }
        }
        // Only creating the share entry's activity is enough for the app to start the contact
        // picker from the policy page.
        Robolectric.buildActivity(CustomerLogoActivity.class, friend).create();
        Intent choose = nextStarted(policy);
        IMChooseContactActivity picker = launch(IMChooseContactActivity.class, choose);
        RecyclerView list = picker.findViewById(R.id.layout_recycleView);
        waitUntil(() -> HomeMenuTest.rowWith(list, name) != null);
        HomeMenuTest.rowWith(list, name).performClick();
        // Confirms the selection with the head bar's content view, which sets the picker's result.
        picker.findViewById(R.id.Im_choose_head_content).performClick();
        // Hands the picker's result code and intent back to the policy page, as the framework
        // would on return; the page then opens the chat.
        shadowOf(policy).receiveResult(choose, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return launch(ChatActivity.class, nextStarted(policy));
    }

    /** Taps the notice item showing the text and returns what it opens. */
    private static Intent tapNotice(Activity a, String text) {
        // Waits for a TextView with exactly that text, then climbs its parents until one contains
        // the notice layout, and clicks that layout.
        View[] v = new View[1];
        waitUntil(() -> (v[0] = find(a.getWindow().getDecorView(), TextView.class, text)) != null);
        while (v[0].findViewById(R.id.common_notice_layout) == null) {
            v[0] = (View) v[0].getParent();
        }
        v[0].findViewById(R.id.common_notice_layout).performClick();
        return nextStarted(a);
    }

    /**
     * Types into the first EditText on screen, taps the button labelled with the send string, and
     * waits until the text shows in the chat.
     */
    private static void send(ChatActivity chat, String text) {
        View screen = chat.getWindow().getDecorView();
        find(screen, EditText.class, null).setText(text);
        find(screen, Button.class, chat.getString(R.string.ease_send)).performClick();
        waitUntil(() -> texts(screen).contains(text));
    }

    /** Logs out through Settings and logs in again on the login screen that follows. */
    static IndexActivity logOutAndIn(IndexActivity home, String account, String password) {
        // Logs out, submits the password login, and waits until the menu preference is stored
        // before launching home, so home can read the menu.
        LoginActivity login = logOut(home);
        submitPasswordLogin(login, account, password);
        Intent next = nextStarted(login);
        waitUntil(() -> PreferencesHelper.getString(login, "SHARE_PREFERENCE_KEY_MENU", null) != null);
        return launch(IndexActivity.class, next);
    }

    /** Logs out through Settings; the login screen that follows. */
    static LoginActivity logOut(IndexActivity home) {
        ((ViewGroup) home.findViewById(R.id.index_bottom_indicator)).getChildAt(2).performClick();
        HomeMenuTest.tapRow(home, "设置");
        SettingActivity s = launch(SettingActivity.class, nextStarted(home));
        s.findViewById(R.id.setting_signOut_account).performClick();
        // The exit confirmation is a dialog fragment tagged "exitDialog"; its dialog exists only
        // once the fragment has shown, hence the second wait.
        waitUntil(() -> s.getSupportFragmentManager().findFragmentByTag("exitDialog") != null);
        DialogFragment exit = (DialogFragment) s.getSupportFragmentManager().findFragmentByTag("exitDialog");
        waitUntil(() -> exit.getDialog() != null);
        // Drains earlier starts, so the next start read is the login screen opened by confirming
        // the exit.
        while (shadowOf(s).getNextStartedActivity() != null) {
            // drop earlier starts
        }
        exit.getDialog().findViewById(R.id.sure_exit_dialog_sure).performClick();
        return launch(LoginActivity.class, nextStarted(s));
    }

    /**
     * Reads the private int field messageCount from the message tab view, which holds the badge
     * number; any reflection failure becomes an IllegalStateException.
     */
    private static int unreadOnMessageTab(IndexActivity home) {
        try {
            View tab = ((ViewGroup) home.findViewById(R.id.index_bottom_indicator)).getChildAt(1);
            Field f = tab.getClass().getDeclaredField("messageCount");
            f.setAccessible(true);
            return f.getInt(tab);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void disconnect(int code) throws Exception {
        // Takes the IM client's private list of connection listeners and calls onDisconnected on
        // each one with the given code. This simulates a dropped connection without any network
        // event.
        Field f = EMClient.class.getDeclaredField("connectionListeners");
        f.setAccessible(true);
        for (EMConnectionListener l : (List<EMConnectionListener>) f.get(EMClient.getInstance())) {
            l.onDisconnected(code);
        }
    }

    /**
     * Looks only at direct children, and returns the first whose texts contain the text, or null.
     */
    private static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Item clicks need the row's adapter position and item id, both of which are looked up from
     * the view.
     */
    private static void click(ListView list, View row) {
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
    }

    /**
     * Depth-first, pre-order search that returns the first view of the type whose text equals the
     * given text; a null text matches any text. When a text is given, the view is cast to
     * TextView, so the type must be a TextView subclass.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(String.valueOf(((TextView) root).getText())))) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
