/*
 * Lets the user pick the voice for speech output. There are two built-in voices chosen with radio
 * buttons (ids 1 and 2) and a list of custom voices loaded through TTSchangePresenterImpl, each
 * row showing its merge status. Two ids drive the screen: select_id is what the user has picked,
 * and currentId is what is committed. Pressing confirm sends select_id through
 * HttpUtils.setPronList when the two differ; on success it copies select_id into currentId and
 * returns that id to the caller. While the list is non-empty, a delayed runnable posts a Handler
 * message that asks the presenter for merge status, and onPause drops those pending posts.
 */
package com.altemex.xiala.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.altemex.lib.push.utis.MergeStatusManger;
import com.altemex.unikar.karlibrary.model.PronunciationPersonInfo;
import com.altemex.unikar.karlibrary.model.tts.CttsStatusBean;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.JsonParseUtil;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.model.ResponseCommonBean;
import com.altemex.xiala.ui.tts.presenter.ttschange.TTSchangeListener;
import com.altemex.xiala.ui.tts.presenter.ttschange.TTSchangePresenterImpl;
import com.altemex.xiala.util.ActivityJumpUtils;
import com.altemex.xiala.util.NoDoubleClickListener;
import com.altemex.xiala.util.PopupWindowUtils;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.util.Utils;
import com.altemex.xiala.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 个性化发音人设置
 */
public class TtsChangeActivity extends BaseActivity implements TTSchangeListener {

    private static final String TAG = "TtsChangeActivity";
    /**
     * Message code the handler reacts to; it triggers a merge-status query, and any other what
     * value is ignored.
     */
    private static final int LOOP_REUEST = 10002;
    private Context mContext;
    private ListView lvTtsModelList;
    private LinearLayout btn_back;
    private ImageView img_right;
    private TextView text_title;
    private TextView text_right;
    private LinearLayout mLlTtsTag;


