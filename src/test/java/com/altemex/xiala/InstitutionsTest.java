/*
 * Tests the course-institution, teacher and search screens reached from the pregnancy tab of the
 * home. Each test logs in through HomeTest.home, clicks a control in the YunBanFragment pane, and
 * follows the started intents from screen to screen, building each next activity from the intent
 * the previous one started. Lists are checked by binding each row of a RecyclerView adapter into a
 * fresh view holder and reading one TextView, so rows that are off screen are read too. Clicks go
 * to the holders the list actually lays out, after scrolling to them. The region picker dialog is
 * driven by clicking rows in its three ListView columns.
 */
package com.altemex.xiala;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altemex.xiala.gangxiang.bean.Jg;
import com.altemex.xiala.gangxiang.bean.Tjjs;
import com.altemex.xiala.gangxiang.ui.activity.AllJiGouActivity;
import com.altemex.xiala.gangxiang.ui.activity.JiGouAllCourseActivity;
import com.altemex.xiala.gangxiang.ui.activity.JiGouCourseActivity;
import com.altemex.xiala.gangxiang.ui.activity.JiGouCourseDetailActivity;
import com.altemex.xiala.gangxiang.ui.activity.KeChenDetailActivity;
import com.altemex.xiala.gangxiang.ui.activity.LskcDetailActivity;
import com.altemex.xiala.gangxiang.ui.activity.MainActivity;
import com.altemex.xiala.gangxiang.ui.activity.SearchActivity;
import com.altemex.xiala.gangxiang.ui.activity.TeacherDetailActivity;
import com.altemex.xiala.gangxiang.ui.activity.TeacherListActivity;
import com.altemex.xiala.gangxiang.ui.activity.VideoDetailActivity;
import com.altemex.xiala.gangxiang.ui.fragment.FuFeiKeChenFragment;
import com.altemex.xiala.gangxiang.ui.fragment.MianFeiYinPingFragment;
import com.altemex.xiala.gangxiang.ui.fragment.VedioDianBoFragment;
import com.altemex.xiala.gangxiang.ui.fragment.YouXiuTeacherFragment;
import com.altemex.xiala.gangxiang.ui.fragment.YunBanFragment;
import com.altemex.xiala.gangxiang.widght.AutoGallery;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstitutionsTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once for the class, before any login.
        StandIns.start();
    }

    /** Logs in and clicks a control of the pregnancy home tab, where the home opens. */
    private static Intent fromPregnancyHome(int control) throws Exception {
        // Takes the view of the YunBanFragment in the home's fragment manager, the pane the home
        // opens on.
        MainActivity home = HomeTest.home("13800000001", "123456", false);
        View tab = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof YunBanFragment) tab = f.getView();
        }
        tab.findViewById(control).performClick();
        return started(home);
    }

    /** The latest screen the activity started (after those it opened by itself). */
    private static Intent started(Activity activity) throws Exception {
        Intent[] last = new Intent[1];
        Flow.await(() -> {
            // Drains every pending started intent and keeps the last one, so screens the home
            // opened on its own at start are passed over; polling goes on until at least one has
            // been seen.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) last[0] = i;
            return last[0] != null;
        });
        return last[0];
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Fails at once if the intent targets another screen, before that screen is built.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits until the rows of the list show these texts in titleId, in this order. */
    private static void awaitTitles(RecyclerView list, int titleId, String... titles) throws Exception {
        // The adapter stays null until data arrives; the comparison is ordered, and with no titles
        // it waits for a list without item rows.
        Flow.await(() -> list.getAdapter() != null && rowTexts(list, titleId).equals(Arrays.asList(titles)));
    }

    /** The text each row of the list binds into titleId (rows without that view are left out). */
    private static List<String> rowTexts(RecyclerView list, int titleId) {
        List<String> texts = new ArrayList<>();
        // getItemCount includes headers and footers, which rowText answers with null, so a header
        // plus 5 items plus a footer gives 7 positions and 5 texts.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            String text = rowText(list, i, titleId);
            if (text != null) texts.add(text);
        }
        return texts;
    }

    @SuppressWarnings("unchecked")
    private static String rowText(RecyclerView list, int position, int titleId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        if (adapter.getItemViewType(position) != 0) {
            return null; // the header or the load-more footer of the dl7 adapter
        }
        // A new holder, bound but never attached to the list, so any position can be read whether
        // or not it is on screen.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, position);
        TextView title = (TextView) row.itemView.findViewById(titleId);
        return title == null ? null : title.getText().toString();
    }

    /** Clicks the row of a list whose titleId view shows title, once it is on screen. */
    private static void clickRow(RecyclerView list, int titleId, String title) throws Exception {
        // rowText finds the position; onScreen then scrolls to it so the click goes to the holder
        // the list laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (title.equals(rowText(list, i, titleId))) {
                onScreen(list, i).itemView.performClick();
                return;
            }
        }
        // A missing title fails at once instead of timing out.
        throw new AssertionError("no row " + title);
    }

    /** The lessons of a course screen as shown (KcmlAdapter numbers the rows by their place in the list). */
    private static void awaitLessons(Activity course, String... lessons) throws Exception {
        RecyclerView list = (RecyclerView) course.findViewById(R.id.recyclerView);
        // Waits for the row count to match, then checks each row's tv as laid out, e.g. "1.水温与准备"
        // for position 0.
        Flow.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == lessons.length);
        for (int i = 0; i < lessons.length; i++) {
            assertEquals(lessons[i], text(onScreen(list, i).itemView, R.id.tv));
        }
    }

    private static RecyclerView.ViewHolder onScreen(RecyclerView list, int position) throws Exception {
        // Scrolling alone does not place the holder; the layout happens while Flow.await idles the
        // looper.
        list.scrollToPosition(position);
        Flow.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static RecyclerView list(Activity a) {
        // Several screens use the id gx_recycler for their main list.
        return (RecyclerView) a.findViewById(R.id.gx_recycler);
    }

    /** Picks the rows of the region picker's three columns and confirms. */
    private static void pickRegion(int province, int city, int area) {
        // The picker is the latest dialog Robolectric recorded; it must already be showing.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        List<View> views = new ArrayList<>();
        // Walks the dialog's whole view tree, so the ListViews come in tree order as the province,
        // city and area columns, and the confirm button is the TextView reading "确定".
        collect(picker.getWindow().getDecorView(), views);
        List<ListView> columns = new ArrayList<>();
        View confirm = null;
        for (View v : views) {
            if (v instanceof ListView) columns.add((ListView) v);
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) confirm = v;
        }
        int[] rows = {province, city, area};
        for (int i = 0; i < 3; i++) {
            // Positions are zero-based and also passed as ids; pickRegion(2, 1, 1) clicks the
            // third province, second city and second area.
            columns.get(i).performItemClick(null, rows[i], rows[i]);
        }
        confirm.performClick();
    }

    private static void collect(View v, List<View> into) {
        // Depth-first, parent before children.
        into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Looks up through the decor view, so any view in the activity's window can be read.
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void pickARegionThenOpenAnInstitutionAndItsCourse() throws Exception {
        JiGouAllCourseActivity all = open(JiGouAllCourseActivity.class, fromPregnancyHome(R.id.jskc));
        RecyclerView institutions = list(all);
        // The three lists use different title ids: name1 for all institutions, title for
        // recommended courses, name for partners.
        awaitTitles(institutions, R.id.name1, "南山孕育学堂", "福田妈妈课堂", "天河亲子学院", "朝阳母婴中心", "宁波孕妈之家");
        awaitTitles((RecyclerView) all.findViewById(R.id.recyclerView_tjkc), R.id.title, "孕期营养全攻略", "新生儿洗澡与抚触");
        awaitTitles((RecyclerView) all.findViewById(R.id.recyclerView_hzjg), R.id.name, "南山孕育学堂", "福田妈妈课堂", "朝阳母婴中心");
        AutoGallery banners = (AutoGallery) all.findViewById(R.id.autoGallery);
        Flow.await(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2);

        all.findViewById(R.id.rl_xz).performClick();
        pickRegion(2, 1, 1); // 广东省 深圳市 福田区
        // Choosing an area leaves only the institutions there, and qu shows the area's name.
        awaitTitles(institutions, R.id.name1, "福田妈妈课堂");
        assertEquals("福田区", text(all, R.id.qu));

        clickRow(institutions, R.id.name1, "福田妈妈课堂");
        JiGouCourseActivity institution = open(JiGouCourseActivity.class, started(all));
        // The course count comes from the institution's own course list, here one course.
        assertEquals("1门课程", text(institution, R.id.num));
        awaitTitles(list(institution), R.id.title, "新生儿洗澡与抚触");

        clickRow(list(institution), R.id.title, "新生儿洗澡与抚触");
        JiGouCourseDetailActivity course = open(JiGouCourseDetailActivity.class, started(institution));
        Flow.await(() -> "新生儿洗澡与抚触".equals(text(course, R.id.title)));
        awaitLessons(course, "1.水温与准备", "2.抚触的顺序");
        RecyclerView lessons = (RecyclerView) course.findViewById(R.id.recyclerView);
        // Clicking lesson 2 must show its iv and leave lesson 1's iv gone.
        onScreen(lessons, 1).itemView.performClick();
        // onScreen runs again on every poll, so a holder rebound after the click is picked up.
        Flow.await(() -> onScreen(lessons, 1).itemView.findViewById(R.id.iv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, onScreen(lessons, 0).itemView.findViewById(R.id.iv).getVisibility());
    }

    @Test
    public void partnersSearchAndTheFullListWithACityWithoutAreas() throws Exception {
        JiGouAllCourseActivity all = open(JiGouAllCourseActivity.class, fromPregnancyHome(R.id.jskc));
        RecyclerView partners = (RecyclerView) all.findViewById(R.id.recyclerView_hzjg);
        awaitTitles(partners, R.id.name, "南山孕育学堂", "福田妈妈课堂", "朝阳母婴中心");
        clickRow(partners, R.id.name, "南山孕育学堂");
        Intent partner = started(all);
        // The partner row passes a Jg.UrlBean under the key JiGouCourseActivity.jigou; id "1"
        // names the first partner.
        assertEquals("1", ((Jg.UrlBean) partner.getSerializableExtra(JiGouCourseActivity.jigou)).getId());
        awaitTitles(list(open(JiGouCourseActivity.class, partner)), R.id.title, "孕期营养全攻略", "自然分娩准备课");

        all.findViewById(R.id.ss).performClick();
        // ss opens SearchActivity.
        assertEquals(SearchActivity.class.getName(), started(all).getComponent().getClassName());

        all.findViewById(R.id.ckqb).performClick();
        AllJiGouActivity every = open(AllJiGouActivity.class, started(all));
        awaitTitles(list(every), R.id.name1, "南山孕育学堂", "福田妈妈课堂", "天河亲子学院", "朝阳母婴中心", "宁波孕妈之家");
        every.findViewById(R.id.rl_xz).performClick();
        // A city with no areas is picked with area row 0; qu then stays empty.
        pickRegion(3, 1, 0); // 浙江省 宁波市, which has no areas
        awaitTitles(list(every), R.id.name1, "宁波孕妈之家");
        assertEquals("", text(every, R.id.qu));
        every.findViewById(R.id.rl_xz).performClick();
        pickRegion(0, 0, 1); // 北京市 北京市 海淀区: none there
        // No titles given, so it waits for a list with no item rows.
        awaitTitles(list(every), R.id.name1);
    }

    @Test
    public void openATeacherAndACourseOfTheirs() throws Exception {
        TeacherListActivity teachers = open(TeacherListActivity.class, fromPregnancyHome(R.id.rl_jstj));
        // the list asks for recommended teachers only
        awaitTitles(list(teachers), R.id.name1, "王丽", "陈静");
        clickRow(list(teachers), R.id.name1, "王丽");
        TeacherDetailActivity teacher = open(TeacherDetailActivity.class, started(teachers));
        // "2门课程" reports this teacher's two courses.
        assertEquals("2门课程", text(teacher, R.id.num));
        awaitTitles(list(teacher), R.id.title, "孕期产检全解读", "妊娠期高血压");
        clickRow(list(teacher), R.id.title, "孕期产检全解读");
        LskcDetailActivity course = open(LskcDetailActivity.class, started(teacher));
        Flow.await(() -> "孕期产检全解读".equals(text(course, R.id.title)));
        awaitLessons(course, "1.NT与唐筛", "2.糖耐量检查");
    }

    private static <F extends Fragment> F tab(SearchActivity search, Class<F> cls) {
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of that class, or fails naming it.
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError(cls.getSimpleName());
    }

    private static void search(SearchActivity search, String words) {
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText(words);
        // Sends the search action to the box's editor listener, as the keyboard's search key
        // would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static RecyclerView list(Fragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.gx_recycler);
    }

    @Test
    public void searchEachTabAndOpenAResult() throws Exception {
        SearchActivity search = open(SearchActivity.class, fromPregnancyHome(R.id.ss));
        // it opens on the free audio tab
        MianFeiYinPingFragment free = tab(search, MianFeiYinPingFragment.class);
        Flow.await(free::isVisible);
        // its first list comes before a search, whose answer it would otherwise replace if late
        awaitTitles(list(free), R.id.title, "孕早期必修课", "孕期补充叶酸", "孕期少吃的食物", "小熊过生日");
        search(search, "孕早期");
        awaitTitles(list(free), R.id.title, "孕早期必修课");
        // The content line joins a category and a tag with spaces around a bar.
        assertEquals("孕期知识   |   孕早期", rowText(list(free), 0, R.id.content));
        clickRow(list(free), R.id.title, "孕早期必修课");
        Intent audio = started(search);
        // A free audio result must mark isFree and mHaveThreeType; the false defaults make a
        // missing extra fail.
        assertTrue(audio.getBooleanExtra("isFree", false));
        assertTrue(audio.getBooleanExtra("mHaveThreeType", false));
        // each result opens what it found
        KeChenDetailActivity three = open(KeChenDetailActivity.class, audio);
        Flow.await(() -> "孕早期必修课".equals(text(three, R.id.title)));

        search.findViewById(R.id.rl1).performClick();
        FuFeiKeChenFragment paid = tab(search, FuFeiKeChenFragment.class);
        search(search, "孕早期");
        awaitTitles(list(paid), R.id.title, "孕早期的营养补充");
        clickRow(list(paid), R.id.title, "孕早期的营养补充");
        Intent course = started(search);
        // The default of true makes a missing extra fail as well.
        assertFalse(course.getBooleanExtra("isFree", true));
        KeChenDetailActivity paidCourse = open(KeChenDetailActivity.class, course);
        Flow.await(() -> "孕早期的营养补充".equals(text(paidCourse, R.id.title)));

        search.findViewById(R.id.rl3).performClick();
        YouXiuTeacherFragment teachers = tab(search, YouXiuTeacherFragment.class);
        search(search, "儿科"); // a teacher the recommended list leaves out
        awaitTitles(list(teachers), R.id.name1, "刘洋");
        clickRow(list(teachers), R.id.name1, "刘洋");
        TeacherDetailActivity teacher = open(TeacherDetailActivity.class, started(search));
        // The teacher is passed as a Tjjs.UrlBean under TeacherDetailActivity.teacher, and the
        // detail screen keeps the intent it was built with.
        assertEquals("3", ((Tjjs.UrlBean) teacher.getIntent().getSerializableExtra(TeacherDetailActivity.teacher)).getId());
        awaitTitles(list(teacher), R.id.title, "宝宝发烧怎么办");

        search.findViewById(R.id.rl4).performClick();
        VedioDianBoFragment videos = tab(search, VedioDianBoFragment.class);
        search(search, "洗澡");
        awaitTitles(list(videos), R.id.title, "给宝宝洗澡");
        clickRow(list(videos), R.id.title, "给宝宝洗澡");
        VideoDetailActivity video = open(VideoDetailActivity.class, started(search));
        Flow.await(() -> "给宝宝洗澡".equals(text(video, R.id.title)));
    }

    @Test
    public void anEmptySearchListsEverythingOnEachTab() throws Exception {
        SearchActivity search = open(SearchActivity.class, fromPregnancyHome(R.id.ss));
        MianFeiYinPingFragment free = tab(search, MianFeiYinPingFragment.class);
        awaitTitles(list(free), R.id.title, "孕早期必修课", "孕期补充叶酸", "孕期少吃的食物", "小熊过生日");
        search(search, "睡前");
        awaitTitles(list(free), R.id.title, "小熊过生日");
        // the free audio tab sends "all" for an empty box, the paid tab leaves the keyword out
        search(search, "");
        awaitTitles(list(free), R.id.title, "孕早期必修课", "孕期补充叶酸", "孕期少吃的食物", "小熊过生日");

        search.findViewById(R.id.rl1).performClick();
        search(search, "营养");
        awaitTitles(list(tab(search, FuFeiKeChenFragment.class)), R.id.title, "孕早期的营养补充");
        // Two spaces must list everything, like an empty box.
        search(search, "  ");
        awaitTitles(list(tab(search, FuFeiKeChenFragment.class)), R.id.title, "孕早期的营养补充", "准爸爸的厨房课", "控糖不挨饿", "待产包清单");

        search.findViewById(R.id.rl3).performClick();
        search(search, "");
        // The empty teacher search lists 刘洋 as well, whom the recommended list leaves out.
        awaitTitles(list(tab(search, YouXiuTeacherFragment.class)), R.id.name1, "王丽", "陈静", "刘洋");
        search.findViewById(R.id.rl4).performClick();
        search(search, "");
        awaitTitles(list(tab(search, VedioDianBoFragment.class)), R.id.title, "孕早期舒缓瑜伽", "孕晚期骨盆放松", "给宝宝洗澡");
    }
}
