/*
 * Robolectric tests that drive the older HomeActivity through its story tab, its pages, the story
 * search, the interaction tab and the conversation tab. Each test reaches that home through
 * PushTest.olderHome and waits until the push channel has replaced the stale token. The
 * package-visible static helpers open the story tab, find a fragment in either fragment manager,
 * fetch a URL and open the search screen. The device's state sits in backend.Devices and is
 * switched through online. Tests that switch it on switch it off again in a finally block, so the
 * next test starts with it off.
 */
package com.altemex.xiala;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.xiala.ui.CollectionFragment;
import com.altemex.xiala.ui.HistoryFragment;
import com.altemex.xiala.ui.HomeActivity;
import com.altemex.xiala.ui.InteractFragment;
import com.altemex.xiala.ui.MusicActivity;
import com.altemex.xiala.ui.MyDeviceFragment;
import com.altemex.xiala.ui.MyDeviceFragment1;
import com.altemex.xiala.ui.SearchActivity;
import com.altemex.xiala.ui.StoryHomeFragment1;
import com.altemex.xiala.ui.WebActivity;
import com.altemex.xiala.ui.chat.ConversationListFragment;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.altemex.xiala.MeTabTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older home's story tab, its pages, the story search, the interaction tab and the conversation tab. */
@RunWith(RobolectricTestRunner.class)
public class OlderHomeStoriesTest {

    /**
     * Device id used in the media request, in the backend.Devices calls and, through
     * PushTest.cachedOnline (which holds the same value), in the app's cached status list.
     */
    private static final String UDID = "KAR20170001A7F3";

    /**
     * Runs once before this class's tests, so the backend servers that the app and these helpers
     * call are up.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** The older home once its push channel has renewed the token the way there made stale. */
    static ActivityController<HomeActivity> olderHome() throws Exception {
        // The one-element array lets PushTest.olderHome hand back the token it recorded before the
        // refresh.
        String[] stale = new String[1];
        ActivityController<HomeActivity> controller = PushTest.olderHome(stale);
        // Blocks until the stored access token differs from the recorded one, so callers get a
        // home that has already renewed it.
        Flow.await(() -> !stale[0].equals(SharedPreferencesHelper.getAccessToken(controller.get())));
        return controller;
    }

    /**
     * The device, off when the story tab asked for its status, is switched on and the home hears it
     * (its push channel may still be coming up under the renewed token).
     */
    static void switchOn(HomeActivity home) throws Exception {
        // First waits for the cached off flag 2, then switches the device on again and again until
        // the cache reads 1. Repeating the switch covers a push channel that is still coming up.
        Flow.await(() -> PushTest.cachedOnline(home) == 2);
        PushTest.until(() -> online(true), () -> PushTest.cachedOnline(home) == 1);
    }

    /**
     * Taps the story button and waits until a StoryHomeFragment1 exists and is visible. Each poll
     * looks it up again because the fragment is created after the click.
     */
    static StoryHomeFragment1 storyTab(HomeActivity home) throws Exception {
        home.findViewById(R.id.btn_story).performClick();
        Flow.await(() -> find(home, StoryHomeFragment1.class) != null && find(home, StoryHomeFragment1.class).isVisible());
        return find(home, StoryHomeFragment1.class);
    }