    private MyAdapter myAdapter;
    private String udid;
    /**
     * Voice id committed on the server, or -1 until it is read from the intent or stored
     * preferences. It is compared with select_id to decide whether confirm needs a network call.
     */
    private int currentId = -1;
    /**
     * Voice picked but not yet confirmed: 1 for the boy radio, 2 for the girl radio, or a row's
     * mode code for a custom voice. It is -1 after the radio group is cleared with no row chosen.
     */
    private int select_id;
    /**
     * Request tag that the shared callback compares against to recognise the set-voice response.
     */
    private static final String SET_PRON_LIST = "set_pron_list";
    /**
     * These package-visible fields are filled by the generated binder in ButterKnife.bind and
     * nulled by unbind in onDestroy, so they are only usable between those calls.
     */
    @Bind(R.id.tv_record_tag)
    TextView mTvRecordTag;
    @Bind(R.id.rb_girl)
    RadioButton mRbGirl;
    @Bind(R.id.rb_boy)
    RadioButton mRbBoy;
    @Bind(R.id.nrg_info)
    RadioGroup mNrgInfo;
    @Bind(R.id.lvTtsModelList)
    ListView mLvTtsModelList;
    @Bind(R.id.tv_create_already)
    TextView mTvCreateAlready;
    private TTSchangePresenterImpl mTTSchangePresenter;
    /**
     * Backing data of the adapter. Presenter results replace it as a whole, and click and delete
     * handlers read it by index. It starts empty, so the list shows no rows before the first load.
     */
    private List<PronunciationPersonInfo> mPronunciationPersonInfoList = new ArrayList<>();
    private static final String FLAG_MALE = "male";
    private static final String FLAG_FEMALE = "female";
    /**
     * Created while the activity is built on the main thread, so the status query runs on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOOP_REUEST) {
                mTTSchangePresenter.queryMergeStatus(mPronunciationPersonInfoList);
            }
        }
    };
    /**
     * Posts a message rather than calling the presenter directly. removeCallbacksAndMessages(null)
     * in onPause removes both the runnable and the message.
     */
    private Runnable mLoopQueruStatus = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(LOOP_REUEST);
        }
    };
    /**
     * Only the voice-tag row is wired to this listener; any other id falls through the switch and
     * does nothing.
     */
    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.ll_tts_tag:
                    queryCttsStatus();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Intent receIntent = getIntent();
        // The intent values are only a first guess; onResume overwrites udid, and overwrites both
        // ids when an id is stored.
        if (receIntent != null) {
            udid = receIntent.getStringExtra("udid");
            currentId = receIntent.getIntExtra("ttsPronouncePersonId", -1);
            select_id = currentId;
        }
        View contentView = getLayoutInflater().inflate(R.layout.activity_tts_change, null);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_body);
        relativeLayout.addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        initPresenter();
        udid = SharedPreferencesHelper.getUdId(this);
        mTTSchangePresenter.getPronunciationPersonList();
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getTTSId(this))) {
            // Only a non-empty stored value reaches parseInt, which still throws if that value is
            // not numeric.
            currentId = Integer.parseInt(SharedPreferencesUtils.getTTSId(this));
            select_id = currentId;
            if (currentId == 1) {
                mRbBoy.setChecked(true);
            } else if (currentId == 2) {
                mRbGirl.setChecked(true);
            }
        }
    }

    private void initPresenter() {
        mTTSchangePresenter = new TTSchangePresenterImpl();
        mTTSchangePresenter.addTTSchangeListener(this);
    }

    /**
     * Sets up the title bar: the back text reads cancel, and the right side starts as the edit
     * icon with the complete text hidden. The icon and the text swap when a pick is made or edit
     * mode starts, and swap back on confirm or pause.
     */
    private void initView() {
        lvTtsModelList = (ListView) findViewById(R.id.lvTtsModelList);
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setVisibility(View.GONE);
        findViewById(R.id.tv_back).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_back)).setText(R.string.cancel);
        findViewById(R.id.rl_right).setVisibility(View.VISIBLE);

        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(getResources().getString(R.string.tts_model_nomal));
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(clickListener);
        img_right = (ImageView) findViewById(R.id.img_right);
        img_right.setOnClickListener(clickListener);
        text_right = (TextView) findViewById(R.id.text_right);
        img_right.setImageResource(R.drawable.icon_edit);
        img_right.setVisibility(View.VISIBLE);
        text_right.setVisibility(View.GONE);
        text_right.setText(getResources().getString(R.string.complete));
        text_right.setOnClickListener(clickListener);

        myAdapter = new MyAdapter();
        lvTtsModelList.setAdapter(myAdapter);
        mLlTtsTag = (LinearLayout) findViewById(R.id.ll_tts_tag);
        mLlTtsTag.setOnClickListener(mNoDoubleClickListener);
        lvTtsModelList.setOnItemLongClickListener(mOnItemLongClickListener);
        lvTtsModelList.setOnItemClickListener(mOnItemClickListener);

        // Tapping either radio reveals the complete text so the pick can be confirmed.
        mRbBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_right.setVisibility(View.GONE);
                text_right.setVisibility(View.VISIBLE);
            }
        });

        mRbGirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_right.setVisibility(View.GONE);
                text_right.setVisibility(View.VISIBLE);
            }
        });


        // Resets select_id and requests a redraw so no custom row keeps its mark, then sets 1 or 2
        // for the checked radio. When the group is cleared, checkedId matches neither case and
        // select_id stays -1.
        mNrgInfo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                select_id = -1;
                myAdapter.notifyDataSetChanged();
                switch (checkedId) {
                    case R.id.rb_boy:
                        select_id = 1;
                        break;
                    case R.id.rb_girl:
                        select_id = 2;
                        break;
                }
            }
        });
    }
    @Override
    public void onCttsCreated() {
        ActivityJumpUtils.toVoiceCreateActivity(this, "bundle_to_create_voice", null, 0);
    }

    @Override
    public void unuseCttsResource() {
        Toaster.showShortToast(TtsChangeActivity.this, "");
    }


    /**
     * The four merge-screen helpers differ only in the step key and the flag. Only step_two passes
     * true, used when a merged voice is tapped in edit mode.
     */
    private void jumpToMerge(String modeCode) {
        ActivityJumpUtils.toMergeActivity(TtsChangeActivity.this, "step_two", modeCode, true);
    }

    private void jumpToMergeIng(String modeCode) {
        ActivityJumpUtils.toMergeActivity(TtsChangeActivity.this, "step_one", modeCode, false);
    }

    private void jumpToMergeFailed(String modeCode) {
        ActivityJumpUtils.toMergeActivity(TtsChangeActivity.this, "merge_failed", modeCode, false);
    }

    private void jumpToMergeSystemError(String modeCode) {
        ActivityJumpUtils.toMergeActivity(TtsChangeActivity.this, "system_error", modeCode, false);
    }


    @Override
    public void queryStatusFailed(String errorMessage) {
        Toaster.showShortToast(this, errorMessage);
    }

    @Override
    public void onGetTTSPlayerListSuccess(List<PronunciationPersonInfo> pronunciationPersonInfoList) {
        this.mPronunciationPersonInfoList = pronunciationPersonInfoList;
        if (pronunciationPersonInfoList.size() > 0) {
            // Every successful load adds a further delayed post; earlier pending posts are not
            // removed here.
            mHandler.postDelayed(mLoopQueruStatus, 20000L);
            mTvCreateAlready.setVisibility(View.VISIBLE);
        } else {
            mTvCreateAlready.setVisibility(View.GONE);
        }
        // myAdapter is created in initView during onCreate, before any load can finish.
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetTTSPlayerListFailed(String errorMessage) {
        Toaster.showShortToast(this, errorMessage);
    }

    @Override
    public void onDeleteSucceed()

    {
        mTTSchangePresenter.getPronunciationPersonList();
        Toaster.showShortToast(TtsChangeActivity.this, "删除成功");
    }

    @Override
    public void onDeleteFailed() {
        Toaster.showShortToast(TtsChangeActivity.this, "删除失败");
    }

    @Override
    public void jumpToCantCreateVoice(CttsStatusBean cttsResourceBean, int size) {
        ActivityJumpUtils.toVoiceCreateActivity(this, "bundle_to_over_person", cttsResourceBean, size);
    }

    /**
     * Routes a row tap by the voice's merge status. In edit mode, a voice passing isMergeSuccess
     * opens the merge screen at step_two. Voices passing the in-progress, failed or system-error
     * checks open the matching merge screen whether or not editing is on. Any other row becomes
     * the pending selection.
     */
    private void afterClickItem(int position) {
        // The row's mode code is stored before branching, so it is saved for every status. The
        // status string is parsed as an int in each check, and a non-numeric status throws.
        SharedPreferencesUtils.setTTSCode(TtsChangeActivity.this, mPronunciationPersonInfoList.get(position).getModeCode());
        String mStatus = mPronunciationPersonInfoList.get(position).getStatus();
        if (myAdapter != null) {
            if (myAdapter.isEdit() && MergeStatusManger.isMergeSuccess(Integer.parseInt(mStatus))) {
                SharedPreferencesUtils.setTTSName(TtsChangeActivity.this, mPronunciationPersonInfoList.get(position).getName());
                jumpToMerge(mPronunciationPersonInfoList.get(position).getModeCode());
            } else if (MergeStatusManger.isMergeing(Integer.parseInt(mStatus))) {
                jumpToMergeIng(mPronunciationPersonInfoList.get(position).getModeCode());
                SharedPreferencesUtils.setTTSName(TtsChangeActivity.this, mPronunciationPersonInfoList.get(position).getName());
            } else if (MergeStatusManger.isMergeFaild(Integer.parseInt(mStatus))) {
                SharedPreferencesUtils.setTTSName(TtsChangeActivity.this, mPronunciationPersonInfoList.get(position).getName());
                jumpToMergeFailed(mPronunciationPersonInfoList.get(position).getModeCode());
            } else if (MergeStatusManger.isMergeSystemError(Integer.parseInt(mStatus))) {
                SharedPreferencesUtils.setTTSName(TtsChangeActivity.this, mPronunciationPersonInfoList.get(position).getName());
                jumpToMergeSystemError(mPronunciationPersonInfoList.get(position).getModeCode());
            } else {
                // Makes the tapped custom voice the pending pick.
                img_right.setVisibility(View.GONE);
                text_right.setVisibility(View.VISIBLE);
                // clearCheck fires the radio listener, which sets select_id to -1, so the row's id
                // must be assigned after it. For example, mode code "37" leaves select_id at 37.
                mNrgInfo.clearCheck();
                select_id = Integer.parseInt(mPronunciationPersonInfoList.get(position).getModeCode());
                myAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * The title-bar back button finishes without setting a result, unlike the hardware back key.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    leftToRight();
                    finish();
                    break;
                case R.id.img_right:
                    img_right.setVisibility(View.GONE);
                    text_right.setVisibility(View.VISIBLE);
                    if (myAdapter != null) {
                        myAdapter.setEdit(true);
                    }
                    break;
                // Confirm sends select_id only when it differs from currentId. For example,
                // currentId 2 with row 37 picked calls setPronList(37); with no change, success
                // shows at once and currentId is returned.
                case R.id.text_right:
                    text_right.setVisibility(View.GONE);
                    img_right.setVisibility(View.VISIBLE);
                    if (select_id != currentId) {
                        setPronList(select_id);
                    } else {
                        showResult(getString(R.string.tts_set_success), true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Long press opens the delete popup above the row. Returning true consumes the press, so the
     * item click does not also fire.
     */
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            showDialog(position, view);
            return true;
        }
    };

    /**
     * Reached from the voice-tag row through the no-double-click listener.
     */
    private void queryCttsStatus() {
        mTTSchangePresenter.queryCttsResource();
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            afterClickItem(position);

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent data = new Intent();
                data.putExtra("ttsPronouncePersonId", currentId);
                setResult(RESULT_OK, data);
                leftToRight();
                finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The parameter is the voice id to set. The reply reaches mOkCallBack tagged SET_PRON_LIST.
     */
    private void setPronList(final int name) {
        HttpUtils.setPronList(udid, mContext, SET_PRON_LIST, name, mOkCallBack);
    }

    /**
     * Shows the message in the shared popup. When PopupWindowUtils runs the runnable, the popup is
     * dismissed; with callback true, currentId is also returned and the screen finishes. Both
     * callers pass true.
     */
    private void showResult(String success, final boolean callback) {
        PopupWindowUtils.getInstance().showDialog(success, this);
        PopupWindowUtils.getInstance().showResult(success, new Runnable() {
            @Override
            public void run() {
                PopupWindowUtils.getInstance().dismissDialog();
                if (callback) {
                    Intent data = new Intent();
                    data.putExtra("ttsPronouncePersonId", currentId);
                    setResult(RESULT_OK, data);
                    leftToRight();
                    finish();
                }
            }
        });
    }

    /**
     * Only onResponse does work; errors, onBefore and onAfter are ignored. A response is handled
     * only when its tag equals SET_PRON_LIST.
     */
    private OkHttpUtils.OkCallBack mOkCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {
        }

        @Override
        public void onResponse(Object response, Object tag) {
            if (tag.toString().equals(SET_PRON_LIST)) {
                ResponseCommonBean responseBean = JsonParseUtil.json2Object(response.toString(), ResponseCommonBean.class);
                // An errorCode of 0 means the server accepted the voice: select_id is committed as
                // currentId and the rows are redrawn. A non-zero code shows the server's message;
                // a body that fails to parse shows the set_tts_model string.
                if (responseBean != null && responseBean.getErrorCode() == 0) {
                    currentId = select_id;
                    myAdapter.notifyDataSetChanged();
                    showResult(getString(R.string.tts_set_success), true);
                } else if (responseBean != null) {
                    Toaster.showShortToast(mContext, responseBean.getMessage());
                } else {
                    Toaster.showShortToast(mContext, getResources().getString(R.string.set_tts_model));
                }
            }
        }

        @Override
        public void onAfter(Object tag) {
        }

        @Override
        public void onBefore(Request request, Object tag) {
        }
    };

    @Override
    protected void receivedMsg(String msg) {
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        ButterKnife.unbind(this);
        mTTSchangePresenter.removeTTSchangeListener(this);
    }

    /**
     * Builds a popup with a delete action for the long-pressed row; delete asks the presenter to
     * remove that row's mode code. Touching the popup content dismisses it. The y offset from
     * centre is the row top minus five row heights minus 5 dp: top 800, height 100 and 15 px for 5
     * dp give 285.
     */
    private void showDialog(final int position, View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_delete_item, null);
        final PopupWindow dialog = new PopupWindow(contentView);
        TextView tvDelete = (TextView) contentView.findViewById(R.id.tv_delete);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPronunciationPersonInfoList != null)
                    mTTSchangePresenter.deleteTTSPlayer(mPronunciationPersonInfoList.get(position).getModeCode());
                dialog.dismiss();
            }
        });
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];


        dialog.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setTouchable(true);
        dialog.setFocusable(true);
        dialog.setOutsideTouchable(true);
        dialog.setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.showAtLocation(view, Gravity.CENTER, left, top - view.getHeight() * 5 - Utils.dip2px(this, 5));
    }

    /**
     * Caches one row's views. defaultStatusColor keeps the status text's original colours so a
     * recycled row that showed the in-progress colour can be restored.
     */
    class ViewHolder {
        CircleImageView grayBg;
        TextView name;
        ImageView heard;
        ImageView selectIcon;
        TextView tvMegerStatus;
        ColorStateList defaultStatusColor;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        img_right.setVisibility(View.VISIBLE);
        text_right.setVisibility(View.GONE);
        if (myAdapter != null) {
            myAdapter.setEdit(false);
        }
        if (mHandler != null) {
            Log.d(TAG, "removeCallbacksAndMessages");
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Rows read mPronunciationPersonInfoList directly, so replacing that field and calling
     * notifyDataSetChanged is enough to refresh the list.
     */
    public class MyAdapter extends BaseAdapter {
        private boolean isEdit = false;

        public boolean isEdit() {
            return isEdit;
        }

        /**
         * Redraws so every row's select icon switches between the unfold icon and the selection
         * marks.
         */
        public void setEdit(boolean edit) {
            isEdit = edit;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mPronunciationPersonInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPronunciationPersonInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            View rowView = convertView;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                rowView = LayoutInflater.from(mContext).inflate(R.layout.activity_tts_change_item, parent, false);
                viewHolder.heard = (ImageView) rowView.findViewById(R.id.iv_pron_heard);
                viewHolder.selectIcon = (ImageView) rowView.findViewById(R.id.iv_pron_select);
                viewHolder.name = (TextView) rowView.findViewById(R.id.tv_pron_name);
                viewHolder.grayBg = (CircleImageView) rowView.findViewById(R.id.view_black_bg);
                viewHolder.tvMegerStatus = (TextView) rowView.findViewById(R.id.tv_merge_status);
                // Read once when the row is created, before any branch below recolours the status
                // text.
                viewHolder.defaultStatusColor = viewHolder.tvMegerStatus.getTextColors();
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }
            viewHolder.name.setText(mPronunciationPersonInfoList.get(position).getName());
            // The face chosen by position is always overwritten by the mode-code check below. "1"
            // gives the boy face, "2" the girl face, and any other code the customized face.
            if (position == 0) {
                viewHolder.heard.setImageResource(R.drawable.icon_face_boy);
            } else {
                viewHolder.heard.setImageResource(R.drawable.icon_face_girl);
            }

            if (mPronunciationPersonInfoList.get(position).getModeCode().equals("1")) {
                viewHolder.heard.setImageResource(R.drawable.icon_face_boy);
            } else if (mPronunciationPersonInfoList.get(position).getModeCode().equals("2")) {
                viewHolder.heard.setImageResource(R.drawable.icon_face_girl);
            } else {
                viewHolder.heard.setImageResource(R.drawable.icon_face_customized);
            }
            // Compares the mode code, parsed as a long, with select_id; select_id 2 marks the row
            // with code "2". The block below sets the icon again and adds the edit-mode case, so
            // its result is the one shown.
            if (Long.parseLong(mPronunciationPersonInfoList.get(position).getModeCode()) == select_id) {
                viewHolder.selectIcon.setImageResource(R.drawable.device_icon_select2);
            } else {
                viewHolder.selectIcon.setImageResource(R.drawable.device_icon_select1);
            }

            if (isEdit) {
                viewHolder.selectIcon.setImageResource(R.drawable.icon_unfold);
            } else if (Long.parseLong(mPronunciationPersonInfoList.get(position).getModeCode()) == select_id) {
                viewHolder.selectIcon.setImageResource(R.drawable.device_icon_select2);
            } else {
                viewHolder.selectIcon.setImageResource(R.drawable.device_icon_select1);
            }

            // compound 录制合成状态
            if (MergeStatusManger.isMergeSuccess(Integer.parseInt(mPronunciationPersonInfoList.get(position).getStatus()))) {
                viewHolder.name.setTextColor(getResources().getColor(R.color.color_tts_tag_text_size));
                viewHolder.grayBg.setVisibility(View.GONE);
                viewHolder.tvMegerStatus.setVisibility(View.GONE);
                viewHolder.selectIcon.setVisibility(View.VISIBLE);
            } else if (MergeStatusManger.isMergeing(Integer.parseInt(mPronunciationPersonInfoList.get(position).getStatus()))) {
                viewHolder.name.setTextColor(getResources().getColor(R.color.color_text_light_gray));
                viewHolder.grayBg.setVisibility(View.VISIBLE);
                viewHolder.tvMegerStatus.setVisibility(View.VISIBLE);
                viewHolder.tvMegerStatus.setTextColor(getResources().getColor(R.color.color_tts_merge_ing));
                viewHolder.tvMegerStatus.setText(R.string.tts_merge_ing);
                viewHolder.selectIcon.setVisibility(View.GONE);
            } else {
                viewHolder.name.setTextColor(getResources().getColor(R.color.color_text_light_gray));
                viewHolder.grayBg.setVisibility(View.VISIBLE);
                viewHolder.tvMegerStatus.setVisibility(View.VISIBLE);
                viewHolder.tvMegerStatus.setTextColor(viewHolder.defaultStatusColor);
                viewHolder.tvMegerStatus.setText(R.string.tts_merge_failed);
                viewHolder.selectIcon.setVisibility(View.GONE);
            }
            return rowView;
        }
    }
}
