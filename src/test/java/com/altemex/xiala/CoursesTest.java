package com.altemex.xiala;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altemex.xiala.gangxiang.ui.activity.AllDiffTimeProblemActivity;
import com.altemex.xiala.gangxiang.ui.activity.FourthTypeActivity;
import com.altemex.xiala.gangxiang.ui.activity.KeChenDetailActivity;
import com.altemex.xiala.gangxiang.ui.activity.MainActivity;
import com.altemex.xiala.gangxiang.ui.activity.MoreTypeActivity;
import com.altemex.xiala.gangxiang.ui.activity.PayDainBoListActivity;
import com.altemex.xiala.gangxiang.ui.activity.SelectPregnancyDateActivity;
import com.altemex.xiala.gangxiang.ui.activity.ThridTypeFragment;
import com.altemex.xiala.gangxiang.ui.activity.TypeDeatilActivity;
import com.altemex.xiala.gangxiang.ui.activity.WebviewActivity;
import com.altemex.xiala.gangxiang.ui.fragment.TypeProblemListFragment;
import com.altemex.xiala.gangxiang.util.SharedUtils;
import com.altemex.xiala.ui.LoginActivity;
import com.altemex.xiala.ui.RegistAccountActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

import static com.altemex.xiala.AccountTest.smsCode;
import static com.altemex.xiala.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pregnancy home tab, its sign-in and due date and the free audio courses. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoursesTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /**
     * ButterKnife ignores clicks until the main looper has run once after the last one, also across tests. The host's
     * player knows a sound by fetching it: a WAV file from the server, or nothing.
     */
    @Before
    public void host() {
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try (InputStream in = new URL(ReflectionHelpers.<String>getField(source, "dataSource")).openStream()) {
                byte[] head = new byte[44];
                if (in.read(head) != 44 || !new String(head, 0, 4, "US-ASCII").equals("RIFF")) return null;
                int byteRate = head[28] & 0xff | (head[29] & 0xff) << 8 | (head[30] & 0xff) << 16;
                int size = head[40] & 0xff | (head[41] & 0xff) << 8 | (head[42] & 0xff) << 16;
                return new ShadowMediaPlayer.MediaInfo(size * 1000 / byteRate, 0);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        });
    }

    /** Registers a new user, as the register screen does, and opens the home it leads to, on the pregnancy tab. */
    /** The home that newMother built last. */
    static ActivityController<MainActivity> homeController;

    static MainActivity newMother(String phone) throws Exception {
        RegistAccountActivity regist = Robolectric.buildActivity(RegistAccountActivity.class).setup().get();
        type(regist, R.id.edit_account, phone);
        type(regist, R.id.edit_code, smsCode(regist, phone));
        type(regist, R.id.edit_password, "secret1");
        regist.findViewById(R.id.btn_regist).performClick();
        Intent[] next = new Intent[1];
        Flow.await(() -> (next[0] = shadowOf(regist).getNextStartedActivity()) != null);
        homeController = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        MainActivity home = homeController.get();
        Flow.await(() -> !SharedUtils.getMemberId().isEmpty() && item(home, R.id.recyclerView_type, 3) != null);
        return home;
    }

    /** The row at position of a list on screen, or null. */
    static View item(Activity activity, int list, int position) {
        return item(activity.getWindow().getDecorView(), list, position);
    }

    static View item(View root, int list, int position) {
        RecyclerView view = root == null ? null : (RecyclerView) root.findViewById(list);
        RecyclerView.ViewHolder holder = view == null ? null : view.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static View shownItem(View root, int list, int position) throws Exception {
        Flow.await(() -> item(root, list, position) != null);
        return item(root, list, position);
    }

    /** Rows of the list, without the load-more footer of the list screens. */
    static int rows(View root, int list) {
        RecyclerView view = (RecyclerView) root.findViewById(list);
        int rows = 0;
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            View row = item(root, list, i);
            if (row != null && row.findViewById(R.id.title) != null) rows++;
        }
        return rows;
    }

    /** The view of the fragment of that class whose argument key has that value. */
    static View page(android.support.v4.app.FragmentActivity activity, Class<?> cls, String key, Object value) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && value.equals(f.getArguments().get(key))) return f.getView();
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Builds the next screen of that class the activity started, skipping the others. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        Intent[] next = new Intent[1];
        Flow.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && cls.getName().equals(next[0].getComponent().getClassName()));
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** From the pregnancy home, the category "孕期知识" (the first of the grid). */
    static TypeDeatilActivity firstCategory(MainActivity home) throws Exception {
        item(home, R.id.recyclerView_type, 0).performClick();
        TypeDeatilActivity category = next(home, TypeDeatilActivity.class);
        // the category's introduction and its sub-categories come in two answers
        Flow.await(() -> item(category, R.id.recyclerView_sq, 1) != null
                && !text(category.getWindow().getDecorView(), R.id.content).isEmpty());
        return category;
    }

    @Test
    public void homeShowsTheCatalogueAndItsEntriesOpenTheirScreens() throws Exception {
        MainActivity home = newMother("13900001101");
        // two categories of the server, then the two local entries; the prompt for the pregnancy date
        assertEquals(4, rows(home.getWindow().getDecorView(), R.id.recyclerView_type));
        assertEquals("孕期知识", text(item(home, R.id.recyclerView_type, 0), R.id.title));
        assertEquals("付费点播", text(item(home, R.id.recyclerView_type, 2), R.id.title));
        Flow.await(() -> "填写怀孕日期".equals(text(home.getWindow().getDecorView(), R.id.yhy)));
        assertTrue(home.findViewById(R.id.yhy).isEnabled());
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.recyclerView_rj)).getAdapter().getItemCount());
        // the banner's image (the sections of the paid, institution and moments servers load on their own)
        Flow.await(() -> ((com.facebook.drawee.view.SimpleDraweeView) home.findViewById(R.id.jskc)).getController() != null);

        item(home, R.id.recyclerView_type, 1).performClick();
        assertEquals("2", next(home, TypeDeatilActivity.class).getIntent().getStringExtra("id"));
        item(home, R.id.recyclerView_type, 2).performClick();
        next(home, PayDainBoListActivity.class);
        item(home, R.id.recyclerView_type, 3).performClick();
        MoreTypeActivity more = next(home, MoreTypeActivity.class);
        // all categories and the local paid entry
        Flow.await(() -> item(more, R.id.gx_recycler, 2) != null);
        assertEquals("胎教音乐", text(item(more, R.id.gx_recycler, 1), R.id.title));
        assertEquals("付费点播", text(item(more, R.id.gx_recycler, 2), R.id.title));
        item(more, R.id.gx_recycler, 0).performClick();
        assertEquals("1", next(more, TypeDeatilActivity.class).getIntent().getStringExtra("id"));
    }

    /**
     * A paid course's cover from the server and the app's own icon of the paid entry are drawn, not just requested
     * (decoding needs the class's native graphics: the legacy bitmaps ignore the bitmap Fresco hands in to reuse).
     */
    @Test
    public void theHomeDrawsTheCoursesCovers() throws Exception {
        MainActivity home = newMother("13900001107");
        View course = shownItem(home.getWindow().getDecorView(), R.id.recyclerView_kcdb, 0);
        View paid = shownItem(home.getWindow().getDecorView(), R.id.recyclerView_type, 2);
        Flow.await(() -> ((SimpleDraweeView) course.findViewById(R.id.img)).getHierarchy().hasImage()
                && ((SimpleDraweeView) paid.findViewById(R.id.img)).getHierarchy().hasImage());
    }

    @Test
    public void signingInTwiceTheSameDayIsRefusedTheSecondTime() throws Exception {
        MainActivity home = newMother("13900001102");
        home.findViewById(R.id.rl_qd).performClick();
        Flow.await(() -> HomeTest.window(R.id.gx_ok) != null);
        assertEquals("已签到", text(home.getWindow().getDecorView(), R.id.qd));
        HomeTest.window(R.id.gx_ok).performClick();

        ShadowToast.reset();
        home.findViewById(R.id.rl_qd).performClick();
        Flow.await(() -> Flow.toast() != null);
        assertEquals("今天已经签到过了", Flow.toast());
    }

    @Test
    public void aPregnancyDateShowsWeeksDaysAndTheDaysToTheDueDate() throws Exception {
        MainActivity home = newMother("13900001103");
        // the member's answer (no date yet) comes before the tap, so it cannot replace the progress shown later
        // (the prompt is also the layout's own text)
        Flow.await(() -> "填写怀孕日期".equals(text(home.getWindow().getDecorView(), R.id.yhy))
                && "暂无怀孕信息".equals(text(home.getWindow().getDecorView(), R.id.jlyc)));
        home.findViewById(R.id.yhy).performClick();
        SelectPregnancyDateActivity select = next(home, SelectPregnancyDateActivity.class);

        // submitting without a date is refused on the phone
        select.findViewById(R.id.tj).performClick();
        assertEquals("请选择怀孕日期", Flow.toast());
        Flow.await(() -> true);

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -45);
        select.findViewById(R.id.rl_xzrq).performClick();
        pick(day.get(Calendar.YEAR) - 1900, day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH) - 1);
        select.findViewById(R.id.tj).performClick();
        Flow.await(select::isFinishing);

        // the home hears of it (message 4) and shows the new progress: 45 days are 6 weeks 3 days
        Flow.await(() -> "已怀孕6周3天".equals(text(home.getWindow().getDecorView(), R.id.yhy)));
        assertEquals("距离预产期235天", text(home.getWindow().getDecorView(), R.id.jlyc));
        assertFalse(home.findViewById(R.id.yhy).isEnabled());
        home.findViewById(R.id.tv_read_all).performClick();
        Flow.await(() -> HomeTest.window(R.id.tv_content_dialog) != null);
        assertEquals("宝宝已经在妈妈肚子里45天了", text(HomeTest.window(R.id.tv_content_dialog), R.id.tv_content_dialog));
        // turned with the phone, the dialog comes back with its text, and its button closes it
        homeController.recreate();
        Flow.await(() -> HomeTest.window(R.id.tv_content_dialog) != null);
        assertEquals("宝宝已经在妈妈肚子里45天了", text(HomeTest.window(R.id.tv_content_dialog), R.id.tv_content_dialog));
        HomeTest.window(R.id.tv_cancel_dialog).performClick();
        Flow.await(() -> HomeTest.window(R.id.tv_content_dialog) == null);
    }

    @Test
    public void theServerRefusesAnInviterWhoIsNotAUser() throws Exception {
        MainActivity home = newMother("13900001104");
        Flow.await(() -> home.findViewById(R.id.yhy).isEnabled());
        home.findViewById(R.id.yhy).performClick();
        SelectPregnancyDateActivity select = next(home, SelectPregnancyDateActivity.class);
        select.findViewById(R.id.rl_xzrq).performClick();
        confirm();
        type(select, R.id.sjh, "13700000000");
        ShadowToast.reset();
        select.findViewById(R.id.tj).performClick();
        Flow.await(() -> Flow.toast() != null);
        assertEquals("推荐人不存在", Flow.toast());
        assertFalse(select.isFinishing());
    }

    /** Picks year, month and day (rows of the picker's columns) and confirms. */
    static void pick(int... rows) throws Exception {
        java.util.List<View> columns = new java.util.ArrayList<>();
        find(picker().getWindow().getDecorView(), v -> v instanceof ListView, columns);
        for (int i = 0; i < rows.length; i++) {
            ((ListView) columns.get(i)).performItemClick(null, rows[i], rows[i]);
        }
        confirm();
    }

    static void confirm() throws Exception {
        Dialog picker = picker();
        java.util.List<View> ok = new java.util.ArrayList<>();
        find(picker.getWindow().getDecorView(), v -> v instanceof TextView && "确定".equals(((TextView) v).getText().toString()), ok);
        ok.get(0).performClick();
        Flow.await(() -> !picker.isShowing());
    }

    /** The date picker on screen (other screens may show their loading dialogs meanwhile). */
    static Dialog picker() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            java.util.List<View> lists = new java.util.ArrayList<>();
            find(dialog.getWindow().getDecorView(), v -> v instanceof ListView, lists);
            if (dialog.isShowing() && !lists.isEmpty()) return dialog;
        }
        return null;
    }

    static void find(View view, java.util.function.Predicate<View> test, java.util.List<View> into) {
        if (test.test(view)) into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), test, into);
        }
    }

    @Test
    public void fromACategoryThroughItsSubCategoryToALesson() throws Exception {
        MainActivity home = newMother("13900001105");
        TypeDeatilActivity category = firstCategory(home);
        assertEquals("从孕早期到孕晚期，每一周该知道的事。", text(category.getWindow().getDecorView(), R.id.content));
        assertEquals("孕期饮食", text(item(category, R.id.recyclerView_sq, 1), R.id.title));
        // the hot tab lists the recommended entries, the all tab every one
        shownItem(page(category, TypeProblemListFragment.class, "isAll", false), R.id.gx_recycler, 1);
        assertEquals(2, rows(page(category, TypeProblemListFragment.class, "isAll", false), R.id.gx_recycler));
        category.findViewById(R.id.rl2).performClick();
        Flow.await(() -> page(category, TypeProblemListFragment.class, "isAll", true) != null);
        shownItem(page(category, TypeProblemListFragment.class, "isAll", true), R.id.gx_recycler, 2);
        assertEquals(3, rows(page(category, TypeProblemListFragment.class, "isAll", true), R.id.gx_recycler));

        item(category, R.id.recyclerView_sq, 0).performClick();
        AllDiffTimeProblemActivity subs = next(category, AllDiffTimeProblemActivity.class);
        // one tab per sub-category; the first page shows the course of 孕早期 with its number of lessons
        Flow.await(() -> ((ViewGroup) subs.findViewById(R.id.ll_tabs)).getChildCount() == 2
                && item(page(subs, ThridTypeFragment.class, "id", "11"), R.id.gx_recycler, 0) != null);
        View course = item(page(subs, ThridTypeFragment.class, "id", "11"), R.id.gx_recycler, 0);
        assertEquals("孕早期必修课", text(course, R.id.title));
        assertEquals("共2节", text(course, R.id.num));
        course.performClick();

        FourthTypeActivity lessons = next(subs, FourthTypeActivity.class);
        View second = shownItem(lessons.getWindow().getDecorView(), R.id.gx_recycler, 1);
        assertEquals("第二课：早孕反应", text(second, R.id.title));
        second.performClick();
        KeChenDetailActivity lesson = next(lessons, KeChenDetailActivity.class);
        Flow.await(() -> "第二课：早孕反应".equals(text(lesson.getWindow().getDecorView(), R.id.title)));
        assertTrue(lesson.findViewById(R.id.bf).isShown());
    }

    @Test
    public void aCourseLessonPlaysAndItsPosterCarriesTheShareLink() throws Exception {
        MainActivity home = newMother("13900001106");
        TypeDeatilActivity category = firstCategory(home);
        // the hot tab: the course 孕早期必修课 (three levels) opens with its catalogue
        View hot = shownItem(page(category, TypeProblemListFragment.class, "isAll", false), R.id.gx_recycler, 0);
        assertEquals("孕早期必修课", text(hot, R.id.title));
        hot.performClick();
        KeChenDetailActivity course = next(category, KeChenDetailActivity.class);
        View first = shownItem(course.getWindow().getDecorView(), R.id.recyclerView_kcml, 0);
        assertEquals("孕早期必修课", text(course.getWindow().getDecorView(), R.id.title));
        assertEquals("1.第一课：确认怀孕", text(first, R.id.tv));
        assertTrue(first.findViewById(R.id.iv).isShown());

        course.findViewById(R.id.bf).performClick();
        MediaPlayer player = ReflectionHelpers.getField(course, "mPlayer");
        Flow.await(player::isPlaying);
        assertEquals("暂停", text(course.getWindow().getDecorView(), R.id.bf));
        // another lesson replaces the one playing
        shownItem(course.getWindow().getDecorView(), R.id.recyclerView_kcml, 1).performClick();
        MediaPlayer second = ReflectionHelpers.getField(course, "mPlayer");
        Flow.await(second::isPlaying);
        assertTrue(shadowOf(second).getDataSource().equals(
                org.robolectric.shadows.util.DataSource.toDataSource("http://course.backend.example/uploads/audio/1002.wav")));

        // the poster of a free course needs the member's profile, an answer of its own
        Flow.await(() -> ReflectionHelpers.getField(course, "mUserInfo") != null);
        course.findViewById(R.id.tv_other).performClick();
        Flow.await(() -> HomeTest.window(R.id.ewm) != null);
        Bitmap code = ((BitmapDrawable) ((ImageView) HomeTest.window(R.id.ewm)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals("http://course.backend.example/home/share/audio?id=101&agent_uid=" + SharedUtils.getMemberId(), link);
        assertEquals("13900001106", text(HomeTest.window(R.id.tv_name), R.id.tv_name));
    }

    @Test
    public void theRegisterScreensAgreementOpensInTheWebPage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.text_regist).performClick();
        RegistAccountActivity regist = next(login, RegistAccountActivity.class);
        regist.findViewById(R.id.xy).performClick();
        WebviewActivity page = next(regist, WebviewActivity.class);
        assertEquals("http://agreement.example/xieyi.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
