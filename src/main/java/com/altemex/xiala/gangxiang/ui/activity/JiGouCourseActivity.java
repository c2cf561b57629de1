/*
 * Shows one Jg.UrlBean handed in by intent, followed by the paged course list fetched for its id.
 * init reads the entry, fills the header from it, then requests the list under RequestIds.id_jgkc.
 * getDateListStr pulls the url.lists array out of that response. The entry stays in mJg for the
 * life of the screen and is read again for every row.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.BaseRecyclerViewAcrtivity;
import com.altemex.xiala.gangxiang.bean.Jg;
import com.altemex.xiala.gangxiang.bean.JiGouCourse;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JiGouCourseActivity extends BaseRecyclerViewAcrtivity<JiGouCourse.UrlBean.ListsBean> {

    public static final String jigou = "jigou";
    private Jg.UrlBean mJg;

    @Override
    public void init() {
        super.init();
        mLoadingDiaolg.show();
        // The entry must be sent under jigou, as JiGouAllCourseActivity does, since initHeadview
        // and the request below read mJg directly.
        mJg = (Jg.UrlBean) getIntent().getSerializableExtra(jigou);
        initHeadview();
        ApiService.getInsShow_Lists(mJg.getId(), mPageIndex, mPageSize, mStringCallback, RequestIds.id_jgkc);
    }

    @Override
    public String setTitle() {
        return getString(R.string.jgkc);
    }


    private void initHeadview() {
        // The header inflates item_jskc, the row layout of JiGouAllCourseActivity, and sets the
        // same img1, name1, name2 and num views, so it repeats the row that was tapped.
        SimpleDraweeViewUtil.setNetWorkImage(mHeadView.findViewById(R.id.img1), mJg.getImg());
        ((TextView) mHeadView.findViewById(R.id.name1)).setText(mJg.getTitle());
        ((TextView) mHeadView.findViewById(R.id.name2)).setText(mJg.getSub_title());
        ((TextView) mHeadView.findViewById(R.id.num)).setText(mJg.getCount() + getString(R.string.kcsl1));
    }

    @Override
    public int getListDateInterfaceId() {
        return RequestIds.id_jgkc;
    }


    @Override
    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        // No refresh or load-more listener is supplied, so within this class only the page
        // requested in init is fetched.
        return null;
    }

    @Override
    public OnRequestDataListener getOnRequestDataListener() {
        return null;
    }

    @Override
    public void onViewItemClick(View view, int position) {
        super.onViewItemClick(view, position);
        startActivity(new Intent(mActivity, JiGouCourseDetailActivity.class).putExtra("id", mDateList.get(position).getId()));
    }

    @Override
    public String getDateListStr(String result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            // The list sits two levels down, under url and then lists. A url that is not an object
            // leaves jsonObject null, and "" is returned.
            jsonObject = jsonObject.optJSONObject("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject == null ? "" : jsonObject.optString("lists");
    }

    @Override
    public int attachHeadViewLayoutRes() {
        return R.layout.item_jskc;
    }

    @Override
    public int attachItemLayoutRes() {
        return R.layout.item_tjkc;
    }

    @Override
    public void convertView(BaseViewHolder vh, JiGouCourse.UrlBean.ListsBean item) {
        SimpleDraweeViewUtil.setNetWorkImage(vh.getView(R.id.img), item.getImg());
        vh.setText(R.id.title, item.getTitle());
        // Every row shows the entry's own title from mJg rather than a value from the course item.
        vh.setText(R.id.jg, mJg.getTitle());
    }

}
