/*
 * getDetail loads the course state and requestCallBack fills it in. The same getDetail runs again
 * when message 6 arrives, so a reload resets the price, the buttons and the lesson list. mAudioUrl
 * starts as the course's own file and is replaced by the selected lesson's file. play creates at
 * most one MediaPlayer at a time, selectLesson and onDestroy release it, and mPrepared guards it
 * while it prepares. Every reply passes one status check first, and the user lookup runs alongside
 * the detail request, so sharing uses whatever user info has arrived by then.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.adapter.KcmlAdapter;
import com.altemex.xiala.gangxiang.base.BaseActivity;
import com.altemex.xiala.gangxiang.bean.Kcml;
import com.altemex.xiala.gangxiang.bean.UserInfo;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.ui.view.DaShanDialog;
import com.altemex.xiala.gangxiang.ui.view.ShareHaiBaoDialog;
import com.altemex.xiala.gangxiang.ui.view.ShareLinkDialog;
import com.altemex.xiala.gangxiang.util.GsonUtils;
import com.altemex.xiala.gangxiang.util.JsonUtil;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One course ("id"), an audio played on the phone. A free one ("isFree") comes from
 * getFreeVedioDetail2 when it sits in a three-level category ("mHaveThreeType"), else from
 * getFreeVedioDetail1; a paid one (isFree false or absent) from getPayVedioDetail, and plays once
 * bought (is_buy 1). A course with lessons (info.url) lists them (KcmlAdapter); the first plays
 * until another is tapped. Buying asks for the pay type and sends payAudio (28); a paid order opens
 * PaySuccessActivity, whose closing message (6) reloads the course. The title action shares (getShareUrl
 * 29): a free course as a poster with the user's name and a QR code of the link (ShareHaiBaoDialog,
 * the user from getUserInfo 2), a paid one as a link (ShareLinkDialog); and 打赏 sends a reward (DaShanDialog, reward 40,
 * DaShanSuccessActivity).
 */