    /**
     * Looks in the framework fragment manager first and the support one second, and returns the
     * first fragment that is an instance of cls (subclasses match too). Returns null when neither
     * manager holds one.
     */
    static <T> T find(HomeActivity home, Class<T> cls) {
        for (android.app.Fragment f : home.getFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    /**
     * Synchronous GET that returns the body as a string. The status code is not looked at, so an
     * error answer still comes back as text.
     */
    static String get(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    @Test
    public void storyTabShowsTheDevicesFavouritesAndHistoryAndOpensThePlayerAndTheTips() throws Exception {
        // The try block leaves the device offline for later tests even when an assertion fails.
        StoriesTest.musicService();
        try {
            // what the device has played (as the story screens would have asked), before it was switched off
            online(true);
            // The device is online only for this request. The media backend answers errorCode 0
            // for a play of albumId 1 by UDID, and the history check below expects 月亮船.
            assertTrue(get("http://media.backend.example/csc/v1/tb/cp?karAccount=100001&udid=" + UDID
                    + "&fid=1002&dAppkey=&albumId=1&plType=1").contains("\"errorCode\":0"));
            // Switched off before the home opens, so the story tab's first status request caches
            // the off flag 2, which the status-icon step below waits for.
            online(false);
            ActivityController<HomeActivity> controller = olderHome();
            HomeActivity home = controller.get();
            // and what it keeps
            assertTrue(PushTest.post("http://media.backend.example/csc/v1/favo/add",
                    "tcl", "{\"token\":\"" + SharedPreferencesHelper.getAccessToken(home) + "\"}",
                    "favoInfo", "{\"uid\":\"" + UDID + "\",\"fID\":2001,\"name\":\"小红帽\",\"type\":\"tb\"}").contains("\"errorCode\":0"));

            // The favourite added just above must already be stored when the pages load.
            StoryHomeFragment1 story = storyTab(home);
            View tabs = story.getView();
            // The ids do not match the pages they open: tv_device opens MyDeviceFragment,
            // tv_recommend opens CollectionFragment with the favourite 小红帽, and tv_collection
            // opens HistoryFragment with 月亮船.
            tabs.findViewById(R.id.tv_device).performClick();
            Flow.await(() -> find(home, MyDeviceFragment.class) != null
                    && shows(find(home, MyDeviceFragment.class).getView(), "小米的音箱"));
            tabs.findViewById(R.id.tv_recommend).performClick();
            Flow.await(() -> find(home, CollectionFragment.class) != null
                    && shows(find(home, CollectionFragment.class).getView(), "小红帽"));
            tabs.findViewById(R.id.tv_collection).performClick();
            Flow.await(() -> find(home, HistoryFragment.class) != null
                    && shows(find(home, HistoryFragment.class).getView(), "月亮船"));

            // the status icon: while the device is off it says so, then it opens the player on what the device plays
            Flow.await(() -> PushTest.cachedOnline(home) == 2);
            // Clears earlier toasts so Flow.toast returns the one from this tap.
            ShadowToast.reset();
            tabs.findViewById(R.id.iv_status).performClick();
            // While the cached flag is 2, the icon only toasts the offline string.
            assertEquals(home.getString(R.string.device_off_line), Flow.toast());
            switchOn(home);
            tabs.findViewById(R.id.iv_status).performClick();
            // Once the device is on, the same icon starts MusicActivity. The default of true in
            // getBooleanExtra means a missing isCP extra would also fail the check.
            Intent player = PushTest.started(home, MusicActivity.class);
            assertFalse(player.getBooleanExtra("isCP", true));
            // The player is built from that intent and set up, then polled until its title reads
            // 月亮船, the track played at the start.
            MusicActivity music = Robolectric.buildActivity(MusicActivity.class, player).setup().get();
            Flow.await(() -> "月亮船".equals(((TextView) music.findViewById(R.id.text_title)).getText().toString()));

            // tv_history, whatever its name says, starts WebActivity on the tips URL.
            tabs.findViewById(R.id.tv_history).performClick();
            assertEquals("http://help.example/page/user/tips/", PushTest.started(home, WebActivity.class).getStringExtra("web_url"));

            // switch tabs and back, then leave: the tab detaches without a crash
            home.findViewById(R.id.btn_user).performClick();
            // Coming back to the story tab after the user tab, then destroying the controller,
            // runs the tab's detach path during teardown.
            storyTab(home);
            controller.pause().stop().destroy();
        } finally {
            online(false);
        }
    }

    /**
     * Flips the device's online flag in backend.Devices for UDID.
     */
    private static void online(boolean on) {
        backend.Devices.online(UDID, on);
    }

    /** From the story tab's search box to the search screen, its hot words shown. */
    static SearchActivity search(HomeActivity home) throws Exception {
        // The ss view starts SearchActivity, which is then built from the started intent and set
        // up.
        storyTab(home).getView().findViewById(R.id.ss).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, PushTest.started(home, SearchActivity.class)).setup().get();
        GridView hot = (GridView) search.findViewById(R.id.gv_hot);
        // the most played tracks of the catalogue
        Flow.await(() -> hot.getAdapter().getCount() == 8 && "小星星".equals(hot.getAdapter().getItem(0)));
        return search;
    }

    /**
     * Types the words, taps tv_search and returns lv_result once it is visible, empty or not. If
     * an earlier search already showed the list, the wait passes at once, so callers then wait for
     * their own result state.
     */
    static ListView find(SearchActivity search, String words) throws Exception {
        ((EditText) search.findViewById(R.id.et_search)).setText(words);
        search.findViewById(R.id.tv_search).performClick();
        ListView results = (ListView) search.findViewById(R.id.lv_result);
        Flow.await(() -> results.getVisibility() == View.VISIBLE);
        return results;
    }

    @Test
    public void searchAWordAndPlayAResultOnTheDevice() throws Exception {
        StoriesTest.musicService();
        try {
            HomeActivity home = olderHome().get();
            storyTab(home);
            // Called after storyTab, because switchOn first needs the status that the story tab
            // requests, cached as off.
            switchOn(home);
            SearchActivity search = search(home);
            // "晚安" is expected to give three rows, one of them 月亮船.
            ListView results = find(search, "晚安");
            Flow.await(() -> results.getCount() == 3 && shows(results, "月亮船"));
            // Taps the third row (position 2). With the device on, this starts MusicActivity from
            // the search screen, and the title 星星睡了 shows which track that row holds.
            results.performItemClick(results.getChildAt(2), 2, 2);
            MusicActivity music = Robolectric.buildActivity(MusicActivity.class, PushTest.started(search, MusicActivity.class)).setup().get();
            Flow.await(() -> "星星睡了".equals(((TextView) music.findViewById(R.id.text_title)).getText().toString()));
        } finally {
            online(false);
        }
    }

    @Test
    public void aHotWordIsSearchedAsItIsAnOfflineDeviceIsSaidAndNoWordsFindNothing() throws Exception {
        // The device is never switched on here, so it stays offline for the whole test.
        HomeActivity home = olderHome().get();
        SearchActivity search = search(home);
        GridView hot = (GridView) search.findViewById(R.id.gv_hot);
        // Tapping the second hot word (position 1) puts 小红帽 into the box unchanged and searches at
        // once. The result is one row and a hidden ll_hot.
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        assertEquals("小红帽", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        ListView results = (ListView) search.findViewById(R.id.lv_result);
        Flow.await(() -> results.getCount() == 1 && shows(results, "小红帽"));
        assertEquals(View.GONE, search.findViewById(R.id.ll_hot).getVisibility());
        // the device is off
        ShadowToast.reset();
        // With the device off, tapping a result gives the offline toast.
        results.performItemClick(results.getChildAt(0), 0, 0);
        // Waits for any toast first, so the comparison below sees the one from this tap.
        Flow.await(() -> Flow.toast() != null);
        assertEquals(search.getString(R.string.device_off_line), Flow.toast());

        // A query of only spaces ends with tv_empty shown and zero rows. The returned list is the
        // same lv_result view that results already holds.
        find(search, "  ");
        Flow.await(() -> search.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, results.getCount());
    }

    @Test
    public void interactionTabOpensTheTalkLogFromTheDeviceTabAndLeavesWithoutACrash() throws Exception {
        ActivityController<HomeActivity> controller = olderHome();
        HomeActivity home = controller.get();
        // the home opens on the device tab
        Flow.await(() -> find(home, MyDeviceFragment1.class) != null && find(home, MyDeviceFragment1.class).isVisible());
        home.findViewById(R.id.btn_interact).performClick();
        Flow.await(() -> find(home, InteractFragment.class) != null && find(home, InteractFragment.class).isVisible());
        // The interaction title is the home_interact string followed by " (用户0001)".
        assertEquals(home.getString(R.string.home_interact) + " (用户0001)",
                ((TextView) find(home, InteractFragment.class).getView().findViewById(R.id.title)).getText().toString());
        assertFalse(find(home, MyDeviceFragment1.class).isVisible());
        // Tearing the home down after the tab switch must not throw.
        controller.pause().stop().destroy();
    }

    @Test
    public void aChatMessageArrivingOnTheConversationTabIsCountedUnread() throws Exception {
        HomeActivity home = olderHome().get();
        // a family group of this account (100001) with another member
        EMGroup group = EMClient.getInstance().groupManager().createGroup("周末聊天", "", new String[]{"100003"}, "",
                new EMGroupManager.EMGroupOptions());
        home.findViewById(R.id.btn_group).performClick();
        Flow.await(() -> find(home, ConversationListFragment.class) != null && find(home, ConversationListFragment.class).isVisible());
        TextView unread = find(home, ConversationListFragment.class).getView().findViewById(R.id.tv_unread);
        // The unread badge starts hidden on the conversation tab.
        assertEquals(View.GONE, unread.getVisibility());

        // the other member writes in the group
        EMMessage message = EMMessage.createTxtSendMessage("晚饭吃饺子", group.getGroupId());
        // createTxtSendMessage builds an outgoing message, so its private from field is
        // overwritten by reflection to make member 100003 the sender.
        ReflectionHelpers.setField(message, "from", "100003");
        ReflectionHelpers.<Set<String>>getField(message, "readBy").clear(); // unread here
        // Marked as a group chat, so the target id given above is taken as the group.
        message.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessage(message);
        // The badge turns visible with the count 1 once the message has been taken.
        Flow.await(() -> unread.getVisibility() == View.VISIBLE && "1".equals(unread.getText().toString()));
    }
}
