/*
 * Drives the Me tab of MainActivity against the servers that StandIns.start() brings up once for
 * the class. Each test first logs in through me(), clicks controls of the tab, builds the screen
 * each click starts with open(), then checks what that screen shows or what the home shows
 * afterwards. The field home is set by me() and read by open() and the tests, so me() must run
 * before either. The flows cover profile edits, system messages and email binding, the about and
 * help pages, favourites and history played on a device, and four record lists. shows() gives the
 * text checks a prefix search over a whole view tree.
 */
package com.altemex.xiala;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altemex.xiala.dao.chat.InviteMessgeDao;
import com.altemex.xiala.gangxiang.ui.activity.CollectActivity;
import com.altemex.xiala.gangxiang.ui.activity.HistoryActivity;
import com.altemex.xiala.gangxiang.ui.activity.MainActivity;
import com.altemex.xiala.gangxiang.ui.activity.MyDaShangActivity;
import com.altemex.xiala.gangxiang.ui.activity.MyDianBoActivity;
import com.altemex.xiala.gangxiang.ui.activity.MyIntegralActivity;
import com.altemex.xiala.gangxiang.ui.activity.MyInviteActivity;
import com.altemex.xiala.model.InviteMessage;
import com.altemex.xiala.ui.AboutActivity;
import com.altemex.xiala.ui.BindEmailActivity;
import com.altemex.xiala.ui.HelpActivity;
import com.altemex.xiala.ui.MusicActivity;
import com.altemex.xiala.ui.StoryContentListActivity;
import com.altemex.xiala.ui.SystemMessageActivity;
import com.altemex.xiala.ui.UserInfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.altemex.xiala.AccountTest.logIn;
import static com.altemex.xiala.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @BeforeClass
    public static void servers() throws Exception {
        // @BeforeClass runs this once before the first test of the class, so every test finds the
        // servers started.
        StandIns.start();
    }

    /**
     * Controller of the current test's MainActivity; keeping the controller, not just the
     * activity, lets a test pause and resume the home.
     */
    private ActivityController<MainActivity> home;

    /** Logs in as the first seed user and shows the Me tab, once the app holds the course member id that its lists ask with. */
    private MainActivity me() throws Exception {
        home = Robolectric.buildActivity(MainActivity.class, logIn("13800000001", "123456")).setup();
        home.get().findViewById(R.id.rl4).performClick();
        // findViewById returns null until the shown tab holds the log-out button, so later clicks
        // never reach a tab that is not yet on screen.
        Flow.await(() -> home.get().findViewById(R.id.btn_log_out) != null);
        HomeTest.memberKnown();
        return home.get();
    }

    /** Clicks a control of the Me tab and builds the screen it starts. */
    private <T extends Activity> T open(int id, Class<T> screen) throws Exception {
        home.get().findViewById(id).performClick();
        Intent next;
        // getNextStartedActivity consumes started intents in order, so the loop discards screens
        // started by earlier steps until one of the wanted class comes up; that intent is then
        // used to build the screen.
        do {
            next = shadowOf(home.get()).getNextStartedActivity();
        } while (!screen.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void profileEditsShowOnTheMeTab() throws Exception {
        // The copy count for member "1" is read before logging in, so the await below can only
        // pass on a copy made by this login.
        int copied = backend.Backend.copies("1");
        me();
        // the home copies the profile to the course server; a copy that lands after the edit would put the old name back
        Flow.await(() -> backend.Backend.copies("1") > copied);
        UserInfoActivity profile = open(R.id.rl_user_info, UserInfoActivity.class);
        profile.findViewById(R.id.rl_nickname).performClick();
        // The nickname row shows a dialog whose custom view is the EditText; its positive button
        // submits the new name.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("新昵称");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The profile text is polled rather than asserted at once, so a name applied after the
        // click returns still passes.
        Flow.await(() -> "新昵称".equals(((TextView) profile.findViewById(R.id.tv_nickname)).getText().toString()));

        // a picked photo becomes the avatar that the server serves
        File photo = File.createTempFile("photo", ".jpg");
        // Only the success toast is checked, not the picture, so the file holds just a few bytes.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        profile.findViewById(R.id.rl_avatar).performClick();
        // The avatar row starts an ACTION_PICK activity for result; receiveResult then hands the
        // profile the photo's file URI as if the picker had returned it.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Clearing shown toasts makes the await below wait for a toast raised after the photo
        // comes back, not one left by an earlier step.
        ShadowToast.reset();
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Flow.await(() -> Flow.toast() != null);
        assertEquals(profile.getString(R.string.edit_success), Flow.toast());

        // The Me tab is expected to show the edited nickname once the home has gone through pause
        // and resume.
        home.pause().resume();
        Flow.await(() -> "新昵称".equals(((TextView) home.get().findViewById(R.id.text_user_nickname)).getText().toString()));
    }

    @Test
    public void messagesAndBindEmail() throws Exception {
        // The invite is stored directly through InviteMessgeDao, and the message list is then
        // expected to hold one row for it.
        InviteMessage invite = new InviteMessage();
        invite.setGroupName("豆豆爸爸");
        invite.setReason("申请加入群组");
        invite.setTime(1700000000000L);
        me();
        new InviteMessgeDao(home.get()).saveMessage(invite);
        SystemMessageActivity messages = open(R.id.img_right, SystemMessageActivity.class);
        assertEquals(1, ((ListView) messages.findViewById(R.id.listView)).getAdapter().getCount());

        BindEmailActivity bind = open(R.id.rl_bind_email, BindEmailActivity.class);
        // A malformed address must raise the format toast at once, with no await; a valid one must
        // finish the screen and leave the bound toast.
        type(bind, R.id.edit_email, "not-an-address");
        bind.findViewById(R.id.btn_bind).performClick();
        assertEquals("邮箱格式不正确", Flow.toast());
        type(bind, R.id.edit_email, "mama@example.com");
        bind.findViewById(R.id.btn_bind).performClick();
        Flow.await(bind::isFinishing);
        assertEquals("绑定成功", Flow.toast());
    }

    @Test
    public void aboutShowsTheVersionAndHelpItsPage() throws Exception {
        me();
        AboutActivity about = open(R.id.rl_about_me, AboutActivity.class);
        assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        HelpActivity help = open(R.id.bz, HelpActivity.class);
        // The help screen's WebView is taken as the first child of rl_body; Robolectric's shadow
        // records the last URL it loaded, and only its prefix is checked.
        View web = ((android.view.ViewGroup) help.findViewById(R.id.rl_body)).getChildAt(0);
        assertTrue(shadowOf((WebView) web).getLastLoadedUrl().startsWith("http://help.example/"));
    }

    @Test
    public void favouritesAndHistoryOfTheDevice() throws Exception {
        // Both set-up calls come before me(), so they are in place when the home and its Story
        // pane are built.
        backend.Devices.online("KAR20170001A7F3", true);
        StoriesTest.musicService();
        me();
        // favourite a track from the player
        StoryContentListActivity album = StoriesTest.openAlbum(StoriesTest.storyPane(home.get()), 0, 0);
        ListView tracks = (ListView) album.findViewById(R.id.lv_content);
        // The album must lay out three tracks; the one at position 1 is opened, and its title must
        // read 月亮船.
        Flow.await(() -> tracks.getChildCount() == 3);
        tracks.performItemClick(tracks.getChildAt(1), 1, 1);
        MusicActivity player = StoriesTest.next(album, MusicActivity.class);
        Flow.await(() -> "月亮船".equals(((TextView) player.findViewById(R.id.text_title)).getText().toString()));
        player.findViewById(R.id.iv_fav).performClick();
        // The favourite state is read from the icon's source: the await passes once the drawable
        // was created from yinyuebofang04.
        Flow.await(() -> shadowOf(((ImageView) player.findViewById(R.id.iv_fav)).getDrawable()).getCreatedFromResId() == R.drawable.yinyuebofang04);

        // rl4 is the same control me() clicks to show the tab holding the log-out button; it is
        // clicked again before the next control of the tab.
        home.get().findViewById(R.id.rl4).performClick();
        CollectActivity favourites = open(R.id.sc, CollectActivity.class);
        ListView list = (ListView) favourites.findViewById(R.id.listView);
        Flow.await(() -> shows(list, "月亮船"));
        // playing a favourite plays the favourites on the device
        list.performItemClick(list.getChildAt(0), 0, 0);
        StoriesTest.next(favourites, MusicActivity.class);
        // remove it: the empty state shows
        list.getChildAt(0).findViewById(R.id.iv_more).performClick();
        // The row's iv_more control opens a popup whose ll_collect control HomeTest.window
        // returns; with the only favourite removed, rl_nothing must show.
        HomeTest.window(R.id.ll_collect).performClick();
        Flow.await(() -> favourites.findViewById(R.id.rl_nothing).isShown());

        // The favourites screen is still up here; open() skips any intents left from it until a
        // HistoryActivity one arrives.
        HistoryActivity history = open(R.id.ls, HistoryActivity.class);
        ListView played = (ListView) history.findViewById(R.id.listView);
        Flow.await(() -> shows(played, "月亮船"));
        played.performItemClick(played.getChildAt(0), 0, 0);
        StoriesTest.next(history, MusicActivity.class);
    }

    /** Whether a text view under root shows text that starts with the given one. */
    static boolean shows(View root, String text) {
        // The search is depth first and matches a prefix, and any TextView subclass counts; a null
        // root gives false, so an await on a view not yet inflated simply keeps waiting.
        if (root instanceof TextView) {
            return ((TextView) root).getText().toString().startsWith(text);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void recordListsShowWhatTheServerKeepsForTheUser() throws Exception {
        me();
        // Each row pairs a control of the Me tab with the screen it starts and a text prefix
        // expected in that screen's gx_recycler list; "+5" is matched as a prefix like the others.
        Object[][] lists = {{R.id.dsjl, MyDaShangActivity.class, "孕期营养第一课"}, {R.id.rl_wddb, MyDianBoActivity.class, "分娩准备全攻略"},
                {R.id.rl_wdjf, MyIntegralActivity.class, "+5"}, {R.id.ckyq, MyInviteActivity.class, "豆豆爸爸"}};
        for (Object[] list : lists) {
            // The unchecked cast lets one loop pass classes read from the Object table to the
            // generic open().
            @SuppressWarnings("unchecked")
            Activity screen = open((Integer) list[0], (Class<Activity>) list[1]);
            // Until the screen has inflated gx_recycler, findViewById gives null and shows()
            // returns false, so the await waits instead of failing.
            Flow.await(() -> shows(screen.findViewById(R.id.gx_recycler), (String) list[2]));
        }
    }
}
