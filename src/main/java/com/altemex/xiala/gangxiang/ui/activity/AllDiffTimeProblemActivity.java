/*
 * init shows the loading dialog and asks for the category's sub-categories. requestCallBack then
 * walks the reply's info array once, building a page fragment and a tab view for each entry, so
 * tab i and page i always match. The pages go into a FragmentPagerAdapter over that fixed list. A
 * page-change listener recolors the tabs on swipes, and the pager finally jumps to the requested
 * page.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.BaseActivity;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * All sub-categories of one category (extra "id"; "title" is the category's) as tabs over a pager
 * of ThridTypeFragment pages, opened on the tab the user tapped ("currentPage"). Request 13
 * (getSecondaryType) gives the tabs; each page gets its sub-category's id and title, and its own
 * checkIsThree as mHaveThreeType the same way TypeDeatilActivity worked out the extra.
 */
public class AllDiffTimeProblemActivity extends BaseActivity {

    private ViewPager mViewPager;
    private LinearLayout mTabs;

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_all_diff_time_problem;
    }

    @Override
    public String setTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    public void init() {
        mViewPager = (ViewPager) f(R.id.viewPager);
        mTabs = (LinearLayout) f(R.id.ll_tabs);
        mLoadingDiaolg.show();
        ApiService.getSecondaryType(getIntent().getStringExtra("id"), mStringCallback, RequestIds.id_getSecondaryType);
    }

    @Override
    public void requestCallBack(String result, int id) {
        if (id != RequestIds.id_getSecondaryType) {
            return;
        }
        // A reply without an info array gives no tabs and an empty pager, because the null check
        // sits in the loop condition.
        JSONArray info = JsonUtil.newJson(result).optJSONArray("info");
        final List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; info != null && i < info.length(); i++) {
            JSONObject type = info.optJSONObject(i);
            ThridTypeFragment fragment = new ThridTypeFragment();
            Bundle bundle = new Bundle();
            bundle.putString(ThridTypeFragment.id, type.optString("id"));
            // A missing checkIsThree reads as "", which is not "0", so such an entry counts as
            // having a third level.
            bundle.putString("title", type.optString("title"));
            // Only "0" means the sub-category has no third level.
            bundle.putBoolean("mHaveThreeType", !"0".equals(type.optString("checkIsThree")));
            fragment.setArguments(bundle);
            fragments.add(fragment);

            // Inflated with mTabs as parent but not attached, so the tab gets mTabs's layout
            // params; it is then added explicitly, in list order.
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_diff_time_tab, mTabs, false);
            tab.setText(type.optString("title"));
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabs.addView(tab);
        }
        // The adapter hands out the fragments built above and creates none itself, so the list
        // must hold one page per tab.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Defaults to the first page. selectTab is called directly because the pager may not
        // report a selection of the page it already shows, such as page 0 on a fresh adapter.
        int current = getIntent().getIntExtra("currentPage", 0);
        mViewPager.setCurrentItem(current);
        selectTab(current);
    }

    /**
     * Gives the tab at position the accent color and every other tab grey; a position past the
     * last tab leaves all of them grey.
     */
    private void selectTab(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(getResources().getColor(
                    i == position ? R.color.gx_accent : R.color.gx_text_grey));
        }
    }
}
