/*
 * Shows one social-feed post, with its images, author, text, time, like count and comments, and
 * lets the user comment, like it, or delete it when they own it. init reads the post id from the
 * Intent and requests the detail. requestCallBack fills the header and the comment list from that
 * response. A successful comment or like fetches the detail again, so the page is refreshed from
 * the server instead of being edited locally. Each successful action also sends a message code
 * through mMessageManager: 7 for a comment, 3 for a like and 2 for a delete, after which the
 * screen closes.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.altemex.xiala.gangxiang.base.BaseRecyclerViewAcrtivity;
import com.altemex.xiala.gangxiang.bean.FriendCircleDetail;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.ui.view.DeleteDialog;
import com.altemex.xiala.gangxiang.util.DisplayMetricsUtil;
import com.altemex.xiala.gangxiang.util.EmptyCheck;
import com.altemex.xiala.gangxiang.util.GsonUtils;
import com.altemex.xiala.gangxiang.util.JsonUtil;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;
import com.altemex.xiala.util.TimeUtil;
import com.altemex.xiala.zoomabledrawee.ZoomImageActivity;

import java.util.List;

import org.json.JSONObject;

public class DynamicDetailActivity extends BaseRecyclerViewAcrtivity<FriendCircleDetail.InfoBean.CommentsListsBean> {
    /**
     * Extra key that callers must use for the post id; mId comes from it and is used in every
     * request here.
     */
    public static final String id = "id";
    private View mBottomView;
    private String mId;
    /**
     * Stays null until the first detail response arrives. Sending a comment checks it because the
     * request needs the post owner's uid.
     */
    private FriendCircleDetail mFriendCircleDetail;
    private DeleteDialog mDeleteDialog;

    @Override
    public void init() {
        super.init();
        mId = getIntent().getStringExtra(DynamicDetailActivity.id);
        initBottomView();
        mLoadingDiaolg.show();
        // Only the detail is requested. The comment list is filled from that same response, not by
        // a separate list request.
        ApiService.getFriendCircleDetail(mId, mStringCallback, RequestIds.id_getFriendCircleDetail);
    }

    @Override
    public String setTitle() {
        return getString(com.altemex.xiala.R.string.dtxq);
    }

    private void initBottomView(){
        mBottomView = inflaterView(com.altemex.xiala.R.layout.bottomview_dt);
        ((FrameLayout)f(com.altemex.xiala.R.id.fl_bottom)).addView(mBottomView);
        mBottomView.findViewById(com.altemex.xiala.R.id.fbpl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the bottom bar from its action row (rl1) to the comment input row (rl2).
                f(com.altemex.xiala.R.id.rl2).setVisibility(View.VISIBLE);
                f(com.altemex.xiala.R.id.rl1).setVisibility(View.GONE);
            }
        });
        mBottomView.findViewById(com.altemex.xiala.R.id.fs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input row is hidden again before the text is checked, so an empty comment
                // closes it and shows a toast.
                f(com.altemex.xiala.R.id.rl1).setVisibility(View.VISIBLE);
                f(com.altemex.xiala.R.id.rl2).setVisibility(View.GONE);
                String etString = getEtString(com.altemex.xiala.R.id.xpl);
                if (EmptyCheck.isEmpty(etString)){
                   showShort(com.altemex.xiala.R.string.nrbkwk);
                }else if (mFriendCircleDetail != null){
                    mLoadingDiaolg.show();
                    ApiService.publishFriendCirclesComment(etString,mId
                            ,mFriendCircleDetail.getInfo().getUid(),mStringCallback
                            ,RequestIds.id_publish_comment);
                }
            }
        });
        mBottomView.findViewById(com.altemex.xiala.R.id.dz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLoadingDiaolg.show();
                ApiService.addLike(mId,mStringCallback,RequestIds.id_add_like);
            }
        });
    }

    /**
     * The confirmation dialog is created once and reused. Only its confirm callback sends the
     * delete request.
     */
    private void initDeleteDialog(){
        if (mDeleteDialog==null){
            mDeleteDialog = new DeleteDialog(mActivity);
            mDeleteDialog.setmOnClickListen(new DeleteDialog.OnClickListen() {
                @Override
                public void onClick() {
                    mLoadingDiaolg.show();
                    ApiService.deleteFriendCircle(mId,mStringCallback,RequestIds.id_del_dy);
                }
            });
        }
        mDeleteDialog.show();
    }

    @Override
    public int attachHeadViewLayoutRes() {
        return com.altemex.xiala.R.layout.headview_dt;
    }

    @Override
    public int attachItemLayoutRes() {
        return com.altemex.xiala.R.layout.item_dynamic_detail;
    }

    @Override
    public int getListDateInterfaceId() {
        // Returns 0 and provides null refresh and load-more listeners, because this screen has no
        // paged list request of its own.
        return 0;
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return null;
    }

    @Override
    public OnRequestDataListener getOnRequestDataListener() {
        return null;
    }

    @Override
    public void convertView(BaseViewHolder holder, FriendCircleDetail.InfoBean.CommentsListsBean bean) {
        // Shows the commenter's nickname, or the username when the nickname is empty.
        if (EmptyCheck.isEmpty(bean.getUser().getNickname())) {
            holder.setText(com.altemex.xiala.R.id.name, bean.getUser().getUsername());
        }else {
            holder.setText(com.altemex.xiala.R.id.name, bean.getUser().getNickname());
        }
        holder.setText(com.altemex.xiala.R.id.content,bean.getContent());
        SimpleDraweeViewUtil.setNetWorkImage(holder.getView(com.altemex.xiala.R.id.head_img_item12)
                ,bean.getUser().getHeadimgurl());
    }

    @Override
    public void requestCallBack(String result, int requestID) {
        // The base class handles the response first, and the switch then acts on the request ids
        // that this screen uses.
        super.requestCallBack(result, requestID);
        switch (requestID){
            case RequestIds.id_getFriendCircleDetail://详情
                // The whole post is replaced on every detail response, including the reloads after
                // a comment or like.
                mFriendCircleDetail = GsonUtils.fromJson(result, FriendCircleDetail.class);
                List<String> imgs = mFriendCircleDetail.getInfo().getImg();
                if (!EmptyCheck.isEmpty(imgs)){
                    int width = DisplayMetricsUtil.getWidth(mActivity);
                    // Only the first image is loaded into the header, sized to the screen width.
                    // The counter shows the position out of the total, for example "1/3" for three
                    // images.
                    SimpleDraweeViewUtil.setControllerListener((SimpleDraweeView) f(com.altemex.xiala.R.id.head_img_item)
                            ,imgs.get(0),width);
                    setTvText(com.altemex.xiala.R.id.tv_num,"1/"+imgs.size());
                }
                SimpleDraweeViewUtil.setNetWorkImage(mHeadView.findViewById(com.altemex.xiala.R.id.head_img_tx)
                        ,mFriendCircleDetail.getInfo().getUser().getHeadimgurl());
                if (EmptyCheck.isEmpty(mFriendCircleDetail.getInfo()
                        .getUser().getNickname())){
                    ((TextView)mHeadView.findViewById(com.altemex.xiala.R.id.name))
                            .setText(mFriendCircleDetail.getInfo()
                                    .getUser().getUsername());
                }else {
                    ((TextView)mHeadView.findViewById(com.altemex.xiala.R.id.name))
                            .setText(mFriendCircleDetail.getInfo()
                                    .getUser().getNickname());
                }
                // The click handler keeps the image list from this response, copies it into an
                // array for ZoomImageActivity, and always opens at the first image.
                mHeadView.findViewById(com.altemex.xiala.R.id.head_img_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (imgs == null) return;
                        String[] imgs1 = new String[imgs.size()];
                        for (int i = 0;i<imgs.size();i++){
                            imgs1[i]=imgs.get(i);
                        }
                        Intent intent = new Intent(mActivity,ZoomImageActivity.class);
                        intent.putExtra("img",imgs1);
                        intent.putExtra("index",0);
                        startActivity(intent);
                    }
                });

                setTvText(com.altemex.xiala.R.id.content,mFriendCircleDetail.getInfo().getContent());
                // create_time must be a decimal number string, because Long.valueOf throws on
                // anything else.
                setTvText(com.altemex.xiala.R.id.time,TimeUtil.getDate2(
                        Long.valueOf(mFriendCircleDetail.getInfo().getCreate_time())));

                // The delete action is shown only when the signed-in member id equals the post's
                // uid. Otherwise the extra title-bar text is hidden.
                if (getMemberId().equals(mFriendCircleDetail.getInfo().getUid())){
                    f(com.altemex.xiala.R.id.tv_other).setVisibility(View.VISIBLE);
                    setTvColor(com.altemex.xiala.R.id.tv_other,"#666666");
                    ((TextView)findViewById(com.altemex.xiala.R.id.tv_other)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    setOtherTv(com.altemex.xiala.R.string.scdt, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            initDeleteDialog();
                        }
                    });
                }else {
                    f(com.altemex.xiala.R.id.tv_other).setVisibility(View.GONE);
                }

                setTvText(com.altemex.xiala.R.id.xhsl,mFriendCircleDetail.getInfo().getLikes_num());
                // A me_is_liked value of 0 gets one icon, and any other value gets the other.
                if (mFriendCircleDetail.getInfo().getMe_is_liked()==0){
                    ((ImageView)mBottomView.findViewById(com.altemex.xiala.R.id.iv_dz)).setImageResource(com.altemex.xiala.R.drawable.pengyouqran04);
                }else {
                    ((ImageView)mBottomView.findViewById(com.altemex.xiala.R.id.iv_dz)).setImageResource(com.altemex.xiala.R.drawable.pengyouqran03);
                }
                if (!EmptyCheck.isEmpty(mFriendCircleDetail.getInfo().getComments_lists())){
                    // The adapter is updated only when comments exist. The header count is the
                    // qbpl string followed by the number of comments, or "0".
                    mAdapter.updateItems(mFriendCircleDetail.getInfo().getComments_lists());
                    ((TextView)mHeadView.findViewById(com.altemex.xiala.R.id.qbpl))
                            .setText(getString(com.altemex.xiala.R.string.qbpl)
                                    +mFriendCircleDetail.getInfo().getComments_lists().size());
                }else {
                    ((TextView)mHeadView.findViewById(com.altemex.xiala.R.id.qbpl))
                            .setText(getString(com.altemex.xiala.R.string.qbpl)+"0");
                }
                break;
            case RequestIds.id_publish_comment://评论
                // A status of 1 means success here. The detail is then fetched again so the new
                // comment appears.
                if (JsonUtil.newJson(result).optInt("status")==1){
                    showShort(com.altemex.xiala.R.string.pjcg);
                    ApiService.getFriendCircleDetail(mId,mStringCallback,RequestIds.id_getFriendCircleDetail);
                    mMessageManager.sendMessage(7);
                }

                break;
            case RequestIds.id_del_dy:
                JSONObject object = JsonUtil.newJson(result);
                // The server's info text is shown whether or not the delete succeeded, and the
                // screen closes only on status 1.
                showShort(object.optString("info"));
                if (object.optInt("status")==1){
                    mMessageManager.sendMessage(2);
                    finish();
                }
                break;
            case RequestIds.id_add_like:
                JSONObject object1 = JsonUtil.newJson(result);
                // As with delete, the info text is always shown. On success the loading dialog
                // reopens and the detail is fetched again to refresh the like count and icon.
                showShort(object1.optString("info"));
                if (object1.optInt("status")==1){
                    mLoadingDiaolg.show();
                    ApiService.getFriendCircleDetail(mId,mStringCallback,RequestIds.id_getFriendCircleDetail);
                    mMessageManager.sendMessage(3);
                }
                break;
        }
    }
}
