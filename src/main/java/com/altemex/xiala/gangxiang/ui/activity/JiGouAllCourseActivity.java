/*
 * Shows a paged list of Jg.UrlBean entries under a header that holds a banner gallery, a Tjkc
 * list, a horizontal Jg strip and a region picker. init fires four requests tagged 43, 44, 45 and
 * 19 through the shared mStringCallback. requestCallBack routes tags 43, 44 and 19 to the header
 * builders. Tag 45 is the list request named by getListDateInterfaceId and unpacked by
 * getDateListStr. The picker, refresh and load-more all reissue request 45 using the shared
 * mPageIndex, mIsLoadMore and mAddress1, so a chosen address stays as the filter on later pages.
 * The picker data is read from a bundled province.json before any request is sent.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.model.GetJsonDataUtil;
import com.bigkoo.pickerview.model.JsonBean;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.adapter.HzjgAdapter;
import com.altemex.xiala.gangxiang.adapter.TjkcAdapter;
import com.altemex.xiala.gangxiang.base.BaseRecyclerViewAcrtivity;
import com.altemex.xiala.gangxiang.bean.Banner;
import com.altemex.xiala.gangxiang.bean.Jg;
import com.altemex.xiala.gangxiang.bean.Tjkc;
import com.altemex.xiala.gangxiang.config.Configs;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.util.EmptyCheck;
import com.altemex.xiala.gangxiang.util.GsonUtils;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;
import com.altemex.xiala.gangxiang.widght.AutoGallery;
import com.altemex.xiala.gangxiang.widght.AutoGalleryConfig;
import com.altemex.xiala.gangxiang.widght.PageGuide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiGouAllCourseActivity extends BaseRecyclerViewAcrtivity<Jg.UrlBean> {
    private Banner mBanner;
    private AutoGallery mAutoGallery;
    private PageGuide mPageGuide;
    private OptionsPickerView pvOptions;
    /**
     * The three picker levels are parallel: options2Items.get(i) holds the city names of province
     * options1Items.get(i), and options3Items.get(i).get(c) holds the areas of city c of that
     * province.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Address passed with every list request; it is empty until the picker is used, and then holds
     * the concatenated province, city and area names.
     */
    private String mAddress1 = "";

    @Override
    public void init() {
        super.init();
        mLoadingDiaolg.show();
        initJsonData();
        initHeadView();
        // Each request carries its own tag so requestCallBack can tell the responses apart; they
        // may arrive in any order, and each header section is built on its own when its response
        // comes.
        ApiService.getInsShow_TuiJian(mStringCallback, 43);
        ApiService.getInsListsTuijian(10, mStringCallback, 44);
        // The first page is asked for with mAddress1 still empty.
        ApiService.getInsLists(mPageIndex, mPageSize, mAddress1, mStringCallback, 45);
        ApiService.getBanner1(mStringCallback, 19);
    }

    @Override
    public String setTitle() {
        return getString(R.string.jgkc);
    }

    /**
     * 推荐课程
     */
    private void initTjkc(final Tjkc tjkc) {
        // This runs on every tag-43 response, and each time a fresh adapter replaces any earlier
        // one on the header's vertical list.
        RecyclerView recyclerView_tjkc = mHeadView.findViewById(R.id.recyclerView_tjkc);
        TjkcAdapter tjkcAdapter = new TjkcAdapter(mActivity);
        RecyclerViewHelper.initRecyclerViewV(mActivity, recyclerView_tjkc, tjkcAdapter);
        tjkcAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click reads tjkc's list at click time, so the position indexes the same list
                // that was handed to updateItems below.
                startActivity(new Intent(mActivity, JiGouCourseDetailActivity.class).putExtra("id", tjkc.getUrl().get(position).getId()));
            }
        });
        // The adapter is filled only when the response parsed to a non-empty list; otherwise the
        // list stays empty.
        if (tjkc != null && tjkc.getUrl() != null && tjkc.getUrl().size() > 0) {
            tjkcAdapter.updateItems(tjkc.getUrl());
        }
    }

    /**
     * 合作机构
     */
    private void initHzjg(final Jg jg) {
        RecyclerView recyclerView_hzjg = mHeadView.findViewById(R.id.recyclerView_hzjg);
        HzjgAdapter hzjgAdapter = new HzjgAdapter(mActivity);
        RecyclerViewHelper.initRecyclerViewH(mActivity, recyclerView_hzjg, hzjgAdapter);
        hzjgAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The whole Jg.UrlBean goes into the intent under JiGouCourseActivity.jigou, where
                // that screen reads it back with getSerializableExtra.
                startActivity(new Intent(mActivity, JiGouCourseActivity.class).putExtra(JiGouCourseActivity.jigou, jg.getUrl().get(position)));
            }
        });
        if (jg != null && jg.getUrl() != null && jg.getUrl().size() > 0) {
            hzjgAdapter.updateItems(jg.getUrl());
        }
        // The ckqb control is bound only here, so it does nothing until a tag-44 response has
        // arrived.
        mHeadView.findViewById(R.id.ckqb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent(AllJiGouActivity.class);
            }
        });
    }

    /**
     * autoGallery
     */
    private void initAutoGallery() {
        // Nothing is built when the banner failed to parse or carries no items, and the gallery
        // then stays unset.
        if (mBanner == null || mBanner.getInfo() == null || mBanner.getInfo().size() <= 0)
            return;
        List<String> list = new ArrayList<>();
        final List<Banner.InfoBean> infoBeans = mBanner.getInfo();
        // Image paths are collected in banner order, so a gallery position maps straight back to
        // the infoBeans entry at the same index.
        for (int i = 0; i < infoBeans.size(); i++) {
            list.add(infoBeans.get(i).getImg());
            System.out.println("====>" + Configs.IMG + infoBeans.get(i).getImg());
        }
        mAutoGallery = mHeadView.findViewById(R.id.autoGallery);
        mPageGuide = mHeadView.findViewById(R.id.pageGuide);
        new AutoGalleryConfig.Builder()
                .setAutoGallery(mAutoGallery)
                .setContext(mActivity)
                .setPageGuide(mPageGuide)
                .setDateList(list)
                .setIndicationW_H_size(5)
                .setOnItemClickListen(new AutoGalleryConfig.OnItemClickListen() {
                    @Override
                    public void onItemClick(int position) {
                        Banner.InfoBean infoBean = infoBeans.get(position);
                        // Items with an empty url open nothing when tapped.
                        if (!EmptyCheck.isEmpty(infoBean.getUrl()))
                            startActivity(new Intent(mActivity, WebviewActivity.class).putExtra("url", infoBean.getUrl()));
                    }
                }).start();
    }

    private void initHeadView() {
        // The region control opens the three-level picker, which is created on first use.
        mHeadView.findViewById(R.id.rl_xz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPickerView();
            }
        });
        mHeadView.findViewById(R.id.ss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent(SearchActivity.class);
            }
        });
    }

    private void initJsonData() {//解析数据
        // If reading or parsing province.json fails, parseData yields an empty list and the picker
        // gets no options.
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//读取json文件数据
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体
        // 添加省份数据
        options1Items = jsonBean;

        // For example, a province with two cities, the first with areas [A, B] and the second with
        // none, adds [c1, c2] to options2Items and [[A, B], [""]] to options3Items. Every city
        // therefore has at least one area entry, so index 0 on the third level is always valid.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {
                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);
                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
        }
    }

    private void showPickerView() {

        // The picker is built and given its data once, then reused on every later tap.
        if (pvOptions == null) {
            pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String address = options1Items.get(options1).getName() +
                            options2Items.get(options1).get(options2) +
                            options3Items.get(options1).get(options2).get(options3);
                    // Only the area name goes into the qu label, while the full concatenation
                    // becomes the filter. For example, province P, city C and area D give the
                    // address "PCD" and the label "D". For a city stored with the single "" area,
                    // the label becomes empty and the address is just "PC".
                    String districe = options3Items.get(options1).get(options2).get(options3);
                    ((TextView) findViewById(R.id.qu)).setText(districe);
                    ((TextView) findViewById(R.id.qu)).setTextColor(Color.parseColor("#313133"));
                    mAddress1 = address;
                    // As on pull-to-refresh, the page resets to 1 and mIsLoadMore is cleared
                    // before the request, so results for the new address start from the first
                    // page.
                    mPageIndex = 1;
                    mIsLoadMore = false;
                    ApiService.getInsLists(mPageIndex, mPageSize, mAddress1, mStringCallback, 45);
                }
            })
                    .setTitleText("城市选择")
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                    .setContentTextSize(20)
                    .setOutSideCancelable(false)
                    .build();
            // setPicker receives the lists built in initJsonData; they are not rebuilt later, so
            // every selection indexes this same data.
            pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        }
        pvOptions.show();
    }

    /**
     * Parses result as a JSON array and maps each element to JsonBean with Gson. Any exception,
     * including a string that is not an array or a null element, is caught and printed. The
     * entries parsed up to that point are returned, so the result is never null but may be short
     * or empty.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    @Override
    public int getListDateInterfaceId() {
        // The value 45 matches the tag used by every getInsLists call in this class.
        return 45;
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 with the current mAddress1 kept.
                mPageIndex = 1;
                mIsLoadMore = false;
                ApiService.getInsLists(mPageIndex, mPageSize, mAddress1, mStringCallback, 45);
            }
        };
    }

    @Override
    public OnRequestDataListener getOnRequestDataListener() {
        return new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                // Moves to the next page and marks the request as a load-more, which refresh and
                // the picker clear again.
                mPageIndex++;
                mIsLoadMore = true;
                ApiService.getInsLists(mPageIndex, mPageSize, mAddress1, mStringCallback, 45);
            }
        };
    }

    @Override
    public void onViewItemClick(View view, int position) {
        super.onViewItemClick(view, position);
        // position indexes mDateList, and the tapped Jg.UrlBean is passed whole to
        // JiGouCourseActivity.
        startActivity(new Intent(mActivity, JiGouCourseActivity.class).putExtra(JiGouCourseActivity.jigou, mDateList.get(position)));
    }

    @Override
    public String getDateListStr(String result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A response that is not a JSON object yields "", and a missing url field also yields ""
        // through optString. Otherwise the url value is returned as a string for the list to be
        // built from.
        return jsonObject == null ? "" : jsonObject.optString("url");
    }

    @Override
    public int attachHeadViewLayoutRes() {
        return R.layout.headview_teacher_course;
    }

    @Override
    public int attachItemLayoutRes() {
        return R.layout.item_jskc;
    }

    @Override
    public void convertView(BaseViewHolder vh, Jg.UrlBean item) {
        SimpleDraweeViewUtil.setNetWorkImage((SimpleDraweeView) vh.getView(R.id.img1), item.getImg());
        vh.setText(R.id.name1, item.getTitle());
        vh.setText(R.id.name2, item.getSub_title());
        // The count is followed by the kcsl1 string, so a count of 12 shows as "12" plus that
        // suffix.
        vh.setText(R.id.num, item.getCount() + getString(R.string.kcsl1));
    }


    @Override
    public void requestCallBack(String result, int tag) {
        // The base handling runs first, and tags outside 43, 44 and 19, such as 45, pass through
        // the switch unhandled here.
        super.requestCallBack(result, tag);
        switch (tag) {
            case 43:
                // GsonUtils output is passed straight in, and the builders check it for null
                // before filling their adapters.
                initTjkc(GsonUtils.fromJson(result, Tjkc.class));
                break;
            case 44:
                initHzjg(GsonUtils.fromJson(result, Jg.class));
                break;
            case 19:
                // The parsed banner is kept in mBanner, where initAutoGallery reads it.
                mBanner = GsonUtils.fromJson(result, Banner.class);
                initAutoGallery();
                break;
        }
    }

}
