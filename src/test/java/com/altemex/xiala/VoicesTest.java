/*
 * Robolectric tests for the device's voice settings. They cover choosing the boy or girl voice
 * from the device settings, and building a custom voice: recording twenty sentences, naming the
 * voice, auditioning the merged result, rating it and deleting it. The helpers chain screens in
 * flow order: each one clicks a control, takes the intent that the screen started and builds the
 * next activity from it with next(). A scripted AudioRecord source supplies the recorder's PCM,
 * and the volatile noisy flag switches it between a quiet voice and a loud room. The static
 * requests map keeps each voice screen's starting intent so its result can be handed back to the
 * settings screen.
 */
package com.altemex.xiala;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.constants.FileConstant;
import com.altemex.xiala.ui.DeviceInfoActivity;
import com.altemex.xiala.ui.TtsChangeActivity;
import com.altemex.xiala.ui.tts.TTSCreateVoiceActivity;
import com.altemex.xiala.ui.tts.TTSEvaluateActivity;
import com.altemex.xiala.ui.tts.TTSMergeActivity;
import com.altemex.xiala.ui.tts.TTSNameActivity;
import com.altemex.xiala.ui.tts.TTSRecordPrepareActivity;
import com.altemex.xiala.ui.tts.TTSRecordStoryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Random;

import backend.Voices;

