/*
 * Robolectric tests of the pregnancy home's paid-course screens: on-demand courses, their category
 * filters, the home grid's paid entry, buying and rewarding a course, and the video zone. next
 * follows each tap to the next started activity of a given class and builds it. assertRows polls a
 * RecyclerView until its visible rows show the expected texts, and click taps a row by adapter
 * position once it is bound. The payment outcome depends on the backend.billing system property.
 * Without it, buying and rewarding end in the toast 支付未完成. One test sets it to "paid", clears it
 * in a finally block, and gets the success screens.
 */
package com.altemex.xiala;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altemex.xiala.gangxiang.ui.activity.DaShanSuccessActivity;
import com.altemex.xiala.gangxiang.ui.activity.FenLeiKeChenActivity;
import com.altemex.xiala.gangxiang.ui.activity.KeChenDetailActivity;
import com.altemex.xiala.gangxiang.ui.activity.KeChenDianBoActivity;
import com.altemex.xiala.gangxiang.ui.activity.MainActivity;
import com.altemex.xiala.gangxiang.ui.activity.PayDainBoListActivity;
import com.altemex.xiala.gangxiang.ui.activity.PaySuccessActivity;
import com.altemex.xiala.gangxiang.ui.activity.SpzqActivity;
import com.altemex.xiala.gangxiang.ui.activity.SpzqSecondTypeActivity;
import com.altemex.xiala.gangxiang.ui.activity.VideoDetailActivity;
import com.altemex.xiala.gangxiang.ui.activity.WebviewActivity;
import com.altemex.xiala.gangxiang.widght.AutoGallery;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaidCoursesTest {

    /**
     * Starts the backend servers once before this class's tests.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** The next screen of class cls that from started (others it started are passed over), set up. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) throws Exception {
        // The array lets the lambda keep the intent it polled.
        Intent[] intent = new Intent[1];
        // Each poll takes one started intent. Intents for other classes are dropped, so they
        // cannot be read again afterwards.
        Flow.await(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null
                && cls.getName().equals(intent[0].getComponent().getClassName()));
        // Returns the controller, not the activity, so callers can drive it through pause, stop
        // and destroy.
        return Robolectric.buildActivity(cls, intent[0]).setup();
    }

    /** Waits until the rows of a list (scrolled to its end) show these texts in view id. */
    static void assertRows(List<String> expected, RecyclerView list, int id) throws Exception {
        // Kept outside the lambda so that the texts from the last poll are still there after a
        // timeout.
        List<String> texts = new ArrayList<>();
        try {
            Flow.await(() -> {
                // Cleared on each poll, so only the rows from one pass are compared.
                texts.clear();
                if (list.getAdapter() == null) {
                    return false; // a list whose adapter comes with its answer
                }
                // Scrolling to the last adapter position brings the end rows into view. Only
                // attached children are read, so for a long list the expected texts are the ones
                // visible at the end, in that order.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                for (int i = 0; i < list.getChildCount(); i++) {
                    // Rows without a view of this id add nothing, so other item types are left
                    // out.
                    TextView text = list.getChildAt(i).findViewById(id);
                    if (text != null) texts.add(text.getText().toString());
                }
                // List.equals compares in order, so the same titles in another order fail.
                return texts.equals(expected);
            });
        } catch (AssertionError timedOut) {
            // When the wait gives up with an AssertionError, comparing again reports expected
            // against the last texts read, instead of a bare timeout.
            assertEquals(expected, texts);
        }
    }

    /** Taps the row at adapter position. */
    static void click(RecyclerView list, int position) throws Exception {
        // The holder can be missing until layout has run after the scroll, so both are repeated
        // until it is bound.
        Flow.await(() -> {
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Searches the window's decor view, so any id in the activity's layout is found.
     */
    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Logs in and opens 课程点播 from the pregnancy home. */
    static KeChenDianBoActivity courseOnDemand(String phone) throws Exception {
        // Waits until the kcdb entry has been inflated before tapping it.
        MainActivity home = HomeTest.home(phone, "123456", false);
        Flow.await(() -> home.findViewById(R.id.kcdb) != null);
        home.findViewById(R.id.kcdb).performClick();
        return next(home, KeChenDianBoActivity.class).get();
    }

    /** A recommended paid course of 课程点播, opened. */
    static KeChenDetailActivity paidCourse(int position) throws Exception {
        // Always logs in as 13800000001. Going by the rows asserted below, position 0 is 孕早期的营养补充
        // and position 1 is 控糖不挨饿.
        KeChenDianBoActivity onDemand = courseOnDemand("13800000001");
        click(onDemand.findViewById(R.id.recyclerView_rmtj), position);
        KeChenDetailActivity detail = next(onDemand, KeChenDetailActivity.class).get();
        // The buy button gm becoming visible marks a loaded course that has not been bought.
        Flow.await(() -> detail.findViewById(R.id.gm).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void paidCoursesFilterByEachDropDownAndOpenAPaidCourse() throws Exception {
        KeChenDianBoActivity onDemand = courseOnDemand("13800000001");
        assertRows(Arrays.asList("孕早期的营养补充", "控糖不挨饿"), onDemand.findViewById(R.id.recyclerView_rmtj), R.id.title);
        AutoGallery banner = onDemand.findViewById(R.id.autoGallery);
        // Waits until the gallery has an adapter and a child view. Two banner pages are expected,
        // and the first opens WebviewActivity with its url extra.
        Flow.await(() -> banner.getAdapter() != null && banner.getChildCount() > 0);
        assertEquals(2, banner.getAdapter().getCount());
        banner.setCurrentItem(0);
        banner.getChildAt(0).performClick();
        assertEquals("http://course.backend.example/h5/spring", next(onDemand, WebviewActivity.class).get().getIntent().getStringExtra("url"));

        RecyclerView categories = onDemand.findViewById(R.id.gx_recycler);
        // Tapping the second category here opens a filter screen that lists three courses.
        assertRows(Arrays.asList("孕期营养", "分娩准备"), categories, R.id.title1);
        click(categories, 1);
        FenLeiKeChenActivity filters = next(onDemand, FenLeiKeChenActivity.class).get();
        RecyclerView courses = filters.findViewById(R.id.gx_recycler);
        assertRows(Arrays.asList("孕早期的营养补充", "准爸爸的厨房课", "控糖不挨饿"), courses, R.id.title);

        // each drop-down with its choices, the one picked, and the courses it leaves
        int[] dropDowns = {R.id.rl1, R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4};
        int[] lists = {R.id.recyclerView1, R.id.recyclerView1, R.id.recyclerView2, R.id.recyclerView3, R.id.recyclerView4};
        List<List<String>> choices = Arrays.asList(Arrays.asList("综合排序", "价格最低", "最多点播"),
                Arrays.asList("综合排序", "价格最低", "最多点播"), Arrays.asList("准妈妈", "准爸爸"),
                Arrays.asList("25岁以下", "25-35岁"), Arrays.asList("孕早期", "孕晚期"));
        int[] picks = {1, 2, 1, 1, 0};
        List<List<String>> shown = Arrays.asList(
                Arrays.asList("准爸爸的厨房课", "孕早期的营养补充", "控糖不挨饿"),
                Arrays.asList("控糖不挨饿", "孕早期的营养补充", "准爸爸的厨房课"),
                Arrays.asList("准爸爸的厨房课"),
                Arrays.asList("孕早期的营养补充", "控糖不挨饿"),
                Arrays.asList("孕早期的营养补充"));
        for (int i = 0; i < picks.length; i++) {
            filters.findViewById(dropDowns[i]).performClick();
            RecyclerView list = filters.findViewById(lists[i]);
            // Opening a drop-down shows its list right after the click, checked before any wait.
            assertEquals(View.VISIBLE, list.getVisibility());
            assertRows(choices.get(i), list, R.id.name);
            click(list, picks[i]);
            assertRows(shown.get(i), courses, R.id.title);
        }

        // After the last step only 孕早期的营养补充 is left. Its detail shows the price on the buy button
        // and hides the play button bf.
        click(courses, 0);
        KeChenDetailActivity detail = next(filters, KeChenDetailActivity.class).get();
        Flow.await(() -> "孕早期的营养补充".equals(text(detail, R.id.title)));
        assertEquals("购买 ￥19.9", text(detail, R.id.gm));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.gm).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.bf).getVisibility());
    }

    @Test
    public void theHomeGridsPaidEntryListsTheCategoriesToo() throws Exception {
        // the grid comes from the home's column list (home/column/get_column), with 付费点播 and 更多 after it
        MainActivity home = HomeTest.home("13800000001", "123456", false);
        // Waits until the home's layout holds the grid.
        Flow.await(() -> home.findViewById(R.id.recyclerView_type) != null);
        RecyclerView grid = home.findViewById(R.id.recyclerView_type);
        Flow.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 2);
        // The last two items are 付费点播 and 更多, so count minus 2 is the paid entry: with 6 items,
        // that is position 4. The wait for at least 2 items keeps the index from going negative.
        int paid = grid.getAdapter().getItemCount() - 2;
        click(grid, paid);
        // Checked after the tap, while the holder is still bound.
        assertEquals("付费点播", text(grid.findViewHolderForAdapterPosition(paid).itemView, R.id.title));
        PayDainBoListActivity list = next(home, PayDainBoListActivity.class).get();
        RecyclerView categories = list.findViewById(R.id.gx_recycler);
        assertRows(Arrays.asList("孕期营养", "分娩准备"), categories, R.id.title1);
        click(categories, 1);
        FenLeiKeChenActivity filters = next(list, FenLeiKeChenActivity.class).get();
        // The filter screen's title shows the category that was tapped.
        assertEquals("分娩准备", text(filters, R.id.gx_title));
        assertRows(Arrays.asList("待产包清单"), filters.findViewById(R.id.gx_recycler), R.id.title);
    }

    @Test
    public void buyingACourseIsRefusedWhileThePaymentIsUnpaid() throws Exception {
        KeChenDetailActivity detail = paidCourse(0);
        detail.findViewById(R.id.gm).performClick();
        // Picks the first payment type in the latest alert dialog. Unpaid, the app toasts 支付未完成,
        // starts no screen and keeps the buy button.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Flow.await(() -> "支付未完成".equals(Flow.toast()));
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.gm).getVisibility());
    }

    @Test
    public void aRewardIsRefusedWhileThePaymentIsUnpaid() throws Exception {
        KeChenDetailActivity detail = paidCourse(0);
        detail.findViewById(R.id.ds).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The second preset amount (position 1) and the rl_zfb payment way make the confirm label
        // read 5.0元.
        click(dialog.findViewById(R.id.recyclerView), 1);
        dialog.findViewById(R.id.rl_zfb).performClick();
        assertEquals("确认打赏5.0元", ((TextView) dialog.findViewById(R.id.qrds)).getText().toString());
        dialog.findViewById(R.id.qrds).performClick();
        // The dialog closes on confirm, before the payment's answer toasts.
        assertFalse(dialog.isShowing());
        Flow.await(() -> "支付未完成".equals(Flow.toast()));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void paidAnswersOpenTheSuccessScreensAndABoughtCoursePlays() throws Exception {
        // Makes the payment answers come back paid for this test only. The finally block clears it
        // for the others.
        System.setProperty("backend.billing", "paid");
        try {
            KeChenDetailActivity detail = paidCourse(1);
            detail.findViewById(R.id.gm).performClick();
            AlertDialog payTypes = ShadowAlertDialog.getLatestAlertDialog();
            // The second payment type, for course 1, opens PaySuccessActivity showing its price of
            // 29.9元.
            shadowOf(payTypes).clickOnItem(1);
            ActivityController<PaySuccessActivity> paid = next(detail, PaySuccessActivity.class);
            assertEquals("29.9元", text(paid.get(), R.id.money));
            // fh finishes the success screen. The controller is then taken through pause, stop and
            // destroy, because finish alone only marks it finishing.
            paid.get().findViewById(R.id.fh).performClick();
            assertTrue(paid.get().isFinishing());
            paid.pause().stop().destroy();
            // its closing message reloads the course, bought now
            Flow.await(() -> detail.findViewById(R.id.bf).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, detail.findViewById(R.id.gm).getVisibility());

            detail.findViewById(R.id.ds).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_jr)).setText("12.5");
            dialog.findViewById(R.id.qrds).performClick();
            DaShanSuccessActivity rewarded = next(detail, DaShanSuccessActivity.class).get();
            assertEquals("12.5元", text(rewarded, R.id.money));
            assertEquals("控糖不挨饿", text(rewarded, R.id.title));
        } finally {
            System.clearProperty("backend.billing");
        }
    }

    @Test
    public void theVideoZoneOpensAColumnAndAVideo() throws Exception {
        KeChenDianBoActivity onDemand = courseOnDemand("13800000001");
        RecyclerView preview = onDemand.findViewById(R.id.recyclerView_spzq);
        // The preview lists two videos. Tapping the second passes its id to VideoDetailActivity as
        // the string "3".
        assertRows(Arrays.asList("孕早期舒缓瑜伽", "给宝宝洗澡"), preview, R.id.title);
        click(preview, 1);
        assertEquals("3", next(onDemand, VideoDetailActivity.class).get().getIntent().getStringExtra("id"));

        // rl_ckgdsp opens the zone, whose columns show lesson counts of 共2课 and 共1课.
        onDemand.findViewById(R.id.rl_ckgdsp).performClick();
        SpzqActivity zone = next(onDemand, SpzqActivity.class).get();
        RecyclerView columns = zone.findViewById(R.id.gx_recycler);
        assertRows(Arrays.asList("共2课", "共1课"), columns, R.id.kssl);
        click(columns, 0);
        // The first column lists its two videos. The second of them opens with its title and
        // content.
        SpzqSecondTypeActivity column = next(zone, SpzqSecondTypeActivity.class).get();
        RecyclerView videos = column.findViewById(R.id.gx_recycler);
        assertRows(Arrays.asList("孕早期舒缓瑜伽", "孕晚期骨盆放松"), videos, R.id.title);
        click(videos, 1);
        VideoDetailActivity video = next(column, VideoDetailActivity.class).get();
        Flow.await(() -> "孕晚期骨盆放松".equals(text(video, R.id.title)));
        assertEquals("缓解腰背酸痛，为分娩做准备。", text(video, R.id.content));
    }
}
