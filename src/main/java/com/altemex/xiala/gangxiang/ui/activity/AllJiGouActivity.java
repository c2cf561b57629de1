/*
 * Shows a paged list of institutions that can be filtered by a province, city and area chosen in a
 * three-level picker. The region tree is read from the bundled province.json asset once in init
 * and flattened into three parallel lists that feed the picker. Every list request goes through
 * ApiService.getInsLists with the current page, page size, region text in mAddress1 and the same
 * request id. A first load, a pull-to-refresh or a new region choice starts again at page 1, while
 * load-more asks for the next page. Tapping a row opens JiGouCourseActivity for that item.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.model.GetJsonDataUtil;
import com.bigkoo.pickerview.model.JsonBean;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.altemex.xiala.gangxiang.base.BaseRecyclerViewAcrtivity;
import com.altemex.xiala.gangxiang.bean.Jg;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllJiGouActivity extends BaseRecyclerViewAcrtivity<Jg.UrlBean> {

    /**
     * Built on the first tap of the region header and reused after that, so the option lists are
     * handed to it only once.
     */
    private OptionsPickerView pvOptions;
    /**
     * The three lists are index-aligned: options2Items.get(p) holds the city names of province p,
     * and options3Items.get(p).get(c) holds the area names of city c in that province. The picker
     * and the select callback both rely on this alignment.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Holds the selected province, city and area names joined with no separator. It goes into
     * every list request, so a refresh or a load-more keeps the current filter.
     */
    private String mAddress1="";

    @Override
    public int attachHeadViewLayoutRes() {
        return com.altemex.xiala.R.layout.headview_jg;
    }

    @Override
    public int attachItemLayoutRes() {
        return com.altemex.xiala.R.layout.item_jskc;
    }

    @Override
    public void init() {
        super.init();
        // The region data is parsed here, before the header click handler can open the picker, so
        // the option lists are already filled when it is shown.
        initJsonData();
        initHeadView();
        mLoadingDiaolg.show();
        // The first page is requested with whatever mAddress1 holds at this point, which is its
        // initial value.
        ApiService.getInsLists(mPageIndex,mPageSize,mAddress1,mStringCallback,getListDateInterfaceId());
    }

    @Override
    public String setTitle() {
        return getString(com.altemex.xiala.R.string.qbjg);
    }

    private void initHeadView(){
        mHeadView.findViewById(com.altemex.xiala.R.id.rl_xz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPickerView();
            }
        });
    }

    private void initJsonData() {//解析数据
        // Reads the whole asset file as text and turns it into one JsonBean per province.
        String JsonData = new GetJsonDataUtil().getJson(this,"province.json");//获取assets目录下的json文件数据
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体
        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        for (int i=0;i<jsonBean.size();i++){//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）



            // Each city adds one name to CityList and one area list to Province_AreaList at the
            // same position, which keeps the second and third levels aligned.
            for (int c=0; c<jsonBean.get(i).getCityList().size(); c++){//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表


                //无地区数据时添加空字符串
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        ||jsonBean.get(i).getCityList().get(c).getArea().size()==0) {
                    // A single placeholder entry keeps every city's area list non-empty, so the
                    // third column always has a row and index 0 is valid in the select callback.
                    City_AreaList.add("");
                }else {

                    for (int d=0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }


    }

    private void showPickerView() {// 弹出选择器

        // The picker is built and given its data only on the first call; later calls just show it
        // again.
        if(pvOptions==null){
            pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3,View v) {
                    //返回的分别是三个级别的选中位置
                    String address = options1Items.get(options1).getName() +
                            options2Items.get(options1).get(option2) +
                            options3Items.get(options1).get(option2).get(options3) ;
                    ((TextView)findViewById(com.altemex.xiala.R.id.qu))
                            .setText(options3Items.get(options1).get(option2).get(options3));
                    ((TextView)findViewById(com.altemex.xiala.R.id.qu)).setTextColor(Color.parseColor("#313133"));

                    // For example, with the options "A" for province, "B" for city and "C" for
                    // area, the address is "ABC". The third column shows only the area part, and
                    // the label turns dark to mark that a choice was made.
                    mAddress1=address;
                    // A new filter starts again at page 1 and is flagged as a fresh load, not an
                    // append.
                    mPageIndex=1;
                    mIsLoadMore=false;
                    ApiService.getInsLists(mPageIndex,mPageSize,mAddress1,mStringCallback,getListDateInterfaceId());
                }
            })
                    .setTitleText("城市选择")
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                    .setContentTextSize(20)
                    .setOutSideCancelable(false)
                    .build();

            pvOptions.setPicker(options1Items, options2Items,options3Items);//三级选择器
        }
        pvOptions.show();
    }

    /**
     * On any parse failure the stack trace is printed and the entities parsed so far are returned,
     * so the result may be partial or empty but is never null.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and calling
                // toString on that throws, which ends the loop through the catch below.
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
        // The same id is passed as the last argument of every getInsLists call in this class.
        return 45;
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads from page 1 with the current region filter.
                mPageIndex=1;
                mIsLoadMore=false;
                ApiService.getInsLists(mPageIndex,mPageSize,mAddress1,mStringCallback,getListDateInterfaceId());
            }
        };
    }

    @Override
    public OnRequestDataListener getOnRequestDataListener() {
        return new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                // Advances to the next page and flags the response to be appended.
                mPageIndex++;
                mIsLoadMore=true;
                ApiService.getInsLists(mPageIndex,mPageSize,mAddress1,mStringCallback,getListDateInterfaceId());
            }
        };
    }

    @Override
    public void onViewItemClick(View view, int position) {
        // Passes the tapped bean as the "jigou" extra, using the same position in mDateList.
        startActivity(new Intent(mActivity,JiGouCourseActivity.class)
                .putExtra("jigou",mDateList.get(position)));
    }

    @Override
    public String getDateListStr(String str) {
        JSONObject object = null;
        try {
            object = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns the text of the response's url member. If the response is not a JSON object the
        // result is an empty string, and optString also gives an empty string when url is missing.
        return object == null ? "" : object.optString("url");
    }

    @Override
    public void convertView(BaseViewHolder holder, Jg.UrlBean bean) {
        SimpleDraweeViewUtil.setNetWorkImage((SimpleDraweeView) holder.getView(com.altemex.xiala.R.id.img1),bean.getImg());
        holder.setText(com.altemex.xiala.R.id.name1,bean.getTitle());
        holder.setText(com.altemex.xiala.R.id.name2,bean.getSub_title());
        // The course count is followed by the kcsl1 string resource.
        holder.setText(com.altemex.xiala.R.id.num,bean.getCount()+getString(com.altemex.xiala.R.string.kcsl1));

    }


}
