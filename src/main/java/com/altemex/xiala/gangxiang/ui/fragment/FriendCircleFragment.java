/*
 * Shows a paged feed of posts from ApiService.getFriendCircles, passing the boolean read from the
 * "all" argument with every request. The first load in init, pull-to-refresh, load-more and some
 * message codes delivered to messageCallBack all call that request. Each sets mPageIndex and
 * mIsLoadMore for either a fresh first page or an appended one. convertView binds a post: first
 * image with a 1/N counter, avatar, like icon, comment count, and up to three comments in a nested
 * list. Tapping a row opens DynamicDetailActivity; tapping the image opens ZoomImageActivity with
 * all image URLs.
 */
package com.altemex.xiala.gangxiang.ui.fragment;

import android.content.Intent;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.adapter.AppraiseAdapter;
import com.altemex.xiala.gangxiang.base.BaseRecyclerV4ViewFragment;
import com.altemex.xiala.gangxiang.bean.FriendCircle;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.ui.activity.DynamicDetailActivity;
import com.altemex.xiala.gangxiang.util.DisplayMetricsUtil;
import com.altemex.xiala.gangxiang.util.EmptyCheck;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;
import com.altemex.xiala.util.TimeUtil;
import com.altemex.xiala.zoomabledrawee.ZoomImageActivity;

import java.util.List;

public class FriendCircleFragment extends BaseRecyclerV4ViewFragment<FriendCircle.InfoBean> {

    public static final String all = "all";
    private boolean mIsAll;

    @Override
    public void init() {
        super.init();
        // getArguments() must be non-null here; a missing "all" key defaults to false.
        mIsAll = getArguments().getBoolean(all, false);
        mLoadingDiaolg.show();
        ApiService.getFriendCircles(getMemberId(), mPageIndex, mPageSize, mIsAll, mStringCallback, getListDateInterfaceId());
    }

    @Override
    public int attachItemLayoutRes() {
        return R.layout.item_circlr;
    }

    @Override
    public void messageCallBack(Message msg) {
        super.messageCallBack(msg);
        // refresh messages
        switch (msg.what) {
            // Codes 1, 2, 3 and 7 each reload from page 1; any other code is handled only by the
            // base class.
            case 1:
            case 2:
            case 3:
            case 7:
                mIsLoadMore = false;
                mPageIndex = 1;
                ApiService.getFriendCircles(getMemberId(), mPageIndex, mPageSize, mIsAll, mStringCallback, getListDateInterfaceId());
                break;
        }
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mIsLoadMore = false;
                mPageIndex = 1;
                ApiService.getFriendCircles(getMemberId(), mPageIndex, mPageSize, mIsAll, mStringCallback, getListDateInterfaceId());
            }
        };
    }

    @Override
    public OnRequestDataListener getOnRequestDataListener() {
        return new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                mIsLoadMore = true;
                mPageIndex++;
                ApiService.getFriendCircles(getMemberId(), mPageIndex, mPageSize, mIsAll, mStringCallback, getListDateInterfaceId());
            }
        };
    }

    @Override
    public int getListDateInterfaceId() {
        return RequestIds.id_getFriendCircle;
    }

    @Override
    public void onViewItemClick(View v, int pos) {
        FriendCircle.InfoBean item = mDateList.get(pos);
        startActivity(new Intent(mActivity, DynamicDetailActivity.class).putExtra("id", item.getId()));
    }

    @Override
    public void convertView(BaseViewHolder holder, Object item) {
        FriendCircle.InfoBean infoBean = (FriendCircle.InfoBean) item;
        final List<String> imgs = infoBean.getImg();
        if (!EmptyCheck.isEmpty(imgs)) {
            // The first image is sized to the screen width, and the counter always shows 1 of the
            // total, e.g. three images give "1/3", since only the first image appears in the row.
            int width = DisplayMetricsUtil.getWidth(mActivity);
            SimpleDraweeViewUtil.setControllerListener((SimpleDraweeView) holder.getView(R.id.head_img_item), imgs.get(0), width);
            holder.setText(R.id.tv_num, "1" + "/" + imgs.size());
        } else {
            ((SimpleDraweeView) holder.getView(R.id.head_img_item)).setController(null);
            holder.setText(R.id.tv_num, "");
        }

        SimpleDraweeViewUtil.setNetWorkImage(holder.getView(R.id.head_img_tx), infoBean.getUser().getHeadimgurl());

        holder.setOnClickListener(R.id.head_img_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imgs is captured when the row is bound; posts without images ignore the tap.
                if (EmptyCheck.isEmpty(imgs)) {
                    return;
                }
                // Copies the URLs into an array for the "img" extra; "index" 0 opens the gallery
                // on the first image, the one shown in the row.
                String[] s = new String[imgs.size()];
                for (int i = 0; i < imgs.size(); i++) {
                    s[i] = imgs.get(i);
                }
                Intent gallery = new Intent(mActivity, ZoomImageActivity.class);
                gallery.putExtra("img", s);
                gallery.putExtra("index", 0);
                startActivity(gallery);
            }
        });

        // me_is_liked	用户是否点赞过该条内容
        if (infoBean.getMe_is_liked() == 0) {
            // 0 selects pengyouqran04, and any nonzero value selects pengyouqran03.
            holder.setImageResource(R.id.iv_dz, R.drawable.pengyouqran04);
        } else {
            holder.setImageResource(R.id.iv_dz, R.drawable.pengyouqran03);
        }
        // A null comment list counts as zero; the same null check below hides the nested list.
        if (infoBean.getComments_lists() == null) {
            holder.setText(R.id.plsl, "0");
        } else {
            holder.setText(R.id.plsl, "" + infoBean.getComments_lists().size());
        }

        holder.setText(R.id.name, infoBean.getUser().getNickname());
        holder.setText(R.id.content, infoBean.getContent());
        holder.setText(R.id.xhsl, infoBean.getLikes_num());
        // Here create_time goes to TimeUtil.getDate2 unscaled, but it must still parse as a long.
        holder.setText(R.id.time, TimeUtil.getDate2(Long.valueOf(infoBean.getCreate_time())));

        // A new adapter is attached on every bind, so a recycled row never keeps another post's
        // comments.
        AppraiseAdapter appraiseAdapter = new AppraiseAdapter(mActivity);
        RecyclerView recyclerView = holder.getView(R.id.recyclerView_pl);
        RecyclerViewHelper.initRecyclerViewV(mActivity, recyclerView, appraiseAdapter);
        if (infoBean.getComments_lists() == null) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // At most three comments are listed, e.g. five comments give subList(0, 3), while the
            // count set above still shows 5.
            if (infoBean.getComments_lists().size() > 3) {
                appraiseAdapter.updateItems(infoBean.getComments_lists().subList(0, 3));
            } else {
                appraiseAdapter.updateItems(infoBean.getComments_lists());
            }
        }
    }
}
