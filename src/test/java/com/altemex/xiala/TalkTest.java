/*
 * Robolectric tests for the Me tab's talk log, its usage reports and family group chats, run
 * against the servers StandIns starts. me logs in and waits for the bound device. open drops any
 * earlier starts, clicks a control and checks which screen the click starts; callers then build
 * that screen from the returned intent. drag makes a pull gesture, and createGroup goes through
 * the chat list's "+" menu. cell and cells read grids that the group detail adapters build anew on
 * each call. State shared across steps includes the chat client's group list (EMClient), the
 * messages backend.Groups records, the app's invite table and each shadow activity's queue of
 * started intents.
 */
package com.altemex.xiala;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.xiala.gangxiang.ui.activity.ConversationListActivity;
import com.altemex.xiala.dao.chat.InviteMessgeDao;
import com.altemex.xiala.gangxiang.ui.activity.MainActivity;
import com.altemex.xiala.model.UdidMoment;
import com.altemex.xiala.ui.AddNewDeviceActivity;
import com.altemex.xiala.ui.InteractActivity;
import com.altemex.xiala.ui.UseAnalysisMsgActivity;
import com.altemex.xiala.ui.chat.ChatActivity;
import com.altemex.xiala.ui.chat.GroupCreateActivity;
import com.altemex.xiala.ui.chat.GroupDetailActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import backend.Groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TalkTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Same once-per-class start as the story tests; a broker already on port 1883 is reused.
        StandIns.start();
    }

    /** The Me tab of a logged-in home, once the bound device (if any) is known. */
    private static MainActivity me(String phone, boolean device) throws Exception {
        MainActivity home = HomeTest.home(phone, "123456", true);
        // When no device is expected the wait ends at once. Otherwise it holds until the udid
        // saved for the logged-in account is the bound device's.
        Flow.await(() -> !device || "KAR20170001A7F3".equals(SharedPreferencesHelper.getUdId(home)));
        return home;
    }

    /** Clicks a control and returns the screen it starts (skipping what the screen opened before). */
    private static Intent open(android.app.Activity from, View control, Class<?> cls) throws Exception {
        ShadowActivity shadow = shadowOf(from);
        // Pops every intent already queued, so the wait below sees only what the click starts; the
        // loop body is empty because the pop happens in the condition.
        while (shadow.getNextStartedActivity() != null) {
            // screens started earlier
        }
        control.performClick();
        Intent[] next = new Intent[1];
        Flow.await(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        // A start of any other screen fails at once instead of being skipped, unlike
        // StoriesTest.next.
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** A finger dragging the view by dy pixels from its middle. */
    private static void drag(View view, float dy) {
        // All events share down time t. The moves are 10 ms apart and the up comes at t+120.
        long t = SystemClock.uptimeMillis();
        // Starts at the middle of the view, in the view's own coordinates.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each of the ten moves adds a tenth of dy. With dy 600, y rises by 60, 120 and so on up
        // to 600, and the up event ends at +600.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * yyzs on the Me tab starts InteractActivity, which is built from that very intent.
     */
    private static InteractActivity talkLog(MainActivity home) throws Exception {
        return Robolectric.buildActivity(InteractActivity.class, open(home, home.findViewById(R.id.yyzs), InteractActivity.class))
                .setup().get();
    }

    /**
     * Returns the controller rather than the activity, so createGroup can pause and resume the
     * list to make it load again.
     */
    private static ActivityController<ConversationListActivity> chats(MainActivity home) throws Exception {
        return Robolectric.buildActivity(ConversationListActivity.class,
                open(home, home.findViewById(R.id.rl_wdrz), ConversationListActivity.class)).setup();
    }

    /** Opens the group's chat from the list. */
    private static ChatActivity chat(ConversationListActivity chats, EMGroup group) throws Exception {
        ListView groups = chats.findViewById(R.id.lv_group);
        // Relies on the group rows following the chat client's group order, so a group's index
        // there is its row position.
        int position = EMClient.getInstance().groupManager().getAllGroups().indexOf(group);
        ShadowActivity shadow = shadowOf(chats);
        // No row view is passed, only the position and the id.
        groups.performItemClick(null, position, position);
        // Read at once without waiting, so the click must start ChatActivity before
        // performItemClick returns.
        Intent open = shadow.getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(ChatActivity.class, open).setup().get();
    }

    /** Creates a family group from the "+" menu of the chat list, with the bound device when asked. */
    private static EMGroup createGroup(ActivityController<ConversationListActivity> list, String name, boolean withDevice) throws Exception {
        ConversationListActivity chats = list.get();
        // iv_add opens the "+" pop-up, and rl_create in that window leads to the create screen.
        chats.findViewById(R.id.iv_add).performClick();
        Intent create = open(chats, HomeTest.window(R.id.rl_create), GroupCreateActivity.class);
        ActivityController<GroupCreateActivity> controller = Robolectric.buildActivity(GroupCreateActivity.class, create).setup();
        GroupCreateActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.et_group_name)).setText(name);
        if (withDevice) {
            ListView devices = screen.findViewById(R.id.lv_device);
            // With a device, the create screen must list exactly one device; its row is ticked by
            // clicking a view freshly built by the adapter.
            assertEquals(1, devices.getAdapter().getCount());
            devices.getAdapter().getView(0, null, devices).findViewById(R.id.rl_info).performClick();
        }
        // text_right submits the form. The screen finishing is the sign the group was made.
        screen.findViewById(R.id.text_right).performClick();
        Flow.await(screen::isFinishing);
        // Robolectric does not destroy a finishing activity by itself, so the create screen is run
        // through pause, stop and destroy here.
        controller.pause().stop().destroy();
        // Pausing and resuming the list makes it load its groups again, so the new group shows up.
        list.pause().resume();
        ListView groups = chats.findViewById(R.id.lv_group);
        // Finds the row by its name and maps that row index to the same index in the chat client's
        // list. With duplicate names the first row wins.
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            TextView row = groups.getAdapter().getView(i, null, groups).findViewById(R.id.name);
            if (row.getText().toString().equals(name)) {
                return EMClient.getInstance().groupManager().getAllGroups().get(i);
            }
        }
        // No row with the name means the group never reached the list.
        throw new AssertionError("no group " + name);
    }

    /** The entry at index of the member (row 0) or device (row 1) grid of the group detail screen. */
    private static View cell(GroupDetailActivity detail, int row, int index) {
        // Each call builds fresh row and grid views from the adapters, so clicks land on new views
        // wired by the adapter, not on the ones on screen.
        ListView rows = detail.findViewById(R.id.lv_group);
        GridView grid = rows.getAdapter().getView(row, null, rows).findViewById(R.id.gv_member);
        return grid.getAdapter().getView(index, null, grid);
    }

    private static int cells(GroupDetailActivity detail, int row) {
        ListView rows = detail.findViewById(R.id.lv_group);
        GridView grid = rows.getAdapter().getView(row, null, rows).findViewById(R.id.gv_member);
        return grid.getAdapter().getCount();
    }

    private static AlertDialog dialog() {
        // The latest dialog Robolectric recorded, which may already be dismissed; callers check
        // isShowing where it matters.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Native graphics measure the text, so a long answer is cut short on screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void talkLogShowsTheNewestExchangesPagesBackAndOpensAFullAnswer() throws Exception {
        MainActivity home = me("13800000001", true);
        InteractActivity talk = talkLog(home);
        ListView list = talk.findViewById(R.id.listView);
        // The adapter is awaited as well, because it is set only once the first page has loaded;
        // that page holds ten exchanges.
        Flow.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("互动记录 (用户0001)", ((TextView) talk.findViewById(R.id.title)).getText().toString());
        // Index 9, the last row, is the newest exchange, so the list runs from oldest to newest.
        assertEquals("讲一个睡前故事", ((UdidMoment) list.getAdapter().getItem(9)).getReq());
        // the newest answer is cut short on screen; a tap shows all of it
        TextView shown = list.getChildAt(9 - list.getFirstVisiblePosition()).findViewById(R.id.tv_anwser);
        shown.performClick();
        // The full answer sits in the pop-up that holds tvCancel, so that pop-up's root view is
        // searched for the answer view.
        TextView full = HomeTest.window(R.id.tvCancel).getRootView().findViewById(R.id.tv_anwser);
        assertEquals(((UdidMoment) list.getAdapter().getItem(9)).getResp(), full.getText().toString());
        HomeTest.window(R.id.tvCancel).performClick();

        // scrolled to the top, a pull down brings the older exchanges above
        list.setSelection(0);
        // setSelection takes effect on layout, so the wait holds until the list can scroll up no
        // further.
        Flow.await(() -> !list.canScrollVertically(-1));
        // Drags custom_view down by 600 pixels from its middle; this is the gesture that loads the
        // older page.
        drag(talk.findViewById(R.id.custom_view), 600);
        // Four older exchanges are placed above the rest, so the newest stays last, now at index
        // 13.
        Flow.await(() -> list.getAdapter().getCount() == 14);
        assertEquals("月亮为什么会变？", ((UdidMoment) list.getAdapter().getItem(0)).getReq());
        assertEquals("讲一个睡前故事", ((UdidMoment) list.getAdapter().getItem(13)).getReq());

        // open itself asserts that btn_add starts AddNewDeviceActivity.
        open(talk, talk.findViewById(R.id.btn_add), AddNewDeviceActivity.class);
    }

    @Test
    public void aReportOpensItsDetailAndIsReadOnceTheListIsLeft() throws Exception {
        MainActivity home = me("13800000001", true);
        ActivityController<InteractActivity> talkController = Robolectric.buildActivity(InteractActivity.class,
                open(home, home.findViewById(R.id.yyzs), InteractActivity.class)).setup();
        InteractActivity talk = talkController.get();
        ImageView badge = talk.findViewById(R.id.img_right);
        // The use_analysis2 drawable on the badge marks unread reports; it must turn into
        // use_analysis1 once they are read.
        Flow.await(() -> shadowOf(badge.getDrawable()).getCreatedFromResId() == R.drawable.use_analysis2);

        ActivityController<UseAnalysisMsgActivity> reports = Robolectric.buildActivity(UseAnalysisMsgActivity.class,
                open(talk, badge, UseAnalysisMsgActivity.class)).setup();
        ListView list = reports.get().findViewById(R.id.listView);
        // The device has three reports.
        Flow.await(() -> list.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            list.getAdapter().getView(i, null, list); // the rows as shown
        }
        // Row 1, the second report, opens a dialog with its whole text.
        list.performItemClick(null, 1, 1);
        Flow.await(() -> dialog() != null && dialog().isShowing());
        assertEquals("3月2日：共互动5次，提问最多的是自然科学类（3次），收听故事2个，共25分钟。",
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());

        // Tearing the list down fully is what marks its reports read.
        reports.pause().stop().destroy();
        // leaving the list marks its reports read on the server (the app shows nothing of that answer); the
        // talk log shows again only then, as its count request may otherwise answer first
        String tcl = "{\"token\":\"" + SharedPreferencesHelper.getAccessToken(home) + "\"}";
        // Polls the backend directly, with the account token as tcl and the device udid as data,
        // until the unread count is 0.
        Flow.await(() -> PushTest.post("http://media.backend.example/csc/v1/notifications/unread/count", "tcl", tcl,
                "data", "{\"udid\":\"KAR20170001A7F3\"}").contains("\"count\":0"));
        // Pausing and resuming makes the talk log ask for the count again, which is now zero.
        talkController.pause().resume();
        Flow.await(() -> shadowOf(badge.getDrawable()).getCreatedFromResId() == R.drawable.use_analysis1);
    }

    @Test
    public void aGroupChatOpensFromTheListAndSendsATextToItsMembersAndDevices() throws Exception {
        MainActivity home = me("13800000001", true);
        ActivityController<ConversationListActivity> chats = chats(home);
        // This group has no device.
        EMGroup group = createGroup(chats, "周末聊天", false);
        ChatActivity chat = chat(chats.get(), group);
        ((EditText) chat.findViewById(R.id.et_message)).setText("晚饭吃饺子");
        chat.findViewById(R.id.btn_send).performClick();

        ListView messages = chat.findViewById(R.id.lv_message);
        // The sent text shows at once, before the backend has it, prefixed with the sender's
        // account id.
        assertEquals("100001: 晚饭吃饺子", messages.getAdapter().getItem(0));
        // The backend's record of the group gets the message later; its msg field holds the text
        // alone.
        Flow.await(() -> Groups.messages(group.getGroupId()).size() == 1);
        assertEquals("晚饭吃饺子", Groups.messages(group.getGroupId()).get(0).get("msg"));
    }

    @Test
    public void aFamilyGroupTakesADeviceAnInvitedAccountJoinsAndTheDeviceIsRemoved() throws Exception {
        MainActivity home = me("13800000001", true);
        ActivityController<ConversationListActivity> chats = chats(home);
        // This time the bound device is ticked when the group is created.
        EMGroup group = createGroup(chats, "小米一家", true);
        ChatActivity chat = chat(chats.get(), group);
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class,
                open(chat, chat.findViewById(R.id.text_right), GroupDetailActivity.class)).setup().get();
        // the device, then "add" and "remove"
        Flow.await(() -> cells(detail, 1) == 3);
        // The device cell's label is the last four characters of its udid.
        assertEquals("A7F3", ((TextView) cell(detail, 1, 0).findViewById(R.id.name)).getText().toString());

        // invite by phone number: the owner, then "invite"
        Flow.await(() -> cells(detail, 0) == 2);
        // Cell 1 of the member row is the invite entry, after the owner.
        cell(detail, 0, 1).findViewById(R.id.rl_info).performClick();
        AlertDialog ask = dialog();
        ((EditText) ((android.widget.FrameLayout) ask.findViewById(android.R.id.custom)).getChildAt(0)).setText("13800000003");
        // Keeps the current member list object. The reload after the invite replaces this field,
        // so a different reference shows that it finished.
        Object shown = ReflectionHelpers.getField(detail, "memberInfos");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the invitation is a chat call on a thread of its own, after which the members load again; it is
        // done before the owner logs out
        Flow.await(() -> ReflectionHelpers.getField(detail, "memberInfos") != shown);

        // remove the device
        cell(detail, 1, 2).findViewById(R.id.rl_info).performClick();
        // Cell 2 of the device row is the remove entry. Its dialog lists the group's devices in a
        // ListView inside the custom frame.
        AlertDialog choose = dialog();
        ListView devices = (ListView) ((android.widget.FrameLayout) choose.findViewById(android.R.id.custom)).getChildAt(0);
        // Ticks the only device by clicking a fresh row view from the adapter, then confirms.
        devices.getAdapter().getView(0, null, devices).findViewById(R.id.rl_info).performClick();
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // From three cells down to one once the device is gone.
        Flow.await(() -> cells(detail, 1) == 1);

        // the invited account finds the invitation in its chat list and accepts it
        home.findViewById(R.id.btn_log_out).performClick();
        // btn_set in the log-out pop-up confirms the log-out.
        HomeTest.window(R.id.btn_set).performClick();
        // The invited account has no bound device, so me waits for none.
        MainActivity other = me("13800000003", false);
        // The invitation must reach the second account and be saved in the app's invite table
        // before the chat list is opened.
        Flow.await(() -> !new InviteMessgeDao(other).getMessagesList().isEmpty());
        ConversationListActivity otherChats = chats(other).get();
        ListView invites = otherChats.findViewById(R.id.lv_invite);
        assertEquals(1, invites.getAdapter().getCount());
        // The single invite row must name the inviter and the group.
        assertTrue(invites.getAdapter().getItem(0).toString().contains("小米妈妈 邀请你加入群组：小米一家"));
        invites.performItemClick(null, 0, 0);
        // Accepting is the positive button of the dialog that opens on the invite row.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The invite list hides once no invitation is left.
        Flow.await(() -> invites.getVisibility() == View.GONE);
        // Membership is read from the chat client: two members, and the new one is account 100003.
        List<String> members = EMClient.getInstance().groupManager().getGroup(group.getGroupId()).getMembers();
        assertEquals(2, members.size());
        assertTrue(members.contains("100003"));
        // The joined group becomes the second account's first group row.
        ListView groups = otherChats.findViewById(R.id.lv_group);
        assertEquals("小米一家", ((TextView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void anAccountWithoutADeviceSeesAnEmptyTalkLog() throws Exception {
        MainActivity home = me("13800000003", false);
        InteractActivity talk = talkLog(home);
        // Without a bound device, the empty view shows and the list container is not visible.
        Flow.await(() -> talk.findViewById(R.id.rl_nothing).getVisibility() == View.VISIBLE);
        assertFalse(talk.findViewById(R.id.custom_view).getVisibility() == View.VISIBLE);
    }
}
