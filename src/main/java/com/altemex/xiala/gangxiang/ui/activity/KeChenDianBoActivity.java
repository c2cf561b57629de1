/*
 * Shows the paid-course screen: a paged list of course categories under a header that holds a
 * banner gallery, a recommended-course list and a video section. init sends four requests, and all
 * of them are answered through requestCallBack. Each header answer is parsed into its field and
 * then builds its own header section. Answers for the category list carry the id_ffdb id and are
 * left to the base class. Refresh and load-more reuse that one list request after moving
 * mPageIndex and mIsLoadMore, and taps open detail, category, video or web screens with ids passed
 * as extras.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.adapter.CoursesOnDemandAdapter;
import com.altemex.xiala.gangxiang.adapter.KeChenTypeAdapter;
import com.altemex.xiala.gangxiang.adapter.SpzqAdapter;
import com.altemex.xiala.gangxiang.base.BaseRecyclerViewAcrtivity;
import com.altemex.xiala.gangxiang.bean.Banner;
import com.altemex.xiala.gangxiang.bean.KeChen;
import com.altemex.xiala.gangxiang.bean.KeChenType;
import com.altemex.xiala.gangxiang.bean.Spzq;
import com.altemex.xiala.gangxiang.config.Configs;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.util.EmptyCheck;
import com.altemex.xiala.gangxiang.util.GsonUtils;
import com.altemex.xiala.gangxiang.widght.AutoGallery;
import com.altemex.xiala.gangxiang.widght.AutoGalleryConfig;
import com.altemex.xiala.gangxiang.widght.PageGuide;

import java.util.ArrayList;
import java.util.List;

public class KeChenDianBoActivity extends BaseRecyclerViewAcrtivity<KeChenType.InfoBean> {

    @Override
    public void init() {
        super.init();

        // The one dialog covers all four requests. Each header section is built on its own when
        // its answer arrives, so the sections do not depend on the order of the answers.
        mLoadingDiaolg.show();
        ApiService.getBanner(mStringCallback, RequestIds.id_getBanner);
        ApiService.getPayVideoList("", "", 1, 1, 2, mStringCallback, RequestIds.id_getPayVedio);
        // This category-list request uses the same id that getListDateInterfaceId returns and that
        // refresh and load-more reuse; it asks for whatever page mPageIndex holds at this point.
        ApiService.getPayVideoTypeList(0, mPageIndex, mPageSize, mStringCallback, RequestIds.id_ffdb);
        ApiService.getFrontVideo(2, mStringCallback, RequestIds.id_getFrontVideo);
    }

    @Override
    public String setTitle() {
        return getString(R.string.kcdb);
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return new KeChenTypeAdapter(mActivity);
    }

    /**
     * Left empty: getAdapter supplies a KeChenTypeAdapter of its own, and attachItemLayoutRes
     * returns 0.
     */
    @Override
    public void convertView(BaseViewHolder helper, KeChenType.InfoBean item) {
    }

    private RecyclerView mRmtjRecyclerView;
    private CoursesOnDemandAdapter mCoursesOnDemandAdapter;

    /**
     * Builds the recommended-course section from mKeChen; requestCallBack calls it after each
     * id_getPayVedio answer is parsed.
     */
    private void initRmtjRecyclerView() {
        mRmtjRecyclerView = (RecyclerView) mHeadView.findViewById(R.id.recyclerView_rmtj);
        mCoursesOnDemandAdapter = new CoursesOnDemandAdapter(mActivity);
        RecyclerViewHelper.initRecyclerViewV(mActivity, mRmtjRecyclerView, mCoursesOnDemandAdapter);

        // With no parsed result or an empty list, the whole ll_rmtj block is hidden, not only the
        // list.
        if (mKeChen != null && mKeChen.getInfo() != null && mKeChen.getInfo().size() > 0) {
            mCoursesOnDemandAdapter.updateItems(mKeChen.getInfo());
        } else {
            mHeadView.findViewById(R.id.ll_rmtj).setVisibility(View.GONE);
        }

        mCoursesOnDemandAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int posotion) {
                // The position indexes the same mKeChen list that was handed to the adapter, so
                // the row maps back to its course; isFree is passed as false.
                KeChen.InfoBean item = mKeChen.getInfo().get(posotion);
                startActivity(new Intent(mActivity, KeChenDetailActivity.class).putExtra("id", item.getId()).putExtra("isFree", false));
            }
        });
    }

    private RecyclerView mSpzqRecyclerView;
    private SpzqAdapter mSpzqAdapter;

    /**
     * Builds the video section from mSpzq after an id_getFrontVideo answer. If there is no result,
     * only the RecyclerView is hidden, and the rl_ckgdsp link to SpzqActivity stays visible and
     * clickable.
     */
    private void initSqzqRecyclerView() {
        mSpzqRecyclerView = (RecyclerView) mHeadView.findViewById(R.id.recyclerView_spzq);
        mSpzqAdapter = new SpzqAdapter(mActivity);
        RecyclerViewHelper.initRecyclerViewV(mActivity, mSpzqRecyclerView, mSpzqAdapter);
        if (mSpzq != null && mSpzq.getInfo() != null) {
            mSpzqAdapter.updateItems(mSpzq.getInfo());
        } else {
            mSpzqRecyclerView.setVisibility(View.GONE);
        }
        mSpzqAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int posotion) {
                startActivity(new Intent(mActivity, VideoDetailActivity.class).putExtra("id", mSpzq.getInfo().get(posotion).getId()));
            }
        });

        mHeadView.findViewById(R.id.rl_ckgdsp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent(SpzqActivity.class);
            }
        });
    }

    private AutoGallery mAutoGallery;
    private PageGuide mPageGuide;

    private void initAutoGallery() {
        // The gallery is configured only when at least one banner exists; otherwise mAutoGallery
        // and mPageGuide stay unset.
        if (mBanner != null && mBanner.getInfo() != null && mBanner.getInfo().size() > 0) {
            List<String> imgs = new ArrayList<>();
            final List<Banner.InfoBean> infos = mBanner.getInfo();
            // imgs is filled in the same order as infos, so gallery position i points back to
            // infos.get(i) in the click handler; the println logs the full image address.
            for (int i = 0; i < infos.size(); i++) {
                imgs.add(infos.get(i).getImg());
                System.out.println("====>" + Configs.IMG + infos.get(i).getImg());
            }

            mAutoGallery = (AutoGallery) mHeadView.findViewById(R.id.autoGallery);
            mPageGuide = (PageGuide) mHeadView.findViewById(R.id.pageGuide);
            // start() is called last, after the views, the image list, indicator size 5 and the
            // click handler are set.
            new AutoGalleryConfig.Builder().setAutoGallery(mAutoGallery).setContext(mActivity)
                    .setPageGuide(mPageGuide).setDateList(imgs).setIndicationW_H_size(5)
                    .setOnItemClickListen(new AutoGalleryConfig.OnItemClickListen() {
                        @Override
                        public void onItemClick(int position) {
                            Banner.InfoBean info = infos.get(position);
                            // Tapping a banner without a URL does nothing.
                            if (!EmptyCheck.isEmpty(info.getUrl())) {
                                startActivity(new Intent(mActivity, WebviewActivity.class).putExtra("url", info.getUrl()));
                            }
                        }
                    }).start();
        }
    }

    @Override
    public int getListDateInterfaceId() {
        return RequestIds.id_ffdb;
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes back to page 1 and clears mIsLoadMore, which marks the
                // answer as a fresh first page.
                mPageIndex = 1;
                mIsLoadMore = false;
                ApiService.getPayVideoTypeList(0, mPageIndex, mPageSize, mStringCallback, RequestIds.id_ffdb);
            }
        };
    }

    @Override
    public OnRequestDataListener getOnRequestDataListener() {
        return new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                // Example: with page 2 showing, mPageIndex becomes 3 and mIsLoadMore becomes true
                // before page 3 is requested.
                mPageIndex++;  //当前页数
                mIsLoadMore = true;
                ApiService.getPayVideoTypeList(0, mPageIndex, mPageSize, mStringCallback, RequestIds.id_ffdb);
            }
        };
    }

    @Override
    public int attachItemLayoutRes() {
        return 0;
    }

    @Override
    public int attachHeadViewLayoutRes() {
        return R.layout.headview_kcdb;
    }

    @Override
    public void onViewItemClick(View v, int position) {
        // The position indexes mDateList, the base class's category list; the row's title and id
        // are passed to FenLeiKeChenActivity.
        KeChenType.InfoBean item = mDateList.get(position);
        startActivity(new Intent(mActivity, FenLeiKeChenActivity.class).putExtra("title", item.getTitle()).putExtra("id", item.getId()));
    }

    //Start: 以下是请求数据相关代码
    private Banner mBanner;
    private KeChen mKeChen;
    private Spzq mSpzq;

    @Override
    public void requestCallBack(String info, int interfaceId) {
        // super runs first for every id. id_ffdb has no case in this switch, so list answers are
        // handled only by that call.
        super.requestCallBack(info, interfaceId);
        switch (interfaceId) {
            case RequestIds.id_getPayVedio:
                mKeChen = GsonUtils.fromJson(info, KeChen.class);
                initRmtjRecyclerView();
                break;
            case RequestIds.id_getFrontVideo:
                mSpzq = GsonUtils.fromJson(info, Spzq.class);
                initSqzqRecyclerView();
                break;
            case RequestIds.id_getBanner:
                mBanner = GsonUtils.fromJson(info, Banner.class);
                initAutoGallery();
                break;
        }
    }
}
