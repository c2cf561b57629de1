/*
 * Steps through the recording pages. onCreate asks the presenter for the sentences,
 * onGetTTSResource stores them and shows page 0, and each onRecordDone advances mPosition and
 * replaces the page fragment. Every fragment gets the whole list and its index. If loading fails,
 * only a toast shows and no page appears.
 */
package com.altemex.xiala.ui.tts;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.altemex.xiala.R;
import com.altemex.xiala.model.TTSResourceContent;
import com.altemex.xiala.ui.tts.base.BaseTTSActivity;
import com.altemex.xiala.ui.tts.listener.OnRecordStateListener;
import com.altemex.xiala.ui.tts.presenter.storydubbbing.StoryDubbingPresenterImpl;
import com.altemex.xiala.ui.tts.presenter.storydubbbing.TTSUploadAudioResourceListener;
import com.altemex.xiala.util.Toaster;

import java.util.List;

/**
 * 录制声音：取得要朗读的句子，每页一句（TTSStoryRecordFragment），录完一页进入下一页
 */
public class TTSRecordStoryActivity extends BaseTTSActivity
        implements OnRecordStateListener, TTSUploadAudioResourceListener {

    private StoryDubbingPresenterImpl mStoryDubbingPresenter;
    /**
     * The sentences in number order, plus the presenter's trailing non-sentence item.
     */
    private List<TTSResourceContent> mResourceContentList;
    /**
     * Index of the page being shown, starting at 0, reset to 0 whenever the list arrives.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = getLayoutInflater().inflate(R.layout.activity_tts_record_story, null);
        RelativeLayout rl_body = (RelativeLayout) findViewById(R.id.rl_body);
        rl_body.addView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        mStoryDubbingPresenter = new StoryDubbingPresenterImpl();
        mStoryDubbingPresenter.addTTSUploadAudioResourceListener(this);
        mStoryDubbingPresenter.queryResourceText();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            showGiveUpPop();
        }
    }

    /**
     * Each page uploads its own recording; the last page (index 19) goes on to naming the voice.
     */
    private void showPage() {
        // The title counts pages from 1 out of the list size less one, so the trailing item is
        // left out; with a list of 21, position 0 shows page 1 of 20.
        setTitle(getString(R.string.tts_record_story_title, mPosition + 1, mResourceContentList.size() - 1));
        // commitAllowingStateLoss lets a page change arrive from a callback after the state was
        // saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_story_record, TTSStoryRecordFragment.newInstance(mResourceContentList, mPosition))
                .commitAllowingStateLoss();
    }

    @Override
    public void onRecordDone() {
        // Moves on by exactly one page for each recording reported done.
        mPosition++;
        showPage();
    }

    @Override
    public void onGetTTSResource(List<TTSResourceContent> resourceContentList) {
        mResourceContentList = resourceContentList;
        mPosition = 0;
        showPage();
    }

    @Override
    public void onGetTTSResourceFailed(String message) {
        Toaster.showShortToast(this, message);
    }

    /**
     * Left empty: this screen acts on no upload result.
     */
    @Override
    public void onUploadSuccess(int position) {

    }

    @Override
    public void onUploadFailed(String message) {

    }

    @Override
    protected void onDestroy() {
        mStoryDubbingPresenter.removeTTSUploadAudioResourceListener(this);
        super.onDestroy();
    }
}