public class KeChenDetailActivity extends BaseActivity {
    private String mId;
    private boolean mIsFree;
    private String mTitle;
    private String mPrice;
    private String mAudioUrl;
    /**
     * Kept from the reward dialog until the reward reply arrives, because only then is the success
     * screen opened with it.
     */
    private double mRewardMoney;
    private MediaPlayer mPlayer;
    /**
     * True only after onPrepared; until then play ignores presses on an existing player.
     */
    private boolean mPrepared;
    private KcmlAdapter mKcmlAdapter;
    /**
     * Refilled on each detail reply and passed as is to the adapter, which shows the selection
     * flags set on these beans.
     */
    private List<Kcml.UrlBean> mLessons = new ArrayList<>();
    /**
     * Null until getUserInfo succeeds; a free course is shared as a poster only once this is set.
     */
    private UserInfo mUserInfo;

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_ke_chen_detail;
    }

    @Override
    public String setTitle() {
        return getString(R.string.kcxq);
    }

    @Override
    public void init() {
        mId = getIntent().getStringExtra("id");
        // A missing extra reads as false, so the course is treated as paid.
        mIsFree = getIntent().getBooleanExtra("isFree", false);
        c(R.id.bf, this);
        c(R.id.gm, this);
        c(R.id.ds, this);
        setOtherTv(R.string.kc_share, this);
        mKcmlAdapter = new KcmlAdapter(mActivity);
        RecyclerViewHelper.initRecyclerViewV(mActivity, (RecyclerView) f(R.id.recyclerView_kcml), mKcmlAdapter);
        // selectLesson drops any current player first, so play then prepares the tapped lesson's
        // file from the start.
        mKcmlAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectLesson(position);
                play();
            }
        });
        // The detail and user requests run together and may answer in either order; the reply ids
        // keep them apart.
        getDetail();
        ApiService.getUserInfo(getLoginName(), mStringCallback, RequestIds.id_getMemberInfo);
    }

    private void getDetail() {
        mLoadingDiaolg.show();
        if (!mIsFree) {
            ApiService.getPayVedioDetail(mId, mStringCallback, RequestIds.id_getPayVedioDetail);
        } else if (getIntent().getBooleanExtra("mHaveThreeType", false)) {
            // Both free variants answer under one id, so requestCallBack handles them together
            // with the paid detail.
            ApiService.getFreeVedioDetail2(mId, mStringCallback, RequestIds.id_getFreeVedioDetail);
        } else {
            ApiService.getFreeVedioDetail1(mId, mStringCallback, RequestIds.id_getFreeVedioDetail);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bf:
                play();
                break;
            case R.id.gm:
                new AlertDialog.Builder(this).setItems(new String[]{getString(R.string.gx_wxzf), getString(R.string.gx_zfb)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // pay_type 1 is WeChat, 2 Alipay, as in DaShanDialog.
                                mLoadingDiaolg.show();
                                ApiService.payAudio(mId, "", String.valueOf(which + 1), mStringCallback, RequestIds.id_pay);
                            }
                        }).show();
                break;
            case R.id.ds:
                DaShanDialog daShanDialog = new DaShanDialog(this);
                daShanDialog.setOnClickListen(new DaShanDialog.OnClickListen() {
                    @Override
                    public void ds(int payType, double payMoney) {
                        // The reward reply isn't read for an amount, so the chosen sum is stored
                        // for the success screen.
                        mRewardMoney = payMoney;
                        mLoadingDiaolg.show();
                        // The reward names the course by its title rather than its id.
                        ApiService.reward(mTitle, payMoney, String.valueOf(payType), mStringCallback, RequestIds.id_reward);
                    }
                });
                daShanDialog.show();
                break;
            case R.id.tv_other:
                mLoadingDiaolg.show();
                // The request carries no course; the course id and the sharer are added to the
                // returned share_url when the reply comes in.
                ApiService.getShareUrl(mStringCallback, RequestIds.id_getShare);
                break;
        }
    }

    @Override
    public void requestCallBack(String result, int id) {
        JSONObject json = JsonUtil.newJson(result);
        // Any reply whose status isn't 1, including one with no status (optInt gives 0), shows its
        // info text and stops here, so a failed user lookup leaves mUserInfo null.
        if (json.optInt("status") != 1) {
            showShort(json.optString("info"));
            return;
        }
        // info is read only by the detail and share cases.
        JSONObject info = json.optJSONObject("info");
        switch (id) {
            case RequestIds.id_getMemberInfo:
                // The whole reply goes to UserInfo, not just its info object.
                mUserInfo = GsonUtils.fromJson(result, UserInfo.class);
                break;
            case RequestIds.id_getPayVedioDetail:
            case RequestIds.id_getFreeVedioDetail:
                mTitle = info.optString("title");
                mPrice = info.optString("price");
                mAudioUrl = info.optString("file");
                setTvText(R.id.title, mTitle);
                setTvText(R.id.content, info.optString("introduce"));
                setNestWorkImage1(R.id.img, info.optString("img"));
                // A free course always plays, and a paid one plays only with is_buy 1. For a paid
                // course with is_buy 0 the buy button shows; after purchase, the reload with
                // is_buy 1 swaps it for the play button.
                boolean canPlay = mIsFree || info.optInt("is_buy") == 1;
                f(R.id.bf).setVisibility(canPlay ? View.VISIBLE : View.GONE);
                f(R.id.gm).setVisibility(canPlay ? View.GONE : View.VISIBLE);
                // The price text is set even when the buy button is hidden.
                setTvText(R.id.gm, getString(R.string.kc_buy, mPrice));
                // Cleared first so that a reload after purchase doesn't add the lessons twice.
                mLessons.clear();
                JSONArray lessons = info.optJSONArray("url");
                for (int i = 0; lessons != null && i < lessons.length(); i++) {
                    mLessons.add(GsonUtils.fromJson(lessons.optJSONObject(i).toString(), Kcml.UrlBean.class));
                }
                // With no lessons, both the list and its heading are hidden and mAudioUrl stays
                // the course's own file.
                f(R.id.tv_kcml).setVisibility(mLessons.isEmpty() ? View.GONE : View.VISIBLE);
                f(R.id.recyclerView_kcml).setVisibility(mLessons.isEmpty() ? View.GONE : View.VISIBLE);
                if (!mLessons.isEmpty()) {
                    // Selecting the first lesson replaces mAudioUrl with that lesson's file and
                    // releases any player left from before a reload.
                    selectLesson(0);
                }
                break;
            case RequestIds.id_pay:
                // The price is passed as the text the server gave, unconverted.
                startActivity(new Intent(mActivity, PaySuccessActivity.class).putExtra(PaySuccessActivity.money, mPrice));
                break;
            case RequestIds.id_reward:
                // The amount is passed as text made from the double, so 5 arrives as "5.0".
                startActivity(new Intent(mActivity, DaShanSuccessActivity.class)
                        .putExtra(DaShanSuccessActivity.money, String.valueOf(mRewardMoney))
                        .putExtra(DaShanSuccessActivity.title, mTitle));
                break;
            case RequestIds.id_getShare:
                // The sharer's member id goes along so a purchase through the link is credited.
                final String link = info.optString("share_url") + "?id=" + mId + "&agent_uid=" + getMemberId();
                // A free course with known user info gets the poster. A paid course, or a free one
                // whose user reply hasn't arrived, falls through to the link dialog.
                if (mIsFree && mUserInfo != null) {
                    ShareHaiBaoDialog haiBao = new ShareHaiBaoDialog(this);
                    haiBao.setUserInfo(mUserInfo);
                    // The QR code encodes the full link, including the sharer's id.
                    haiBao.setTwoDCode(link);
                    // Both share targets open the same system chooser, and the copy-link action
                    // does nothing.
                    haiBao.setOnClickliasten(new ShareHaiBaoDialog.OnClickliasten() {
                        @Override
                        public void wx() {
                            share(link);
                        }

                        @Override
                        public void pyq() {
                            share(link);
                        }

                        @Override
                        public void fzlj() {
                        }
                    });
                    haiBao.show();
                    // Leaves the case so the link dialog below isn't shown as well.
                    break;
                }
                ShareLinkDialog shareLinkDialog = new ShareLinkDialog(this);
                shareLinkDialog.setOnClickliasten(new ShareLinkDialog.OnClickliasten() {
                    @Override
                    public void wx() {
                        share(link);
                    }

                    @Override
                    public void pyq() {
                        share(link);
                    }

                    @Override
                    public void fzlj() {
                    }
                });
                shareLinkDialog.show();
                break;
        }
    }

    @Override
    public void messageCallBack(Message message) {
        // PaySuccessActivity sends 6 as it closes: the course is bought now.
        if (message.what == 6) {
            // The reload picks up is_buy 1, so the play button replaces the buy button.
            getDetail();
        }
    }

    private void share(String link) {
        // For share_url "S", course id "12" and member id "7", the shared text is the title
        // followed by " S?id=12&agent_uid=7".
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, mTitle + " " + link);
        startActivity(Intent.createChooser(intent, getString(R.string.kc_share)));
    }

    /**
     * Marks the lesson and makes its file the one to play, stopping the one playing.
     */
    private void selectLesson(int position) {
        // position must be a valid index into mLessons; only the bean at that index ends up with
        // its select flag set.
        for (int i = 0; i < mLessons.size(); i++) {
            mLessons.get(i).setSelect(i == position);
        }
        mKcmlAdapter.updateItems(mLessons);
        mAudioUrl = mLessons.get(position).getFile();
        // Releasing the old player means the next play builds a new one for the new file, and the
        // label goes back to play.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            mPrepared = false;
            setTvText(R.id.bf, getString(R.string.kc_play));
        }
    }

    private void play() {
        // On the first press, the player is created, pointed at mAudioUrl and prepared off the
        // main thread, and onPrepared then starts playback.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource(mAudioUrl);
            } catch (IOException e) {
                // A bad source leaves no player behind, so the next press tries again from
                // scratch.
                mPlayer.release();
                mPlayer = null;
                showShort(R.string.kc_play_failed);
                return;
            }
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPrepared = true;
                    mp.start();
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // After completion the player stays prepared and isPlaying is false, so the
                    // next press calls start, which plays the audio again from the beginning.
                    setTvText(R.id.bf, getString(R.string.kc_play));
                }
            });
            mPlayer.prepareAsync();
            // The label reads pause during preparation even though sound starts only in
            // onPrepared.
            setTvText(R.id.bf, getString(R.string.kc_pause));
        } else if (!mPrepared) {
            // Presses during preparation are ignored, so pause or start is never called on a
            // player that is still preparing.
            return;
        } else if (mPlayer.isPlaying()) {
            mPlayer.pause();
            setTvText(R.id.bf, getString(R.string.kc_play));
        } else {
            mPlayer.start();
            setTvText(R.id.bf, getString(R.string.kc_pause));
        }
    }

    @Override
    protected void onDestroy() {
        if (mPlayer != null) {
            // Releases the player, whatever its state, when the screen closes.
            mPlayer.release();
        }
        super.onDestroy();
    }
}
