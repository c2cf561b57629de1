/*
 * Exercises the friend circle and voice diary of MainActivity against the servers StandIns.start()
 * brings up once for the class. Flows list all and own moments with comment previews and zoom,
 * publish a moment with two photos picked in a gallery, and comment on, like and delete one's own
 * moment. Other tests play a diary entry, check what another member's moment lacks, and check that
 * empty posts are refused. The helpers chain: started() drains an activity's started intents until
 * one for the wanted screen, friendCircle() builds the circle from it, tab(), list(), row() and
 * texts() read the laid-out rows, and find() walks any view tree. Photos.paths is shared static
 * state that photosOnThePhone() fills and the Photos provider serves, so photos must be set before
 * a gallery queries. touch() and pinchOpen() build the multi-finger gestures used on the zoom
 * view.
 */
package com.altemex.xiala;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.altemex.xiala.gangxiang.adapter.PictureAdapter;
import com.altemex.xiala.gangxiang.config.Configs;
import com.altemex.xiala.gangxiang.ui.activity.DynamicDetailActivity;
import com.altemex.xiala.gangxiang.ui.activity.FriendCircleActivity;
import com.altemex.xiala.gangxiang.ui.activity.MainActivity;
import com.altemex.xiala.gangxiang.ui.activity.PublishDynamicActivity;
import com.altemex.xiala.gangxiang.ui.fragment.DiaryFragment;
import com.altemex.xiala.gangxiang.ui.fragment.FriendCircleFragment;
import com.altemex.xiala.zoomabledrawee.ZoomImageActivity;
import com.tangxiaolv.telegramgallery.GalleryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.altemex.xiala.HomeTest.home;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friend circle, publishing, a moment's detail and the voice diary. The screen is tall
 * so that every moment of a list is laid out as a row at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class MomentsTest {

    /**
     * Seeded moment texts, matched exactly against a row's content view by row(); MY_MOMENT and
     * OLD_MOMENT belong to the logged-in member, while the other two are someone else's.
     */
    private static final String OTHERS_MOMENT = "周末带豆豆去公园晒太阳，小家伙一直在笑";
    private static final String MY_MOMENT = "孕32周，今天宝宝胎动特别有力";
    private static final String SECOND_OTHERS_MOMENT = "准备待产包的清单，大家帮我看看还缺什么";
    private static final String OLD_MOMENT = "产检一切正常，医生说宝宝很健康";

    @BeforeClass
    public static void servers() throws Exception {
        // @BeforeClass runs this once before the first test of the class, so every test finds the
        // servers started.
        StandIns.start();
    }

    // ---- helpers ----

    /** The next screen of that class the activity started (screens it opened before are skipped). */
    static Intent started(Activity activity, Class<?> cls) throws Exception {
        // Each poll consumes intents from the shadow, so non-matching screens are discarded for
        // good and a later call cannot find one skipped here; the one-element array lets the
        // lambda hand the match back.
        ShadowActivity shadow = shadowOf(activity);
        Intent[] next = new Intent[1];
        Flow.await(() -> {
            Intent intent;
            while ((intent = shadow.getNextStartedActivity()) != null) {
                if (cls.getName().equals(intent.getComponent().getClassName())) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** Logs in, taps the Me tab's friend circle and opens it. */
    static FriendCircleActivity friendCircle(String phone, String password) throws Exception {
        MainActivity home = home(phone, password, true);
        return friendCircle(home);
    }

    static FriendCircleActivity friendCircle(MainActivity home) throws Exception {
        // The circle is built from the intent the click actually started, so it receives that
        // intent's extras.
        home.findViewById(R.id.pyq).performClick();
        return Robolectric.buildActivity(FriendCircleActivity.class, started(home, FriendCircleActivity.class)).setup().get();
    }

    /** The list of a fragment of the friend circle. */
    static RecyclerView list(Fragment fragment) {
        // The fragment's view must already exist, as getView() gives null before it is created.
        return (RecyclerView) fragment.getView().findViewById(R.id.gx_recycler);
    }

    static FriendCircleFragment tab(FriendCircleActivity circle, boolean all) {
        // Both tabs are FriendCircleFragment instances told apart by the boolean argument "all";
        // null comes back while the wanted tab is not added yet, which the "mine" await checks
        // first.
        for (Fragment f : circle.getSupportFragmentManager().getFragments()) {
            if (f instanceof FriendCircleFragment && f.getArguments().getBoolean("all") == all) {
                return (FriendCircleFragment) f;
            }
        }
        return null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The texts of the given view in each row shown by the list, top to bottom. */
    static List<String> texts(RecyclerView list, int id) {
        // Only the RecyclerView's current children are read, so only laid-out rows count, and rows
        // lacking the view are skipped; a list with two rows and one match gives one text.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** The row of the list whose content view shows text, or null. */
    static View row(RecyclerView list, String content) {
        // The first row whose content equals the text wins; null also comes back while the list is
        // empty, which makes row() usable as an await condition.
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(R.id.content);
            if (view != null && content.equals(((TextView) view).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static <T extends View> T find(View root, Class<T> cls, String text) {
        // With text given, a match is cast to TextView, so cls must be TextView or a subclass;
        // with null text the first view of the class in depth-first order is returned, as the
        // gallery's GridView lookup uses.
        if (cls.isInstance(root) && (text == null || ((TextView) root).getText().toString().startsWith(text))) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void awaitToast(String text) throws Exception {
        // On timeout the assertion is rethrown with the last toast shown, so a failure reports
        // which message came instead.
        try {
            Flow.await(() -> text.equals(Flow.toast()));
        } catch (AssertionError e) {
            throw new AssertionError("expected the toast " + text + ", the last was " + Flow.toast());
        }
    }

    /** Two photos on the phone, as the gallery lists them (MediaStore, newest first). */
    public static class Photos extends ContentProvider {
        /**
         * Filled by photosOnThePhone and read on every query, so the provider serves whatever that
         * call last wrote.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any URI, projection, selection and order give the same single-column cursor, one row
            // per path in list order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static void photosOnThePhone(int... colours) throws Exception {
        // Files are named by position, IMG_0.jpg, IMG_1.jpg and so on, so a later call overwrites
        // earlier files, and clearing the list keeps only this call's paths served.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        Photos.paths.clear();
        for (int i = 0; i < colours.length; i++) {
            File file = new File(dir, "IMG_" + i + ".jpg");
            // Each photo is a 1600 by 1200 bitmap of one colour, saved as JPEG at quality 90, so
            // the two photos differ in content.
            Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Photos.paths.add(file.getAbsolutePath());
        }
        // "media" is the MediaStore authority, so queries the gallery sends to MediaStore URIs
        // reach Photos.
        Robolectric.buildContentProvider(Photos.class).create("media");
    }

    static MotionEvent touch(long down, int action, float... xy) {
        // xy holds one x,y pair per pointer; four values give n = 2, and a trailing odd value is
        // ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Pointer ids follow the array index, and every event of a gesture shares one down time
        // while its event time is the current clock.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers moving apart on the view. */
    static void pinchOpen(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 300, 300));
        // The second finger's action carries pointer index 1 in the index bits, as Android expects
        // for ACTION_POINTER_DOWN of a pointer that is not the first.
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 300, 400, 400));
        // Each step moves both fingers 40 px outward along the diagonal: after step 4 they sit at
        // (140,140) and (560,560), so their distance grows from about 141 px to about 594 px,
        // roughly fourfold; the 20 ms sleeps give each move a later event time.
        for (int step = 1; step <= 4; step++) {
            SystemClock.sleep(20);
            view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 300 - 40 * step, 300 - 40 * step, 400 + 40 * step, 400 + 40 * step));
        }
    }

    // ---- flows ----

    @Test
    public void friendCircleShowsAllAndMineWithThreeCommentsAndZoomsAPicture() throws Exception {
        FriendCircleActivity circle = friendCircle("13800000001", "123456");
        RecyclerView all = list(tab(circle, true));
        Flow.await(() -> row(all, OTHERS_MOMENT) != null);
        View others = row(all, OTHERS_MOMENT);
        // These counts come from the seeded moment: four comments, one like, and the first of two
        // pictures.
        assertEquals("4", text(others, R.id.plsl));
        assertEquals("1", text(others, R.id.xhsl));
        assertEquals("1/2", text(others, R.id.tv_num));
        RecyclerView comments = (RecyclerView) others.findViewById(R.id.recyclerView_pl);
        List<String> shown = new ArrayList<>();
        // The row shows three comments while its count reads 4; each comment is cut after its
        // first colon to compare bodies, and text without a colon stays whole, as indexOf gives -1
        // and the cut starts at 0.
        for (String comment : texts(comments, R.id.content)) {
            shown.add(comment.substring(comment.indexOf(':') + 1));
        }
        assertEquals(Arrays.asList("好可爱呀", "谢谢，下次一起去", "好呀"), shown);

        circle.findViewById(R.id.wddt).performClick();
        // The "mine" tab exists only after the wddt click, so the await checks for the tab before
        // reading its rows.
        Flow.await(() -> tab(circle, false) != null && !texts(list(tab(circle, false)), R.id.content).isEmpty());
        List<String> mine = texts(list(tab(circle, false)), R.id.content);
        assertTrue(mine.contains(OLD_MOMENT));
        assertFalse(mine.contains(OTHERS_MOMENT) || mine.contains(SECOND_OTHERS_MOMENT));
        assertTrue(texts(all, R.id.content).containsAll(Arrays.asList(OLD_MOMENT, OTHERS_MOMENT, SECOND_OTHERS_MOMENT)));
        // After the switch the "all" fragment is no longer visible, though its rows stay readable
        // through all.
        assertFalse(tab(circle, true).isVisible());

        // Clicking pyq on the circle brings the first tab back before a picture of the other
        // member's row is clicked.
        circle.findViewById(R.id.pyq).performClick();
        others.findViewById(R.id.head_img_item).performClick();
        Intent zoom = started(circle, ZoomImageActivity.class);
        // The zoom intent carries the clicked picture's index as "index" and both image URLs as
        // "img".
        assertEquals(0, zoom.getIntExtra("index", -1));
        assertEquals(2, zoom.getStringArrayExtra("img").length);
        ZoomImageActivity viewer = Robolectric.buildActivity(ZoomImageActivity.class, zoom).setup().get();
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.tv_index)).getText().toString());
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
        View picture = null;
        // The page on screen is the child whose left edge equals the pager's scroll, so it is
        // picked by position, not by child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) picture = pager.getChildAt(i);
        }
        pinchOpen(picture);
        // The pinch must scale the picture past 1.5.
        assertTrue(picture.getScaleX() > 1.5f);
        pager.setCurrentItem(1);
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_index)).getText().toString());
    }

    @Test
    public void publishWithTwoPhotosPutsTheMomentFirstAndOnTheHome() throws Exception {
        // The photos must exist before the gallery opens and queries the provider.
        photosOnThePhone(Color.RED, Color.BLUE);
        MainActivity home = home("13800000001", "123456", true);
        FriendCircleActivity circle = friendCircle(home);
        RecyclerView all = list(tab(circle, true));
        Flow.await(() -> row(all, OTHERS_MOMENT) != null);

        circle.findViewById(R.id.fb).performClick();
        PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class,
                started(circle, PublishDynamicActivity.class)).setup().get();
        GridView cells = (GridView) publish.findViewById(R.id.staticGridView);
        cells.getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick.intent).setup().get();
        // With null text, find() returns the first GridView in the decor view, the gallery's photo
        // grid.
        GridView photos = find(gallery.getWindow().getDecorView(), GridView.class, null);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        find(gallery.getWindow().getDecorView(), TextView.class, "完成").performClick();
        assertTrue(gallery.isFinishing());
        // receiveResult hands the gallery's own result code and intent to the publish screen, as
        // if the gallery had returned them.
        shadowOf(publish).receiveResult(pick.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // the photos are uploaded first; their ids come with the upload's answer
        Flow.await(() -> cells.getChildCount() == 3 && !TextUtils.isEmpty(((PictureAdapter) cells.getAdapter()).mImageIds));

        // The nanoTime suffix makes the text unique, so the first row can match only this test's
        // moment.
        String text = "今天第一次听到宝宝的心跳 " + System.nanoTime();
        ((EditText) publish.findViewById(R.id.et_content)).setText(text);
        publish.findViewById(R.id.tv_other).performClick();
        awaitToast(publish.getString(R.string.fbcg));
        assertTrue(publish.isFinishing());

        Flow.await(() -> !texts(all, R.id.content).isEmpty() && text.equals(texts(all, R.id.content).get(0)));
        // A moment with two photos shows 1/2, and a new one shows no comments.
        assertEquals("1/2", text(row(all, text), R.id.tv_num));
        assertEquals("0", text(row(all, text), R.id.plsl));
        // the pregnancy home's "today" lines follow the newest moments
        View today = home.findViewById(R.id.rl_ViewFlipper);
        Flow.await(() -> today.findViewById(R.id.tv1) != null && text.equals(((TextView) today.findViewById(R.id.tv1)).getText().toString()));
    }

    @Test
    public void theAuthorCommentsLikesAndDeletesHisMoment() throws Exception {
        FriendCircleActivity circle = friendCircle("13800000001", "123456");
        RecyclerView all = list(tab(circle, true));
        Flow.await(() -> row(all, MY_MOMENT) != null);
        row(all, MY_MOMENT).performClick();
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class,
                started(circle, DynamicDetailActivity.class)).setup().get();
        // The delete label on tv_other shows the detail has loaded and treats the moment as the
        // member's own.
        Flow.await(() -> "删除动态".equals(((TextView) detail.findViewById(R.id.tv_other)).getText().toString()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_other).getVisibility());
        // The header is the qbpl string with the count appended, here 0 before any comment.
        assertEquals(detail.getString(R.string.qbpl) + "0", ((TextView) detail.mHeadView.findViewById(R.id.qbpl)).getText().toString());

        detail.findViewById(R.id.fbpl).performClick();
        ((EditText) detail.findViewById(R.id.xpl)).setText("谢谢大家的祝福");
        detail.findViewById(R.id.fs).performClick();
        awaitToast(detail.getString(R.string.pjcg));
        RecyclerView comments = (RecyclerView) detail.findViewById(R.id.gx_recycler);
        Flow.await(() -> texts(comments, R.id.content).contains("谢谢大家的祝福"));
        // The header count moves from 0 to 1 with the new comment.
        assertEquals(detail.getString(R.string.qbpl) + "1", ((TextView) detail.mHeadView.findViewById(R.id.qbpl)).getText().toString());
        // the list follows (message 7); its reload is awaited, as a later one may otherwise answer first
        Flow.await(() -> row(all, MY_MOMENT) != null && "1".equals(text(row(all, MY_MOMENT), R.id.plsl)));

        detail.findViewById(R.id.dz).performClick();
        awaitToast("点赞成功");
        // The own moment's likes go from 1 to 2.
        Flow.await(() -> "2".equals(((TextView) detail.findViewById(R.id.xhsl)).getText().toString()));
        // and message 3
        Flow.await(() -> row(all, MY_MOMENT) != null && "2".equals(text(row(all, MY_MOMENT), R.id.xhsl)));

        detail.findViewById(R.id.tv_other).performClick();
        // The latest dialog's sc control is clicked, after which the delete success toast and a
        // finishing detail are expected.
        ShadowDialog.getLatestDialog().findViewById(R.id.sc).performClick();
        awaitToast("删除成功");
        assertTrue(detail.isFinishing());
        // OTHERS_MOMENT must also be present, so the check passes on a reloaded list and not on an
        // empty one.
        Flow.await(() -> row(all, MY_MOMENT) == null && row(all, OTHERS_MOMENT) != null);
    }

    @Test
    public void aDiaryEntryDownloadsOnceAndPlaysAs16kMonoPcm() throws Exception {
        List<byte[]> played = new ArrayList<>();
        AudioFormat[] format = new AudioFormat[1];
        // Every buffer written to an AudioTrack is recorded with its format; the list is guarded
        // by its own monitor, shared with playedBytes() and the clear below.
        ShadowAudioTrack.addAudioDataListener((track, data, f) -> {
            synchronized (played) {
                played.add(data);
                format[0] = f;
            }
        });
        MainActivity home = home("13800000001", "123456", false);
        home.findViewById(R.id.rl2).performClick();
        DiaryFragment[] diary = new DiaryFragment[1];
        Flow.await(() -> {
            for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
                // Only added tabs are asked for their child fragment manager, since a fragment not
                // attached throws on that call.
                for (Fragment f : tab.isAdded() ? tab.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                    if (f instanceof DiaryFragment) diary[0] = (DiaryFragment) f;
                }
            }
            return diary[0] != null && diary[0].getView() != null && texts(list(diary[0]), R.id.name).size() == 2;
        });
        RecyclerView entries = list(diary[0]);
        assertEquals(Arrays.asList("宝宝的第一声笑", "晚安故事"), texts(entries, R.id.name));
        assertEquals(Arrays.asList("00:02", "00:03"), texts(entries, R.id.length));

        // the first tap asks to read the storage
        entries.getChildAt(0).performClick();
        // The first tap only requests READ_EXTERNAL_STORAGE; granting it lets the next tap go on
        // to play.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        File cached = new File(Configs.app_folder, "d101.pcm");
        // Deleting the cached file makes the next tap fetch it; the await then waits until the
        // file exists and all of its bytes have reached the track.
        cached.delete();
        entries.getChildAt(0).performClick();
        Flow.await(() -> cached.exists() && playedBytes(played).length == cached.length());
        byte[] recording = Files.readAllBytes(cached.toPath());
        // 2 s × 16000 samples per second × 2 bytes per 16-bit mono sample = 64000 bytes, matching
        // the 00:02 length shown.
        assertEquals(2 * 16000 * 2, recording.length);
        assertArrayEquals(recording, playedBytes(played));
        assertEquals(16000, format[0].getSampleRate());
        assertEquals(AudioFormat.CHANNEL_OUT_MONO, format[0].getChannelMask());
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, format[0].getEncoding());

        // the second time it plays the file kept on the phone
        byte[] kept = new byte[recording.length];
        // Bytes of 7 differ from the downloaded data, so playing them back proves the kept file
        // was read rather than fetched again.
        Arrays.fill(kept, (byte) 7);
        Files.write(cached.toPath(), kept);
        synchronized (played) {
            played.clear();
        }
        entries.getChildAt(0).performClick();
        Flow.await(() -> playedBytes(played).length == kept.length);
        assertArrayEquals(kept, playedBytes(played));
    }

    // ---- rules ----

    @Test
    public void someoneElsesMomentHasNoDeleteAndALikeCountsOnce() throws Exception {
        FriendCircleActivity circle = friendCircle("13800000001", "123456");
        RecyclerView all = list(tab(circle, true));
        Flow.await(() -> row(all, OTHERS_MOMENT) != null);
        row(all, OTHERS_MOMENT).performClick();
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class,
                started(circle, DynamicDetailActivity.class)).setup().get();
        // A like count of 1 shows the detail has loaded before its controls are checked.
        Flow.await(() -> "1".equals(((TextView) detail.findViewById(R.id.xhsl)).getText().toString()));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_other).getVisibility());
        assertEquals(detail.getString(R.string.qbpl) + "4", ((TextView) detail.mHeadView.findViewById(R.id.qbpl)).getText().toString());

        // the seed has this member's like already
        detail.findViewById(R.id.dz).performClick();
        // The like is refused with a toast, the count stays 1 and the detail stays open.
        awaitToast("您已经赞过了");
        assertEquals("1", ((TextView) detail.findViewById(R.id.xhsl)).getText().toString());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void nothingIsSentWithoutTextOrPhotos() throws Exception {
        FriendCircleActivity circle = friendCircle("13800000001", "123456");
        RecyclerView all = list(tab(circle, true));
        Flow.await(() -> row(all, OTHERS_MOMENT) != null);
        circle.findViewById(R.id.fb).performClick();
        PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class,
                started(circle, PublishDynamicActivity.class)).setup().get();
        // With empty text the first refusal toast appears; with text but no photo the second one
        // does, and the screen stays open.
        publish.findViewById(R.id.tv_other).performClick();
        assertEquals(publish.getString(R.string.nrbkwk), Flow.toast());
        ((EditText) publish.findViewById(R.id.et_content)).setText("只有文字");
        publish.findViewById(R.id.tv_other).performClick();
        assertEquals(publish.getString(R.string.tpbkwk), Flow.toast());
        assertFalse(publish.isFinishing());

        row(all, OTHERS_MOMENT).performClick();
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class,
                started(circle, DynamicDetailActivity.class)).setup().get();
        Flow.await(() -> "1".equals(((TextView) detail.findViewById(R.id.xhsl)).getText().toString()));
        detail.findViewById(R.id.fbpl).performClick();
        detail.findViewById(R.id.fs).performClick();
        // An empty comment gets the same empty-content toast as an empty moment.
        assertEquals(detail.getString(R.string.nrbkwk), Flow.toast());
        Flow.await(() -> true);
        // The refused comment leaves the header count at the seeded 4.
        assertEquals(detail.getString(R.string.qbpl) + "4", ((TextView) detail.mHeadView.findViewById(R.id.qbpl)).getText().toString());
    }

    static byte[] playedBytes(List<byte[]> played) {
        // Buffers are joined in arrival order under the lock, giving a snapshot that later writes
        // cannot change.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        synchronized (played) {
            for (byte[] b : played) out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }
}