import static com.altemex.xiala.AlarmsTest.UDID;
import static com.altemex.xiala.AlarmsTest.text;
import static com.altemex.xiala.PushTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's voice and a custom voice, from the device settings. The host has no
 * microphone: the recorder is fed a voice (tone bursts with quiet between them) or a noisy room.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicesTest {

    /** The intent that started each voice screen, to hand its result back. */
    private static final java.util.Map<Activity, Intent> requests = new java.util.WeakHashMap<>();
    /** What the microphone hears. */
    static volatile boolean noisy;

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once before the first test of this class, so every test and helper below finds
        // StandIns already started.
        StandIns.start();
    }

    /**
     * Installs a new PCM source for every AudioRecord, with a new Random seeded with 7 and a new
     * sample counter, so each recording flow hears the same sequence from its start. The counter
     * is a one-element array because the anonymous class can capture only effectively final
     * locals. It keeps counting across reads, so bursts and gaps carry on between buffers.
     */
    static void microphone() {
        Random random = new Random(7);
        long[] sample = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                // Writes 16-bit samples two bytes at a time; with an odd size the last byte is
                // left as it was. When quiet, samples alternate in blocks of 3200: even blocks are
                // a sine of amplitude 12000 stepping 0.2 rad per sample (about 31 samples per
                // cycle), and odd blocks are hiss from -30 to 29. For example, sample 3200 falls
                // in block 1, which is quiet. When noisy, every sample is Gaussian noise with
                // deviation 6000 and there are no gaps.
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    long n = sample[0]++;
                    int s = noisy ? (int) (random.nextGaussian() * 6000)
                            : (n / 3200) % 2 == 0 ? (int) (Math.sin(n * 0.2) * 12000) : random.nextInt(60) - 30;
                    // Little-endian, low byte first: s = -30 is written as 0xE2 then 0xFF.
                    data[i] = (byte) s;
                    data[i + 1] = (byte) (s >> 8);
                }
                try {
                    // Paces each read so the take grows over time rather than all at once. An
                    // interrupt is flagged again instead of being swallowed, and the full size is
                    // still reported.
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** Device settings → the voice screen. */
    static TtsChangeActivity voiceScreen() throws Exception {
        return voiceScreen(AlarmsTest.deviceSettings());
    }

    /**
     * Opens the voice screen from the given settings screen and stores the intent it started with,
     * which the first test needs to deliver the result back.
     */
    static TtsChangeActivity voiceScreen(DeviceInfoActivity settings) throws Exception {
        settings.findViewById(R.id.rl_change_tts_model_mg).performClick();
        Intent intent = started(settings, TtsChangeActivity.class);
        TtsChangeActivity voices = Robolectric.buildActivity(TtsChangeActivity.class, intent).setup().get();
        requests.put(voices, intent);
        return voices;
    }

    /**
     * started(from, cls) supplies the intent that from launched for cls, and setup() takes the new
     * screen through create, start, resume and visible.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /**
     * The start control, then the stop control once the recording holds half a second (the take before is
     * removed first, as the recorder opens the file on its own thread).
     */
    static void speak(String wav, View start, View stop) throws Exception {
        File file = new File(FileConstant.filePath() + wav);
        file.delete();
        start.performClick();
        // 44 bytes of WAV header plus 16000 bytes of 16-bit audio, which is 8000 samples or half a
        // second at 16 kHz.
        Flow.await(() -> file.length() > 44 + 16000);
        stop.performClick();
    }

    /**
     * Null until a fragment sits in fl_story_record, which is why callers wait for a non-null page
     * before using it.
     */
    static View page(TTSRecordStoryActivity story) {
        Fragment f = story.getSupportFragmentManager().findFragmentById(R.id.fl_story_record);
        return f == null ? null : f.getView();
    }

    /** From the voice screen through the noise test to the recording screen. */
    static TTSRecordStoryActivity toRecording(TtsChangeActivity voices) throws Exception {
        // A new source and a quiet room for every flow, so a sample position or a noisy setting
        // from an earlier test never carries over.
        microphone();
        noisy = false;
        voices.findViewById(R.id.ll_tts_tag).performClick();
        TTSCreateVoiceActivity create = next(voices, TTSCreateVoiceActivity.class);
        create.findViewById(R.id.btn_create_voice).performClick();
        TTSRecordPrepareActivity prepare = next(create, TTSRecordPrepareActivity.class);
        View record = prepare.findViewById(R.id.btn_prepare_record);
        // The prepare screen's single record button both starts and stops the noise-test take, so
        // it is passed as both controls.
        speak("test_noise.wav", record, record);
        return next(prepare, TTSRecordStoryActivity.class);
    }

    /** Records the page's sentence and waits for its upload. */
    static void recordPage(TTSRecordStoryActivity story, int index) throws Exception {
        // Waits until the page shown carries entry index of Voices.SENTENCES, because the page for
        // that sentence may not be in place yet when this is called.
        Flow.await(() -> page(story) != null
                && Voices.SENTENCES[index].equals(text(page(story), R.id.tv_record_content)));
        View page = page(story);
        speak("story_" + index + ".wav", page.findViewById(R.id.iv_start_record), page.findViewById(R.id.iv_stop_record));
        // rl_bottom becoming visible marks the take as accepted; the page view captured above is
        // reused for this check.
        Flow.await(() -> page.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE);
    }

    /** All twenty sentences recorded, then the naming screen. */
    static TTSNameActivity recordAll(TTSRecordStoryActivity story) throws Exception {
        for (int i = 0; i < 20; i++) {
            recordPage(story, i);
            // Pages 0 to 18 move on with btn_next, and page 19 ends the collection with
            // btn_collect_end, which leads to the naming screen.
            page(story).findViewById(i < 19 ? R.id.btn_next : R.id.btn_collect_end).performClick();
        }
        return next(story, TTSNameActivity.class);
    }

    /** Names the voice (it becomes the device's voice) and follows its merge: queued, training, the audition. */
    static TTSMergeActivity merged(TTSNameActivity name, String voiceName) throws Exception {
        AccountTest.type(name, R.id.et_tts_name, voiceName);
        name.findViewById(R.id.btn_tts_name).performClick();
        TTSMergeActivity merge = next(name, TTSMergeActivity.class);
        // queued, then training: the progress
        Flow.await(() -> ((ProgressBar) merge.findViewById(R.id.pb_merge)).getProgress() == 50);
        assertEquals(View.VISIBLE, merge.findViewById(R.id.ll_merge_ing).getVisibility());
        // The merge is finished once the second-step fragment exists and the audition text is
        // shown.
        Flow.await(() -> merge.getSupportFragmentManager().findFragmentById(R.id.fl_merge_step_two) != null
                && text(merge, R.id.tv_tts_merge_content).equals(Voices.AUDITION_TEXT));
        return merge;
    }

    @Test
    public void deviceVoiceSwitchesToTheBoyAndBackToTheGirl() throws Exception {
        DeviceInfoActivity settings = AlarmsTest.deviceSettings();
        TtsChangeActivity voices = voiceScreen(settings);
        // rb_boy is expected to set device voice 1, and rb_girl voice 2.
        choose(voices, R.id.rb_boy, 1);
        Flow.await(voices::isFinishing);
        // The result carries the chosen voice id, 1; the 0 passed here is only the default for a
        // missing extra.
        assertEquals(1, shadowOf(voices).getResultIntent().getIntExtra("ttsPronouncePersonId", 0));
        // the settings screen keeps the voice it is told of
        shadowOf(settings).receiveResult(requests.get(voices), Activity.RESULT_OK, shadowOf(voices).getResultIntent());

        // The same settings screen, now holding voice 1, opens the voice screen again and switches
        // back to 2.
        TtsChangeActivity again = voiceScreen(settings);
        choose(again, R.id.rb_girl, 2);
        Flow.await(again::isFinishing);
    }

    /** Chooses a voice on the voice screen and confirms it; the device then speaks with it. */
    static void choose(TtsChangeActivity screen, int button, int voice) throws Exception {
        screen.findViewById(button).performClick();
        // text_right confirms the choice; the wait ends once the voice recorded for UDID equals
        // voice.
        screen.findViewById(R.id.text_right).performClick();
        Flow.await(() -> Voices.deviceVoice(UDID) == voice);
    }

    @Test
    public void theVoiceChosenIsCheckedOnTheNextVisit() throws Exception {
        DeviceInfoActivity settings = AlarmsTest.deviceSettings();
        TtsChangeActivity voices = voiceScreen(settings);
        choose(voices, R.id.rb_boy, 1);
        Flow.await(voices::isFinishing);
        // a new visit of the settings reads the voice with the device's state
        DeviceInfoActivity visit = DevicesTest.loaded(Robolectric.buildActivity(DeviceInfoActivity.class, settings.getIntent()).setup().get());
        // The voice screen opened from the rebuilt settings must show rb_boy checked without any
        // click.
        TtsChangeActivity again = voiceScreen(visit);
        Flow.await(() -> ((RadioButton) again.findViewById(R.id.rb_boy)).isChecked());
        // Switching back leaves the device voice at 2 when the test ends.
        choose(again, R.id.rb_girl, 2);
    }

    @Test
    public void newVoiceIsRecordedSentenceBySentenceAndANoisyTakeIsRefused() throws Exception {
        TTSRecordStoryActivity story = toRecording(voiceScreen());
        // a noisy room: the signal-to-noise check refuses the take and nothing is uploaded
        Flow.await(() -> page(story) != null);
        // Turned on only after the page exists, so the noise-test take inside toRecording was
        // quiet.
        noisy = true;
        View page = page(story);
        speak("story_0.wav", page.findViewById(R.id.iv_start_record), page.findViewById(R.id.iv_stop_record));
        // The noise refusal toast, after which the start layout ll_ready_record is showing again.
        assertEquals("环境太吵，请换个安静的地方再试", Flow.toast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_ready_record).getVisibility());
        noisy = false;
        // A quiet take of sentence 0, then a wait until it is accepted.
        recordPage(story, 0);
        // re-record the take, go on
        speak("story_0.wav", page.findViewById(R.id.iv_tts_story_rerecord), page.findViewById(R.id.iv_stop_record));
        // The re-recorded take must be accepted before moving on to sentence 1.
        Flow.await(() -> page.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.btn_next).performClick();
        recordPage(story, 1);
        // giving up cancels the task: the voice is gone from the list
        story.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // After the back key, btn_set is clicked in the window that HomeTest.window finds.
        HomeTest.window(R.id.btn_set).performClick();
        TtsChangeActivity list = next(story, TtsChangeActivity.class);
        // The stored voice code is empty once the task is cancelled.
        assertEquals("", SharedPreferencesUtils.getTtsCode(list));
    }

    @Test
    public void namedVoiceMergesAndIsAuditionedFasterAndSaved() throws Exception {
        // The audition file is written under external storage, so both storage permissions are
        // granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every media source reports a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        TTSMergeActivity merge = merged(recordAll(toRecording(voiceScreen())), "妈妈的声音");
        String code = SharedPreferencesUtils.getTtsCode(merge);
        // Naming makes the new voice the device's voice: the stored code, parsed as an integer,
        // equals the device voice.
        assertEquals(Integer.parseInt(code), Voices.deviceVoice(UDID));

        View two = merge.getSupportFragmentManager().findFragmentById(R.id.fl_merge_step_two).getView();
        ((SeekBar) two.findViewById(R.id.sb_word_speed)).setProgress(70);
        two.findViewById(R.id.iv_play_merge_tts).performClick();
        File audition = new File(android.os.Environment.getExternalStorageDirectory(), "temp.mp3");
        // the stand-in makes the audition shorter as the speed rises: 8000 * 100 / 70 samples
        Flow.await(() -> audition.length() == 44 + 2 * (8000 * 100 / 70));
        // Saving opens the rating screen, whose submit button must be showing.
        two.findViewById(R.id.btn_save_tts_player).performClick();
        TTSEvaluateActivity evaluate = next(merge, TTSEvaluateActivity.class);
        assertTrue(evaluate.findViewById(R.id.btn_tts_evaluate).isShown());
    }

    @Test
    public void voiceIsRatedThenDeletedFromTheList() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        TTSMergeActivity merge = merged(recordAll(toRecording(voiceScreen())), "爸爸的声音");
        View two = merge.getSupportFragmentManager().findFragmentById(R.id.fl_merge_step_two).getView();
        // Saved this time without playing an audition.
        two.findViewById(R.id.btn_save_tts_player).performClick();
        TTSEvaluateActivity evaluate = next(merge, TTSEvaluateActivity.class);
        ((android.view.ViewGroup) evaluate.findViewById(R.id.rb_tts_evaluate)).getChildAt(3).performClick();
        AccountTest.type(evaluate, R.id.et_tts_advise, "很像我");
        evaluate.findViewById(R.id.btn_tts_evaluate).performClick();
        // Waits for the thank-you toast that follows a submitted rating.
        Flow.await(() -> "感谢你的评价".equals(Flow.toast()));

        TtsChangeActivity list = next(evaluate, TtsChangeActivity.class);
        ListView voices = list.findViewById(R.id.lvTtsModelList);
        Flow.await(() -> voices.getAdapter().getCount() > 0);
        // populateItems lays out the adapter's rows as child views so getChildAt can reach them,
        // and the row whose tv_pron_name matches gives the position.
        shadowOf(voices).populateItems();
        int position = -1;
        for (int i = 0; i < voices.getChildCount(); i++) {
            if ("爸爸的声音".equals(text(voices.getChildAt(i), R.id.tv_pron_name))) position = i;
        }
        // The count is taken before deleting, so the wait below can demand exactly one fewer row.
        int count = voices.getAdapter().getCount();
        View row = voices.getChildAt(position);
        // Calls the listener directly, passing the row's position as both position and id;
        // tv_delete is then clicked in the window that HomeTest.window finds.
        voices.getOnItemLongClickListener().onItemLongClick(voices, row, position, position);
        HomeTest.window(R.id.tv_delete).performClick();
        Flow.await(() -> "删除成功".equals(Flow.toast()) && voices.getAdapter().getCount() == count - 1);
    }
}
