/*
 * Shows one category: a header with title, image and introduction, a list of subcategories, and a
 * content area that switches between two list fragments. init sends two requests on the shared
 * mStringCallback. Their responses return through requestCallBack, told apart by request id, and
 * may arrive in either order. Both TypeProblemListFragment instances live in frameLayout_type
 * under the tags "rmtj" and "yp". Each is created on first use and is only hidden or shown
 * afterwards, with one transaction per switch. Tapping a subcategory opens
 * AllDiffTimeProblemActivity at that position.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.adapter.SecondaryTypeAdapter;
import com.altemex.xiala.gangxiang.base.BaseActivity;
import com.altemex.xiala.gangxiang.bean.SecondaryType;
import com.altemex.xiala.gangxiang.bean.TypeDetail;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.ui.fragment.TypeProblemListFragment;
import com.altemex.xiala.gangxiang.util.GsonUtils;

public class TypeDeatilActivity extends BaseActivity {


    private TypeDetail mTypeDetail;
    public static final String id = "id";
    private String mId;

    @Bind(R.id.recyclerView_sq)
    RecyclerView mRecyclerView;
    private SecondaryTypeAdapter mAdapter;
    private SecondaryType mSecondaryType;
    private FragmentManager mFragmentManager;
    private TypeProblemListFragment mRmtjFragment;//热门推荐fragment
    private TypeProblemListFragment mYinPingFragment;//音视频fragment
    /**
     * This is set at the start of each switch and read by dismissFragment, so dismissFragment
     * works only after beginTransaction has run.
     */
    private FragmentTransaction mFragmentTransaction;

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_type_detail;
    }

    @Override
    public void init() {
        mLoadingDiaolg.show();
        mId = getIntent().getStringExtra("id");
        ApiService.getTypeDetail(mId, mStringCallback, RequestIds.id_type_detail);
        ApiService.getSecondaryType(mId, mStringCallback, RequestIds.id_getSecondaryType);
        mFragmentManager = getSupportFragmentManager();
        // Looking the fragments up by tag first reuses any the manager still holds, for example
        // after recreation. In that case the add step is skipped and no second copy is stacked in
        // frameLayout_type.
        mRmtjFragment = (TypeProblemListFragment) mFragmentManager.findFragmentByTag("rmtj");
        mYinPingFragment = (TypeProblemListFragment) mFragmentManager.findFragmentByTag("yp");
        // The first fragment is shown by default, without touching the view1 and view2 markers.
        initRmtjFragment();
    }

    @OnClick({R.id.rl1, R.id.rl2})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl1:
                // view1 and view2 mark the selected tab; after each click exactly one of them is
                // visible.
                f(R.id.view1).setVisibility(View.VISIBLE);
                f(R.id.view2).setVisibility(View.GONE);
                initRmtjFragment();
                break;
            case R.id.rl2:
                f(R.id.view1).setVisibility(View.GONE);
                f(R.id.view2).setVisibility(View.VISIBLE);
                initYpFragment();
                break;
        }
    }

    @Override
    public void requestCallBack(String result, int id) {
        switch (id) {
            case RequestIds.id_type_detail:
                // mTypeDetail stays null until this response arrives, which is why the subcategory
                // click checks it, since that response may come first.
                mTypeDetail = GsonUtils.fromJson(result, TypeDetail.class);
                setTitleBar(mTypeDetail.getInfo().getTitle());
                setNestWorkImage1(R.id.img, mTypeDetail.getInfo().getImage());
                setTvText(R.id.content, mTypeDetail.getInfo().getIntroduce());
                break;
            case RequestIds.id_getSecondaryType:
                mSecondaryType = GsonUtils.fromJson(result, SecondaryType.class);
                // This runs on each subcategory response and builds a fresh adapter every time.
                initRecyclerView();
                break;
        }
    }

    private void initRecyclerView() {
        mAdapter = new SecondaryTypeAdapter(mActivity);
        RecyclerViewHelper.initRecyclerViewG(mActivity, mRecyclerView, mAdapter, 3);
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Any checkIsThree value other than the string "0", including null, means a third
                // level exists. For example, tapping position 2 whose value is "0" sends
                // currentPage 2 and mHaveThreeType false.
                boolean haveThreeType = true;
                if ("0".equals(mSecondaryType.getInfo().get(position).getCheckIsThree()))
                    haveThreeType = false;
                startActivity(new Intent(mActivity, AllDiffTimeProblemActivity.class)
                        .putExtra("id", mId).putExtra("currentPage", position)
                        .putExtra("mHaveThreeType", haveThreeType).putExtra("title", mTypeDetail == null ? null : mTypeDetail.getInfo().getTitle()));
            }
        });
        // A null info list adds nothing, so there are no rows that could be tapped.
        if(mSecondaryType.getInfo()!=null)
        mAdapter.updateItems(mSecondaryType.getInfo());
    }

    /**
     * 更改fragment
     */
    private void initRmtjFragment() {
        mFragmentTransaction = mFragmentManager.beginTransaction();

        // Both fragments are hidden before one is added or shown, so only the requested one stays
        // visible. On the very first call neither exists yet, and nothing is hidden.
        dismissFragment();
        if (mRmtjFragment == null) {
            mRmtjFragment = new TypeProblemListFragment();
            Bundle bundle = new Bundle();
            // The rmtj fragment gets isAll false and the yp fragment gets true; both receive the
            // same category id.
            bundle.putBoolean("isAll", false);
            bundle.putString("id", mId);
            mRmtjFragment.setArguments(bundle);
            mFragmentTransaction.add(R.id.frameLayout_type, mRmtjFragment, "rmtj");
            mFragmentTransaction.show(mRmtjFragment);
        } else {
            mFragmentTransaction.show(mRmtjFragment);
        }
        // commitAllowingStateLoss lets the switch commit even after the activity state has been
        // saved. The cost is that this change is lost if that saved state is later restored.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 更改fragment
     */
    private void initYpFragment() {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        dismissFragment();
        if (mYinPingFragment == null) {
            mYinPingFragment = new TypeProblemListFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isAll", true);
            bundle.putString("id", mId);
            mYinPingFragment.setArguments(bundle);
            mFragmentTransaction.add(R.id.frameLayout_type, mYinPingFragment, "yp");
            mFragmentTransaction.show(mYinPingFragment);
        } else {
            mFragmentTransaction.show(mYinPingFragment);
        }
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     */
    private void dismissFragment() {

        if (mRmtjFragment != null) {
            mFragmentTransaction.hide(mRmtjFragment);
        }

        if (mYinPingFragment != null) {
            mFragmentTransaction.hide(mYinPingFragment);
        }

    }

}
