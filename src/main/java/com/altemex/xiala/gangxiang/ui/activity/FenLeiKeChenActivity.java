/*
 * Shows a category course screen whose results come from a FenLeiKeChenFragment hosted in the
 * FragmentFrameLayout. init reads the title and id from the Intent, hands the id to that fragment,
 * shows the loading dialog and requests the classification data. requestCallBack fills four lists:
 * a fixed sort list and one list of child titles for each of the first three info groups. Tapping
 * rl1–rl4 opens the rl_fl panel showing one list and records which list is active. A tap on an
 * item then turns its index into an id that is passed to the fragment through setClassfiy.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.dl7.recycler.helper.RecyclerViewHelper;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.adapter.SelectTypeAdapter;
import com.altemex.xiala.gangxiang.base.BaseActivity;
import com.altemex.xiala.gangxiang.base.BaseFragment;
import com.altemex.xiala.gangxiang.bean.Classfiy;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.ui.fragment.FenLeiKeChenFragment;
import com.altemex.xiala.gangxiang.util.GsonUtils;
import com.altemex.xiala.gangxiang.widght.FragmentFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FenLeiKeChenActivity extends BaseActivity {

    @Bind(R.id.recyclerView1)
    RecyclerView mZHPXRecyclerView;
    @Bind(R.id.recyclerView2)
    RecyclerView mSHRQRecyclerView;
    @Bind(R.id.recyclerView3)
    RecyclerView mLNFWRecyclerView;
    @Bind(R.id.recyclerView4)
    RecyclerView mYQJDRecyclerView;
    @Bind(R.id.fragmentFrameLayout)
    FragmentFrameLayout mFragmentFrameLayout;
    private List<BaseFragment> mFragmentList = new ArrayList<>();
    private Classfiy mClassfiy;
    /**
     * Intent extra keys that init reads; callers use these to pass the screen title and the
     * category id.
     */
    public static final String title = "title";
    public static final String id = "id";
    private String mId;
    private FenLeiKeChenFragment mFenLeiKeChenFragment;

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_fenleikechen;
    }

    @Override
    public void init() {
        setTitleBar(getIntent().getStringExtra(title));
        mId = getIntent().getStringExtra(id);
        mFenLeiKeChenFragment = new FenLeiKeChenFragment();
        Bundle bundle = new Bundle();
        // The literal "id" is the same string as the id constant, so the fragment receives the id
        // under that key.
        bundle.putString("id",mId);
        mFenLeiKeChenFragment.setArguments(bundle);
        mFragmentList.add(mFenLeiKeChenFragment);
        mFragmentFrameLayout.init(mFenLeiKeChenFragment, getSupportFragmentManager(), R.id.fragmentFrameLayout);
        mLoadingDiaolg.show();
        ApiService.getClassify(mStringCallback, RequestIds.id_getClassify);
    }

    /**
     * Holds which list, 1 to 4, was opened last. The shared item listener reads it to know which
     * data set the tapped index belongs to. onClick is the only place that changes it, and cancel
     * leaves it as it was.
     */
    private int mCurrentRecyclerViewIndex = 1;

    @OnClick({R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4, R.id.cancel})
    @Override
    public void onClick(View view) {
        // Each rl case makes the rl_fl panel visible, shows exactly one of the four RecyclerViews
        // and hides the other three.
        switch (view.getId()) {
            case R.id.cancel:
                f(R.id.rl_fl).setVisibility(View.GONE);
                break;
            case R.id.rl1:
                f(R.id.rl_fl).setVisibility(View.VISIBLE);
                f(R.id.recyclerView1).setVisibility(View.VISIBLE);
                f(R.id.recyclerView2).setVisibility(View.GONE);
                f(R.id.recyclerView3).setVisibility(View.GONE);
                f(R.id.recyclerView4).setVisibility(View.GONE);
                mCurrentRecyclerViewIndex = 1;
                break;
            case R.id.rl2:
                f(R.id.rl_fl).setVisibility(View.VISIBLE);
                f(R.id.recyclerView1).setVisibility(View.GONE);
                f(R.id.recyclerView2).setVisibility(View.VISIBLE);
                f(R.id.recyclerView3).setVisibility(View.GONE);
                f(R.id.recyclerView4).setVisibility(View.GONE);
                mCurrentRecyclerViewIndex = 2;
                break;
            case R.id.rl3:
                f(R.id.rl_fl).setVisibility(View.VISIBLE);
                f(R.id.recyclerView1).setVisibility(View.GONE);
                f(R.id.recyclerView2).setVisibility(View.GONE);
                f(R.id.recyclerView3).setVisibility(View.VISIBLE);
                f(R.id.recyclerView4).setVisibility(View.GONE);
                mCurrentRecyclerViewIndex = 3;
                break;
            case R.id.rl4:
                f(R.id.rl_fl).setVisibility(View.VISIBLE);
                f(R.id.recyclerView1).setVisibility(View.GONE);
                f(R.id.recyclerView2).setVisibility(View.GONE);
                f(R.id.recyclerView3).setVisibility(View.GONE);
                f(R.id.recyclerView4).setVisibility(View.VISIBLE);
                mCurrentRecyclerViewIndex = 4;
                break;
        }
    }

    @Override
    public void requestCallBack(String result, int id) {
        if (id == RequestIds.id_getClassify) {
            mClassfiy = GsonUtils.fromJson(result, Classfiy.class);
            // info must hold at least three groups, because get(0), get(1) and get(2) below fail
            // with an index error otherwise.
            List<Classfiy.InfoBean> info = mClassfiy.getInfo();
            //第一个是排序
            List<String> strings = new ArrayList<>();
            strings.add("综合排序");
            strings.add("价格最低");
            strings.add("最多点播");
            initTopRecyclerView(mZHPXRecyclerView, strings, 1);
            List<String> strings2 = new ArrayList<>();
            // Group 0 fills the second list, group 1 the third and group 2 the fourth. The item
            // listener relies on this order when it reads info.get(mCurrentRecyclerViewIndex - 2).
            List<Classfiy.InfoBean.ChildBean> child = info.get(0).get_child();
            for (int i = 0; i < child.size(); i++) {
                strings2.add(child.get(i).getTitle());
            }
            initTopRecyclerView(mSHRQRecyclerView, strings2, 2);
            List<String> strings3 = new ArrayList<>();
            List<Classfiy.InfoBean.ChildBean> child2 = info.get(1).get_child();
            for (int i = 0; i < child2.size(); i++) {
                strings3.add(child2.get(i).getTitle());
            }
            initTopRecyclerView(mLNFWRecyclerView, strings3, 3);
            List<String> strings4 = new ArrayList<>();
            List<Classfiy.InfoBean.ChildBean> child4 = info.get(2).get_child();
            for (int i = 0; i < child4.size(); i++) {
                strings4.add(child4.get(i).getTitle());
            }
            initTopRecyclerView(mYQJDRecyclerView, strings4, 3);
        }
    }

    /**
     * Last selected filter value, either a sort key or a child id, sent to the fragment on every
     * item tap.
     */
    private String mClassfiyId;

    /**
     * Gives each list its own SelectTypeAdapter and listener. The listener does not look at which
     * RecyclerView fired; it relies on mCurrentRecyclerViewIndex, which matches the list the user
     * opened.
     */
    private void initTopRecyclerView(RecyclerView recyclerView, List<String> dateList, int rrecyclerViewId) {
        SelectTypeAdapter adapter = new SelectTypeAdapter(mActivity);
        RecyclerViewHelper.initRecyclerViewV(mActivity, recyclerView, adapter);
        adapter.updateItems(dateList);
        adapter.setOnClickListen(new SelectTypeAdapter.OnClickListen() {
            @Override
            public void OnClick(int index) {
                // In the sort list, indexes 0, 1 and 2 map to "auto", "money" and "play". Any
                // other index leaves mClassfiyId unchanged.
                if (mCurrentRecyclerViewIndex == 1) {
                    switch (index) {
                        case 0:
                            mClassfiyId = "auto";
                            break;
                        case 1:
                            mClassfiyId = "money";
                            break;
                        case 2:
                            mClassfiyId = "play";
                            break;
                    }
                } else {
                    // Example: with list 3 open and index 2 tapped, this reads info.get(1), which
                    // is the group that filled mLNFWRecyclerView, and takes the id of its third
                    // child.
                    Classfiy.InfoBean infoBean = mClassfiy.getInfo().get(mCurrentRecyclerViewIndex - 2);
                    Classfiy.InfoBean.ChildBean childBean = infoBean.get_child().get(index);
                    mClassfiyId = childBean.getId();
                }
                System.out.println("====>mClassfiyId:" + mClassfiyId);
                mFenLeiKeChenFragment.setClassfiy(mClassfiyId);
            }
        });
    }
}
