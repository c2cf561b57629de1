/*
 * Drives the alarm screens of the bound device end to end under Robolectric. The helpers chain in
 * a fixed order: log in and open the device settings, open alarm management, then start an editor
 * from the list. The editor's intent is recorded so that save can hand the editor's result back to
 * the list, which then reloads. Rows are found by their label text after the list has laid out its
 * children. The tests cover sorting and 12-hour display, the on/off switch, repeat days, empty
 * labels, edits, deletion and picking a ring tone.
 */
package com.altemex.xiala;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.altemex.unikar.karlibrary.service.MusicPlayService;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.xiala.gangxiang.ui.activity.MainActivity;
import com.altemex.xiala.ui.AlarmClockEditerActivity;
import com.altemex.xiala.ui.AlarmClockEditerMusicActivity;
import com.altemex.xiala.ui.AlarmClockMgActivity;
import com.altemex.xiala.ui.DeviceInfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static com.altemex.xiala.PushTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alarms of the bound device, from the device settings. Each test leaves the device
 * without alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    /**
     * Settings open only after the logged-in preferences report this device id; it is also passed
     * to the settings screen as "udid".
     */
    static final String UDID = "KAR20170001A7F3";
    /** The intent that started each editor, to hand its result back. */
    private static final Map<Activity, Intent> requests = new WeakHashMap<>();

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** Logs in as the owner of the bound device and opens its settings as the device card does. */
    static DeviceInfoActivity deviceSettings() throws Exception {
        MainActivity home = HomeTest.home("13800000001", "123456", false);
        // The device id arrives asynchronously after login, so the card intent is built only once
        // it is stored.
        Flow.await(() -> UDID.equals(SharedPreferencesHelper.getUdId(home)));
        Intent card = new Intent(home, DeviceInfoActivity.class).putExtra("udid", UDID)
                .putExtra("dAppkey", SharedPreferencesHelper.getDeviceAppkey(home));
        // setup() takes the settings screen through create, start and resume with the same extras
        // the device card passes.
        return DevicesTest.loaded(Robolectric.buildActivity(DeviceInfoActivity.class, card).setup().get());
    }

    /** Device settings → alarm management, once the list (or the empty state) is shown. */
    static AlarmClockMgActivity alarms() throws Exception {
        return alarms(deviceSettings());
    }

    static AlarmClockMgActivity alarms(DeviceInfoActivity settings) throws Exception {
        settings.findViewById(R.id.rl_alarm_clock_mg).performClick();
        // The intent returned by started for the management class is used to build the real
        // screen, so the screen sees the same extras the settings passed.
        AlarmClockMgActivity mg = Robolectric.buildActivity(AlarmClockMgActivity.class,
                started(settings, AlarmClockMgActivity.class)).setup().get();
        // Either outcome counts as settled: rows loaded, or the empty state shown when the device
        // has no alarms.
        Flow.await(() -> list(mg).getAdapter().getCount() > 0
                || mg.findViewById(R.id.ll_alarm_no_data).getVisibility() == View.VISIBLE);
        return mg;
    }

    static ListView list(AlarmClockMgActivity mg) {
        return mg.findViewById(R.id.lv_alarm_content);
    }

    /** The shown row whose label is the given one, or null. */
    static View row(AlarmClockMgActivity mg, String label) {
        ListView lv = list(mg);
        // Without populateItems the ListView has no laid-out children, getChildCount is 0 and
        // every lookup would return null.
        shadowOf(lv).populateItems();
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Only rows currently laid out are searched, and the first matching label wins. A null
            // label would throw here.
            if (label.equals(text(lv.getChildAt(i), R.id.tv_alarm_function))) return lv.getChildAt(i);
        }
        return null;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The add button of the list (the empty state has its own), then the editor it starts. */
    static AlarmClockEditerActivity newAlarm(AlarmClockMgActivity mg) throws Exception {
        // Exactly one of the two add buttons is reachable, so the visible empty state decides
        // which one is clicked.
        boolean empty = mg.findViewById(R.id.ll_alarm_no_data).getVisibility() == View.VISIBLE;
        mg.findViewById(empty ? R.id.btnAlarmClockMusicNoData : R.id.iv_create).performClick();
        return editor(mg);
    }

    static AlarmClockEditerActivity editor(AlarmClockMgActivity mg) throws Exception {
        Intent intent = started(mg, AlarmClockEditerActivity.class);
        AlarmClockEditerActivity editor = Robolectric.buildActivity(AlarmClockEditerActivity.class, intent).setup().get();
        // save looks the intent up by editor, so an editor built without this line gets a null
        // request intent.
        requests.put(editor, intent);
        // the ring list gives a new alarm its default tone (the layout says 默认铃声 before)
        Flow.await(() -> !"默认铃声".equals(text(editor, R.id.tv_alarm_clock_edite_bell_name)));
        return editor;
    }

    /** Edit mode, then the row of the alarm: its editor. */
    static AlarmClockEditerActivity openAlarm(AlarmClockMgActivity mg, String label) throws Exception {
        // The first click on the title's right icon turns edit mode on. Only in edit mode does a
        // row tap open the editor, as the first test checks.
        mg.findViewById(R.id.img_right).performClick();
        ListView lv = list(mg);
        View row = row(mg, label);
        int position = lv.getPositionForView(row);
        // The position doubles as the item id, matching what the adapter is assumed to report for
        // a plain list.
        lv.performItemClick(row, position, position);
        return editor(mg);
    }

    static void setTime(AlarmClockEditerActivity editor, int hour, int minute) {
        TimePicker picker = editor.findViewById(R.id.tp_alarm_clock_edit);
        // Hours are 0 to 23 here: 21 becomes "09:30" with the PM label in the list.
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
    }

    /** Confirms the editor and hands its result to the list, which reloads. */
    static void save(AlarmClockMgActivity mg, AlarmClockEditerActivity editor, int button) throws Exception {
        editor.findViewById(button).performClick();
        // The result code is read only once the editor is finishing, because it is set just before
        // finish.
        Flow.await(editor::isFinishing);
        // No data intent is passed, so the list can act only on the result code, for example by
        // reloading from the device.
        shadowOf(mg).receiveResult(requests.get(editor), shadowOf(editor).getResultCode(), null);
    }

    static void add(AlarmClockMgActivity mg, int hour, int minute, String label) throws Exception {
        AlarmClockEditerActivity editor = newAlarm(mg);
        setTime(editor, hour, minute);
        AccountTest.type(editor, R.id.et_alarm_clock_edite_maker, label);
        save(mg, editor, R.id.text_right);
        // Waiting for the label to appear proves the list reloaded from the device after the save.
        Flow.await(() -> row(mg, label) != null);
    }

    static void deleteInEditMode(AlarmClockMgActivity mg, String... labels) throws Exception {
        mg.findViewById(R.id.img_right).performClick();
        for (String label : labels) {
            // Each label must be on screen. A missing one makes row return null and the click
            // throws.
            row(mg, label).findViewById(R.id.ll_delete).performClick();
        }
        // In edit mode the right text confirms every marked deletion at once.
        mg.findViewById(R.id.text_right).performClick();
    }

    @Test
    public void listShowsAlarmsSortedWithCountdownsSwitchesOneOffAndDeletes() throws Exception {
        DeviceInfoActivity settings = deviceSettings();
        AlarmClockMgActivity mg = alarms(settings);
        // the device has no alarms: 3018, the empty state and no toast
        assertEquals(View.VISIBLE, mg.findViewById(R.id.ll_alarm_no_data).getVisibility());
        // 21:30 is added before 07:15, so the order asserted below shows sorting by time of day,
        // not by order of adding.
        add(mg, 21, 30, "练琴");
        add(mg, 7, 15, "起床");

        ListView lv = list(mg);
        assertEquals(2, lv.getAdapter().getCount());
        shadowOf(lv).populateItems();
        View first = lv.getChildAt(0), second = lv.getChildAt(1);
        assertEquals("07:15", text(first, R.id.tv_alarm_time));
        assertEquals("上午", text(first, R.id.tv_alarm_morning_after));
        assertEquals("09:30", text(second, R.id.tv_alarm_time));
        assertEquals("下午", text(second, R.id.tv_alarm_morning_after));
        // A new alarm with no repeat days is labeled "rings once".
        assertEquals("只响一次", text(first, R.id.tv_alarm_days));
        for (View row : new View[]{first, second}) {
            // Any mix of days, hours and minutes is accepted, for example "9小时15分钟后响铃". The
            // countdown itself is passed as the failure message.
            assertTrue(text(row, R.id.tv_alarm_time_do), text(row, R.id.tv_alarm_time_do).matches("(\\d+天)?(\\d+小时)?(\\d+分钟)?后响铃"));
        }

        // The switch flips only that row. The other alarm keeps its countdown, as the next
        // assertion shows.
        row(mg, "起床").findViewById(R.id.iv_alarm_switch).performClick();
        Flow.await(() -> "未开启".equals(text(row(mg, "起床"), R.id.tv_alarm_time_do)));
        assertFalse("未开启".equals(text(row(mg, "练琴"), R.id.tv_alarm_time_do)));
        // the device keeps it off: a new visit shows it off too
        AlarmClockMgActivity again = alarms(settings);
        assertEquals("未开启", text(row(again, "起床"), R.id.tv_alarm_time_do));

        // noon is afternoon: 12:30 keeps its hour and has the PM label
        add(again, 12, 30, "午饭");
        assertEquals("12:30", text(row(again, "午饭"), R.id.tv_alarm_time));
        assertEquals("下午", text(row(again, "午饭"), R.id.tv_alarm_morning_after));

        // Two rows are marked and confirmed in a single deletion.
        deleteInEditMode(again, "练琴", "午饭");
        // the marked rows hide at once; the edit icon is back when the server has deleted them
        Flow.await(() -> again.findViewById(R.id.img_right).getVisibility() == View.VISIBLE
                && list(again).getAdapter().getCount() == 1 && row(again, "起床") != null);
        // the deletion left edit mode: a plain tap on the row opens no editor
        ListView left = list(again);
        int position = left.getPositionForView(row(again, "起床"));
        left.performItemClick(row(again, "起床"), position, position);
        assertNull(shadowOf(again).getNextStartedActivity());
        deleteInEditMode(again, "起床");
        Flow.await(() -> again.findViewById(R.id.ll_alarm_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void editorSavesRepeatDaysRefusesAnEmptyLabelEditsAndDeletes() throws Exception {
        AlarmClockMgActivity mg = alarms();
        AlarmClockEditerActivity editor = newAlarm(mg);
        setTime(editor, 6, 40);
        // Two spaces count as an empty label: a toast appears and the editor stays open.
        AccountTest.type(editor, R.id.et_alarm_clock_edite_maker, "  ");
        editor.findViewById(R.id.text_right).performClick();
        assertEquals("闹钟标签不能为空", Flow.toast());
        assertFalse(editor.isFinishing());

        // repeat days: Monday to Friday in the bottom popup
        editor.findViewById(R.id.rl_alarm_clock_edite).performClick();
        ListView days = (ListView) HomeTest.window(R.id.lv_alarm_content_edit);
        shadowOf(days).populateItems();
        // The first five day rows are clicked. Together they are summarized as "工作日" (workdays) in
        // the editor and in the list.
        for (int i = 0; i < 5; i++) {
            days.getChildAt(i).findViewById(R.id.rl_time).performClick();
        }
        HomeTest.window(R.id.btn_alarm_edit_confirm).performClick();
        assertEquals("工作日", text(editor, R.id.tv_alarm_clock_edite_time));
        AccountTest.type(editor, R.id.et_alarm_clock_edite_maker, "上学");
        save(mg, editor, R.id.text_right);
        Flow.await(() -> row(mg, "上学") != null);
        assertEquals("工作日", text(row(mg, "上学"), R.id.tv_alarm_days));
        assertEquals("06:40", text(row(mg, "上学"), R.id.tv_alarm_time));

        AlarmClockEditerActivity edit = openAlarm(mg, "上学");
        assertEquals("上学", text(edit, R.id.et_alarm_clock_edite_maker));
        assertEquals("工作日", text(edit, R.id.tv_alarm_clock_edite_time));
        setTime(edit, 18, 5);
        AccountTest.type(edit, R.id.et_alarm_clock_edite_maker, "放学");
        save(mg, edit, R.id.text_right);
        Flow.await(() -> row(mg, "放学") != null);
        // 18:05 is shown as "06:05": the list shows 12-hour time.
        assertEquals("06:05", text(row(mg, "放学"), R.id.tv_alarm_time));
        // Still one row, so saving an opened alarm replaces it rather than adding a copy.
        assertEquals(1, list(mg).getAdapter().getCount());

        // The editor's delete button ends it like a save, so the list gets the result and reloads.
        save(mg, openAlarm(mg, "放学"), R.id.btn_alarm_clock_delete);
        Flow.await(() -> mg.findViewById(R.id.ll_alarm_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void ringToneIsPreviewedAndReturnedToTheEditor() throws Exception {
        // the host plays no network audio: the player is told each address is a 1 s clip
        List<DataSource> played = new ArrayList<>();
        // Every source the player is given is recorded, and each one reports a 1000 ms length with
        // no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // and binding hands over the real service
        MusicPlayService service = Robolectric.buildService(MusicPlayService.class).create().get();
        // A bind to MusicPlayService receives this instance's binder, so service::isMusicPlay
        // reflects what the picker plays.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicPlayService.class), service.onBind(null));

        AlarmClockMgActivity mg = alarms();
        AlarmClockEditerActivity editor = newAlarm(mg);
        // The layout's placeholder has been replaced by the device's default tone, the one editor
        // waits for.
        assertEquals("清晨鸟鸣", text(editor, R.id.tv_alarm_clock_edite_bell_name));
        editor.findViewById(R.id.rl_alarm_clock_bell).performClick();
        Intent pick = started(editor, AlarmClockEditerMusicActivity.class);
        // The editor passes the current tone's id to the picker. A missing extra would read as 0.
        assertEquals(11, pick.getIntExtra("musicId", 0));
        AlarmClockEditerMusicActivity music = Robolectric.buildActivity(AlarmClockEditerMusicActivity.class, pick).setup().get();
        Flow.await(() -> ((ListView) music.findViewById(R.id.lv_alarm_music_edit)).getAdapter() != null);
        ListView tones = music.findViewById(R.id.lv_alarm_music_edit);
        shadowOf(tones).populateItems();
        assertEquals(3, tones.getAdapter().getCount());
        assertEquals("起床号", text(tones.getChildAt(1), R.id.tv_alarm_edit_music_item_name));
        assertEquals("00:25", text(tones.getChildAt(1), R.id.tv_alarm_edit_music_item_time));

        // Tapping a tone's row previews it through the bound service.
        tones.getChildAt(1).findViewById(R.id.rl_context).performClick();
        Flow.await(service::isMusicPlay);
        // The last recorded source is checked, because earlier previews or loads may also have
        // reached the provider.
        assertEquals(DataSource.toDataSource("http://media.backend.example/csc/alarm/ring/12.wav"), played.get(played.size() - 1));
        music.findViewById(R.id.text_right).performClick();
        assertTrue(music.isFinishing());
        // The picker's own result intent goes back to the editor under the request intent, the way
        // the framework would deliver it.
        shadowOf(editor).receiveResult(pick, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        assertEquals("起床号", text(editor, R.id.tv_alarm_clock_edite_bell_name));

        AccountTest.type(editor, R.id.et_alarm_clock_edite_maker, "午睡");
        save(mg, editor, R.id.text_right);
        Flow.await(() -> row(mg, "午睡") != null);
        AlarmClockEditerActivity edit = openAlarm(mg, "午睡");
        // Reopening the saved alarm shows the chosen tone, so the tone was stored with the alarm,
        // not only in the editor.
        assertEquals("起床号", text(edit, R.id.tv_alarm_clock_edite_bell_name));
        save(mg, edit, R.id.btn_alarm_clock_delete);
        Flow.await(() -> mg.findViewById(R.id.ll_alarm_no_data).getVisibility() == View.VISIBLE);
    }
}
