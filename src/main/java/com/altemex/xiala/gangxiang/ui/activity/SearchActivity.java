/*
 * A search screen with four result tabs, each backed by its own fragment held in a
 * FragmentFrameLayout. init builds the fragments in a fixed order, installs the keyboard search
 * handler and opens the second tab. Each tab click restyles the tab bar, switches the visible
 * fragment and records the tab number in mCurrPageIndex. The keyboard's search action sends the
 * typed text to whichever fragment that number names, so list order, select1 index and page number
 * must stay aligned.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.BaseActivity;
import com.altemex.xiala.gangxiang.base.BaseFragment;
import com.altemex.xiala.gangxiang.ui.fragment.FuFeiKeChenFragment;
import com.altemex.xiala.gangxiang.ui.fragment.MianFeiYinPingFragment;
import com.altemex.xiala.gangxiang.ui.fragment.VedioDianBoFragment;
import com.altemex.xiala.gangxiang.ui.fragment.YouXiuTeacherFragment;
import com.altemex.xiala.gangxiang.util.EmptyCheck;
import com.altemex.xiala.gangxiang.widght.FragmentFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    @Bind(R.id.fragmentFrameLayout_search)
    FragmentFrameLayout mFragmentFrameLayout;
    @Bind(R.id.et_search)
    EditText mSearchText;
    private FuFeiKeChenFragment mFuFeiKeChenFragment;
    private MianFeiYinPingFragment mMianFeiYinPingFragment;
    private VedioDianBoFragment mVedioDianBoFragment;
    private YouXiuTeacherFragment mYouXiuTeacherFragment;
    private List<BaseFragment> mFragmentList = new ArrayList<>();
    /**
     * Tab number from 1 to 4, always one more than the fragment's index in mFragmentList; the
     * search handler reads it to pick the fragment.
     */
    private int mCurrPageIndex = 1;

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_search1;
    }

    @Override
    public boolean isHaveTitleBar() {
        return false;
    }

    @Override
    public void init() {
        mFuFeiKeChenFragment = new FuFeiKeChenFragment();
        mMianFeiYinPingFragment = new MianFeiYinPingFragment();
        mYouXiuTeacherFragment = new YouXiuTeacherFragment();
        mVedioDianBoFragment = new VedioDianBoFragment();

        // Order matters: indices 0 to 3 here are what select1 receives for rl1 to rl4.
        mFragmentList.add(mFuFeiKeChenFragment);
        mFragmentList.add(mMianFeiYinPingFragment);
        mFragmentList.add(mYouXiuTeacherFragment);
        mFragmentList.add(mVedioDianBoFragment);
        mFragmentFrameLayout.init(mFragmentList, getSupportFragmentManager(), R.id.fragmentFrameLayout_search);

        inieSearchEt();
        // Simulates a tap on the second tab so the screen opens on index 1 with mCurrPageIndex set
        // to 2. This relies on the click listener already being attached by view binding.
        f(R.id.rl2).callOnClick();
    }

    @Override
    public void requestCallBack(String response, int tag) {

    }

    @OnClick({R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4, R.id.qx})
    @Override
    public void onClick(View v) {
        // Every tab case follows the same steps: reset all tabs, highlight its own label in
        // #FF659B, show its indicator, switch the fragment, then record the page number. For
        // example, rl3 selects index 2 and sets mCurrPageIndex to 3. The qx view just closes the
        // screen.
        switch (v.getId()) {
            case R.id.rl1:
                initTabBar();
                setTvColor(R.id.tv1, "#FF659B");
                f(R.id.view1).setVisibility(View.VISIBLE);
                mFragmentFrameLayout.select1(0);
                mCurrPageIndex = 1;
                break;
            case R.id.rl2:
                initTabBar();
                setTvColor(R.id.tv2, "#FF659B");
                f(R.id.view2).setVisibility(View.VISIBLE);
                mFragmentFrameLayout.select1(1);
                mCurrPageIndex = 2;
                break;
            case R.id.rl3:
                initTabBar();
                setTvColor(R.id.tv3, "#FF659B");
                f(R.id.view3).setVisibility(View.VISIBLE);
                mFragmentFrameLayout.select1(2);
                mCurrPageIndex = 3;
                break;
            case R.id.rl4:
                initTabBar();
                setTvColor(R.id.tv4, "#FF659B");
                f(R.id.view4).setVisibility(View.VISIBLE);
                mFragmentFrameLayout.select1(3);
                mCurrPageIndex = 4;
                break;
            case R.id.qx:
                finish();
                break;
        }
    }

    /**
     * Puts every label back to #999999 and hides every indicator, so only the tab chosen
     * afterwards stands out.
     */
    private void initTabBar() {
        setTvColor(R.id.tv1, "#999999");
        setTvColor(R.id.tv2, "#999999");
        setTvColor(R.id.tv3, "#999999");
        setTvColor(R.id.tv4, "#999999");

        f(R.id.view1).setVisibility(View.GONE);
        f(R.id.view2).setVisibility(View.GONE);
        f(R.id.view3).setVisibility(View.GONE);
        f(R.id.view4).setVisibility(View.GONE);
    }

    private void inieSearchEt() {
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other editor actions return false and are
                // left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String SearchText = v.getText().toString();
                    // Blank input is normalised to an empty string, so a search is still
                    // dispatched, just with no keyword.
                    if (EmptyCheck.isEmpty(SearchText)) {
                        SearchText = "";
                    }
                    // Tab 2's fragment takes the text through setKeyWord, while the other three
                    // use search.
                    switch (mCurrPageIndex) {
                        case 1:
                            mFuFeiKeChenFragment.search(SearchText);
                            break;
                        case 2:
                            mMianFeiYinPingFragment.setKeyWord(SearchText);
                            break;
                        case 3:
                            mYouXiuTeacherFragment.search(SearchText);
                            break;
                        case 4:
                            mVedioDianBoFragment.search(SearchText);
                            break;
                    }
                    return true;
                }
                return false;
            }
        });
    }
}
