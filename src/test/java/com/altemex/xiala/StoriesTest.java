/*
 * Robolectric tests that drive the Home tab's story pane against the MQTT broker and backend that
 * StandIns.start brings up once per class. stories and storyPane reach the pane, and clickText
 * finds a clickable view by its shown text. next pops started intents until the wanted screen
 * appears and then builds it. openAlbum chains these through category, sub-category and album.
 * musicService binds a real MusicPlayService so the player screens talk to one instance whose
 * mediaPlayer the tests read. Tests share state beyond the UI: the device's online flag in
 * backend.Devices, the app's KARDBHelper database and its shared preferences.
 */
package com.altemex.xiala;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altemex.unikar.karlibrary.model.AlbumTagEnum;
import com.altemex.unikar.karlibrary.service.MusicPlayService;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.dao.KARDBHelper;
import com.altemex.xiala.gangxiang.ui.activity.MainActivity;
import com.altemex.xiala.ui.MusicActivity;
import com.altemex.xiala.ui.StoryContentListActivity;
import com.altemex.xiala.ui.StorySortListActivity;
import com.altemex.xiala.ui.WebActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static com.altemex.xiala.MeTabTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoriesTest {

    /**
     * Runs before any activity connects. StandIns.start is synchronized and skips the broker when
     * port 1883 already answers, so other test classes calling it start no second one.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** Logs in with the bound device and, once the app holds it, opens the story pane of the Home tab. */
    static MainActivity stories() throws Exception {
        return storyPane(HomeTest.withDevices(HomeTest.home("13800000001", "123456", false)));
    }

    static MainActivity storyPane(MainActivity home) throws Exception {
        // rl3 is the Home-tab control that brings up the story pane.
        home.findViewById(R.id.rl3).performClick();
        View root = home.getWindow().getDecorView();
        // The pane counts as ready only once both the section heading and the category label are
        // rendered anywhere under the decor view, so callers can click them straight away.
        Flow.await(() -> shows(root, "热门专辑") && shows(root, "故事"));
        return home;
    }

    /** Clicks the nearest clickable view around the text view that shows text. */
    static boolean clickText(View root, String text) {
        // A match needs the exact full text on a shown view. isShown also requires every ancestor
        // to be visible, so text in hidden panes is passed over.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) {
            // Walks up from the matching text view and clicks the first view with a click
            // listener, which covers rows whose listener sits on a container.
            for (View v = root; v != null; v = (View) v.getParent()) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
        }
        // The search is depth-first in child order and the first successful click ends it, so with
        // duplicate texts the earliest in the tree wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // False when no shown view has exactly this text, or when none of its matches has a
        // clickable ancestor; callers assert on it.
        return false;
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        // A one-element array lets the lambda keep the intent it polled, since a lambda may only
        // read effectively final locals.
        Intent[] next = new Intent[1];
        // Each poll pops one started intent, so starts of other screens are consumed and dropped
        // rather than blocking the wait. Once the wanted screen's intent is found, it is run
        // through setup (create, start, resume, visible).
        Flow.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && screen.getName().equals(next[0].getComponent().getClassName()));
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /**
     * Banners, categories and sections load and are cached separately, so each is checked on its
     * own.
     */
    @Test
    public void discoverShowsBannersCategoriesAndSectionsAndCachesTheTags() throws Exception {
        MainActivity home = stories();
        View root = home.getWindow().getDecorView();
        // Seeing the three texts together shows that the category icons and the section headings
        // have both loaded.
        assertTrue(shows(root, "晚安故事") && shows(root, "儿歌") && shows(root, "新上架"));
        // the banners are cached with their own answer, besides the sections' and the categories'
        Flow.await(() -> KARDBHelper.newInstance(home).queryTagContentByType(AlbumTagEnum.BANNER.getName()).size() == 2);
        // next already waits for the WebActivity start, so the assertion adds only a non-null
        // check.
        home.findViewById(R.id.rl_help).performClick();
        assertTrue(next(home, WebActivity.class) != null);
    }

    /** From the story pane: the category 故事, one of its sub-categories, one of that one's albums. */
    static StoryContentListActivity openAlbum(MainActivity home, int sub, int album) throws Exception {
        // The category must be clickable from the home window; if it is not, the test fails here
        // instead of waiting.
        assertTrue(clickText(home.getWindow().getDecorView(), "故事"));
        StorySortListActivity sorts = next(home, StorySortListActivity.class);
        ListView content = (ListView) sorts.findViewById(R.id.lv_content);
        // Both lists must be filled before any row is clicked: the sub-categories on the left and
        // the first sub-category's albums on the right.
        Flow.await(() -> shows(sorts.findViewById(R.id.lv_sort), "寓言") && shows(content, "经典童话"));
        // Only 1 switches sub-category; any other value stays on the first one.
        if (sub == 1) {
            // the second sub-category shows its own albums
            ListView sortList = (ListView) sorts.findViewById(R.id.lv_sort);
            // performItemClick takes a view, a position and an id, and the same index is passed
            // for both. getChildAt counts visible rows, which match positions only while the list
            // is scrolled to the top.
            sortList.performItemClick(sortList.getChildAt(1), 1, 1);
            // Waiting for the old album to vanish, as well as the new one to appear, keeps the
            // click below off a row of the previous list.
            Flow.await(() -> shows(content, "伊索寓言") && !shows(content, "经典童话"));
        }
        // album is a visible-row index, used likewise as position and id.
        content.performItemClick(content.getChildAt(album), album, album);
        return next(sorts, StoryContentListActivity.class);
    }

    @Test
    public void browseACategoryAnAlbumAndItsTracks() throws Exception {
        // Sub-category 1 and album 0 give the first album of the second sub-category, whose track
        // list must include the named track.
        StoryContentListActivity album = openAlbum(stories(), 1, 0);
        Flow.await(() -> shows(album.findViewById(R.id.lv_content), "龟兔赛跑"));
    }

    @Test
    public void theNurseryRhymesIconListsItsAlbums() throws Exception {
        MainActivity home = stories();
        // The nursery-rhymes icon is found by its text, the same way as the story category.
        assertTrue(clickText(home.getWindow().getDecorView(), "儿歌"));
        StorySortListActivity rhymes = next(home, StorySortListActivity.class);
        ListView content = (ListView) rhymes.findViewById(R.id.lv_content);
        Flow.await(() -> shows(content, "经典儿歌") && shows(content, "拍手歌"));
        // Index 1 is the second album of that list.
        content.performItemClick(content.getChildAt(1), 1, 1);
        StoryContentListActivity album = next(rhymes, StoryContentListActivity.class);
        Flow.await(() -> shows(album.findViewById(R.id.lv_content), "你拍一我拍一"));
    }

    /** The host has no service manager and no media decoder: the player binds the real service, any source plays. */
    static MusicPlayService musicService() {
        // The service is created but not started. Its binder is registered below, so any
        // bindService by the app to MusicPlayService connects to this very instance.
        MusicPlayService service = Robolectric.buildService(MusicPlayService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicPlayService.class), service.onBind(null));
        // Every data source reports a 600000 ms (ten-minute) duration with a preparation delay of
        // 0, so prepare succeeds for any URL.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        return service;
    }

    @Test
    public void playATrackOnThePhoneAndPauseIt() throws Exception {
        // The device is set online on the backend before login, so it is already online when the
        // device picker opens later.
        backend.Devices.online("KAR20170001A7F3", true);
        StoryContentListActivity album = openAlbum(stories(), 1, 0);
        ListView tracks = (ListView) album.findViewById(R.id.lv_content);
        Flow.await(() -> tracks.getChildCount() > 0);
        // iv_more on the first track row opens a pop-up whose ll_play plays the track on the
        // phone.
        tracks.getChildAt(0).findViewById(R.id.iv_more).performClick();
        HomeTest.window(R.id.ll_play).performClick();
        // The service is bound after the click but before the player screen is built, so
        // MusicActivity finds it bound once next runs its setup.
        MusicPlayService service = musicService();
        MusicActivity player = next(album, MusicActivity.class);
        // Playing means the shadow player went through prepare and start.
        Flow.await(() -> service.mediaPlayer != null && service.mediaPlayer.isPlaying());
        assertEquals("龟兔赛跑", ((TextView) player.findViewById(R.id.text_title)).getText().toString());
        // the address the server gave, decrypted, serves the track's audio
        String url = "http://media.backend.example/csc/audio/4001.wav";
        // The expected value goes through Robolectric's DataSource wrapper because that is the
        // form in which the shadow keeps its source.
        assertEquals(DataSource.toDataSource(url), shadowOf(service.mediaPlayer).getDataSource());
        // Fetches the same address over HTTP. The answer must be a WAV file, whose first four
        // bytes are RIFF.
        byte[] audio = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        assertEquals("RIFF", new String(audio, 0, 4, "US-ASCII"));
        // The stop icon leaves the same player instance not playing, so the check reads it
        // directly.
        player.findViewById(R.id.icon_music_stop).performClick();
        assertFalse(service.mediaPlayer.isPlaying());
        // the device picker hands the player over to the device, which reports what it plays
        player.findViewById(R.id.iv_play_type).performClick();
        ListView devices = (ListView) HomeTest.window(R.id.lv_device);
        // Two rows must be listed, and the app must see the device as online, before row 1, the
        // device, is picked.
        Flow.await(() -> devices.getChildCount() == 2 && isOnline(player, "KAR20170001A7F3"));
        devices.getChildAt(1).findViewById(R.id.rl_info).performClick();
        // The handover is proven when the title moves off the phone's track to what the device
        // reports.
        Flow.await(() -> !"龟兔赛跑".equals(((TextView) player.findViewById(R.id.text_title)).getText().toString()));
    }

    @Test
    public void playOnTheDeviceFollowsWhatTheDeviceReports() throws Exception {
        String udid = "KAR20170001A7F3";
        backend.Devices.online(udid, true);
        // Bound before any screen is built, so the player screen created later connects to it.
        musicService();
        StoryContentListActivity album = openAlbum(stories(), 0, 0);
        ListView tracks = (ListView) album.findViewById(R.id.lv_content);
        // Album 0 of sub-category 0 has exactly three tracks, and later clicks use indices 0 to 2.
        Flow.await(() -> tracks.getChildCount() == 3);
        tracks.performItemClick(tracks.getChildAt(0), 0, 0);
        MusicActivity player = next(album, MusicActivity.class);
        TextView title = (TextView) player.findViewById(R.id.text_title);
        // Each title is awaited rather than read at once, because it changes only after the device
        // reports what it plays.
        Flow.await(() -> "小熊晚安".equals(title.getText().toString()));
        player.findViewById(R.id.icon_music_next).performClick();
        Flow.await(() -> "月亮船".equals(title.getText().toString()));
        // the play list of the device: jump to its last track
        player.findViewById(R.id.img_right).performClick();
        ListView list = (ListView) HomeTest.window(R.id.lv_music);
        Flow.await(() -> list.getChildCount() == 3);
        // Row 2 is the last of the three, and its rl_context area takes the click.
        list.getChildAt(2).findViewById(R.id.rl_context).performClick();
        Flow.await(() -> "星星睡了".equals(title.getText().toString()));
        // the played items are kept on the phone too
        Flow.await(() -> KARDBHelper.newInstance(player).queryHistoryStory("100001").size() >= 3
                && "星星睡了".equals(KARDBHelper.newInstance(player).queryHistoryStory("100001").get(0).getN()));
        // The history check just above uses account 100001 and expects the track last played at
        // index 0, so the list runs newest first.
        ImageView fav = (ImageView) player.findViewById(R.id.iv_fav);
        fav.performClick();
        // The resource id behind the heart's drawable is the only sign checked that the favourite
        // was stored.
        Flow.await(() -> shadowOf(fav.getDrawable()).getCreatedFromResId() == R.drawable.yinyuebofang04);
        // with the device off the app says so
        PushTest.until(() -> backend.Devices.online(udid, false), () -> !isOnline(player, udid));
        // Clears earlier toasts, so the toast read below comes from this tap.
        ShadowToast.reset();
        // With the device offline, tapping the third track only shows the offline toast.
        tracks.performItemClick(tracks.getChildAt(2), 2, 2);
        Flow.await(() -> Flow.toast() != null);
        assertEquals(album.getString(R.string.device_off_line), Flow.toast());
    }

    @Test
    public void theStatusIconOpensThePlayerOnlyWhileTheDeviceIsOnline() throws Exception {
        musicService();
        MainActivity home = stories();
        // Waits until the saved device status names the device, so the tap below acts on a known
        // status rather than on none.
        Flow.await(() -> SharedPreferencesUtils.getDeviceStatus(home).contains("KAR20170001A7F3"));
        ShadowToast.reset();
        home.findViewById(R.id.iv_status).performClick();
        // With the device offline, the status icon only shows the offline toast and starts no
        // screen.
        assertEquals(home.getString(R.string.device_off_line), Flow.toast());
        // Sets the device online, then waits until the app's own status agrees, before the second
        // tap.
        PushTest.until(() -> backend.Devices.online("KAR20170001A7F3", true), () -> isOnline(home, "KAR20170001A7F3"));
        home.findViewById(R.id.iv_status).performClick();
        // Once the device is online the icon opens the player. The isCP extra must be present and
        // false, since the default passed here is true.
        assertFalse(next(home, MusicActivity.class).getIntent().getBooleanExtra("isCP", true));
    }

    /**
     * Reads the online state as the app keeps it, which can lag behind backend.Devices.
     */
    static boolean isOnline(Activity activity, String udid) {
        return com.altemex.xiala.util.Utils.getDeviceStatus(activity, udid);
    }
}
