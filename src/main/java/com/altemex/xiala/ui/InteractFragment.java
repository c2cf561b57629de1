package com.altemex.xiala.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.altemex.unikar.karlibrary.model.DeviceUniqueInfo;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.adapter.InteractAdapter1;
import com.altemex.xiala.model.MyDeviceBean;
import com.altemex.xiala.model.UdidMoment;
import com.altemex.xiala.model.UdidMomentBean;
import com.altemex.xiala.model.UseAnalysisUnreadModelBean;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.util.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class InteractFragment extends Fragment implements View.OnClickListener {
    private View view;
    private ListView listView;
    private RelativeLayout rl_nothing;
    private XRefreshView refreshView;
    private InteractAdapter1 adapter;
    private List<UdidMoment> historyList = new ArrayList<>();
    private int offset = 0;
    private String startTime = "";
    private List<DeviceUniqueInfo> deviceUniqueInfoList;
    protected Activity mActivity;
    private ImageView img_right;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_interact, container, false);
            initLayout(view);
        }
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void initLayout(View view) {
        view.findViewById(R.id.btn_back).setVisibility(View.GONE);
        view.findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
        view.findViewById(R.id.text_right).setVisibility(View.GONE);
        view.findViewById(R.id.btn_add).setOnClickListener(this);
        img_right = view.findViewById(R.id.img_right);
        img_right.setVisibility(View.VISIBLE);
        img_right.setImageResource(R.drawable.use_analysis1);
        img_right.setOnClickListener(this);
        TextView textTitle = view.findViewById(R.id.text_title);
        textTitle.setText(getString(R.string.home_interact));
        listView = view.findViewById(R.id.listView);
        rl_nothing = view.findViewById(R.id.rl_nothing);
        refreshView = view.findViewById(R.id.custom_view);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setMoveHeadWhenDisablePullRefresh(false);
        refreshView.setAutoRefresh(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isPullDown) {
                if (historyList != null && historyList.size() > 0) {
                    startTime = Utils.getTimeByLongStr(historyList.get(0).getTime());
                }
                getHistory(GET_HISTORY_MORE);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                startTime = "";
                offset = 0;
                getHistory(GET_HISTORY);
            }

            @Override
            public void onRelease(float direction) {
                super.onRelease(direction);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        rl_nothing.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        SharedPreferences preferences = mActivity.getSharedPreferences("karrobot_shared", Context.MODE_PRIVATE);
        String number = preferences.getString("phone_num", "");
        String num = number.substring(Math.max(0, number.length() - 4), number.length());
        TextView joke_uniqueCode = view.findViewById(R.id.title);
        joke_uniqueCode.setText(getString(R.string.home_interact) + " (用户" + num + ")");
    }

    private void getMyBindDevice() {
        HttpUtils.getMyBindDevice(mActivity, MYDEVICE, okCallBack);
    }

    public void getHistory(String tag) {
        if (deviceUniqueInfoList == null) {
            return;
        }
        HttpUtils.getInteractNew(mActivity,
                offset, startTime, deviceUniqueInfoList, tag, okCallBack);
    }

    private final String GET_HISTORY = "get_history";
    private final String GET_HISTORY_MORE = "get_history_more";
    private final String MYDEVICE = "my_device";
    private final String GET_INTERACTIONS_REPORT_UNREAD_COUNT = "get_interactions_report_unread_count";
    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {

        @Override
        public void onBefore(Request request, Object tag) {

        }

        @Override
        public void onAfter(Object tag) {
            if (tag.equals(GET_HISTORY)) {
                refreshView.stopLoadMore();
            } else if (tag.equals(GET_HISTORY_MORE)) {
                refreshView.stopRefresh();
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {

        }

        @Override
        public void onResponse(Object response, Object tag) {
            if (tag.equals(GET_HISTORY)) {
                UdidMomentBean bean = JsonParseUtil.json2Object(response.toString(), UdidMomentBean.class);
                if (bean != null && bean.getErrorCode() == 0) {
                    if (bean.getResult() != null) {
                        if (startTime.equals("") ||
                                startTime.compareTo(bean.getResult().getStartTime()) > 0) {
                            startTime = bean.getResult().getStartTime();
                        }
                        if (bean.getResult().getList() != null) {
                            if (historyList == null || historyList.size() == 0) {
                                historyList.addAll(bean.getResult().getList());
                                Collections.reverse(historyList);
                            } else {
                                List<UdidMoment> list = bean.getResult().getList();
                                Collections.reverse(list);
                                for (UdidMoment udidMoment : list) {
                                    if (!historyList.contains(udidMoment)) {
                                        historyList.add(udidMoment);
                                    }
                                }
                            }
                            offset = offset + bean.getResult().getStepSize();
                            if (bean.getResult().isLastPage()) {
                                refreshView.setPullRefreshEnable(false);
                            }

                            if (adapter == null) {
                                adapter = new InteractAdapter1(mActivity, historyList);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            if (historyList.size() > 1) {
                                listView.setSelection(historyList.size() - 1);
                            }
                            if (historyList.size() == 0) {
                                rl_nothing.setVisibility(View.VISIBLE);
                                refreshView.setVisibility(View.GONE);
                            }
                        } else {
                            rl_nothing.setVisibility(View.VISIBLE);
                            refreshView.setVisibility(View.GONE);
                            refreshView.setPullRefreshEnable(false);
                        }
                    } else {
                        Toaster.showShortToast(mActivity, bean.getMessage());
                    }
                } else {
                    Toaster.showShortToast(mActivity, getString(R.string.request_error));
                }
            } else if (tag.equals(GET_HISTORY_MORE)) {
                UdidMomentBean bean = JsonParseUtil.json2Object(response.toString(), UdidMomentBean.class);
                if (bean != null && bean.getErrorCode() == 0) {
                    if (bean.getResult() != null) {
                        startTime = bean.getResult().getStartTime();
                        if (bean.getResult().getList() != null) {
                            for (UdidMoment udidMoment : bean.getResult().getList()) {
                                if (!historyList.contains(udidMoment)) {
                                    historyList.add(0, udidMoment);
                                }
                            }
                            offset = offset + bean.getResult().getStepSize();

                            if (adapter == null) {
                                adapter = new InteractAdapter1(mActivity, historyList);
                                listView.setAdapter(adapter);
                                if (historyList.size() == 0) {
                                    rl_nothing.setVisibility(View.VISIBLE);
                                    refreshView.setVisibility(View.GONE);
                                }
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            if (bean.getResult().isLastPage()) {
                                refreshView.setPullRefreshEnable(false);
                            }
                        } else {
                            rl_nothing.setVisibility(View.VISIBLE);
                            refreshView.setVisibility(View.GONE);
                            refreshView.setPullRefreshEnable(false);
                        }
                    } else {
                        Toaster.showShortToast(mActivity, bean.getMessage());
                    }

                } else {
                    Toaster.showShortToast(mActivity, getString(R.string.request_error));
                }
            } else if (tag.toString().equals(MYDEVICE)) {
                MyDeviceBean bean = null;
                if (response != null) {
                    bean = JsonParseUtil.json2Object(response.toString(), MyDeviceBean.class);
                }

                if (bean != null && bean.getSet() != null) {
                    Log.e("size = ", bean.getSet().size() + "");
                    if (bean.getSet().size() == 0) {
                        rl_nothing.setVisibility(View.VISIBLE);
                        refreshView.setVisibility(View.GONE);
                        refreshView.setPullRefreshEnable(false);
                    } else {
                        List<DeviceUniqueInfo> list = new ArrayList<>();
                        for (MyDeviceBean.Udid udid : bean.getSet()) {
                            DeviceUniqueInfo info = new DeviceUniqueInfo();
                            info.setdAppkey(udid.getdAppkey());
                            info.setUdid(udid.getUdid());
                            list.add(info);
                        }
                        SharedPreferencesUtils.setUserUdid(mActivity, JsonParseUtil.object2Json(list));
                        deviceUniqueInfoList = list;
                        startTime = "";
                        offset = 0;
                        getHistory(GET_HISTORY);
                    }
                } else {
                    rl_nothing.setVisibility(View.VISIBLE);
                    refreshView.setVisibility(View.GONE);
                    refreshView.setPullRefreshEnable(false);
                }
            } else if (tag.toString().equals(GET_INTERACTIONS_REPORT_UNREAD_COUNT)) {
                UseAnalysisUnreadModelBean bean = JsonParseUtil.json2Object(response.toString(), UseAnalysisUnreadModelBean.class);
                if (bean != null) {
                    if (bean.getErrorCode() == 0) {
                        if (bean.getResult() != null) {
                            if (bean.getResult().getCount() > 0) {
                                img_right.setImageResource(R.drawable.use_analysis2);
                            } else {
                                img_right.setImageResource(R.drawable.use_analysis1);
                            }
                        } else {
                            img_right.setImageResource(R.drawable.use_analysis1);
                        }
                    } else {
                        Toaster.showShortToast(mActivity, bean.getMessage());
                    }
                } else {
                    Toaster.showShortToast(mActivity, getString(R.string.request_error));
                }

            }
        }
    };

    @Override
    public void onResume() {

        super.onResume();
        refreshView.setPullRefreshEnable(true);
        rl_nothing.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        getMyBindDevice();
        getInteractionsReportUnreadCount();
    }

    private void getInteractionsReportUnreadCount() {
        String Udid_sign = SharedPreferencesHelper.getUdId(mActivity);
        if (TextUtils.isEmpty(Udid_sign)) {
            return;
        }
        String dAppkey = SharedPreferencesHelper.getDeviceAppkey(mActivity);
        HttpUtils.getInteractionsReportUnreadCount(Udid_sign, dAppkey, mActivity, GET_INTERACTIONS_REPORT_UNREAD_COUNT, okCallBack);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getInteractionsReportUnreadCount();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(MYDEVICE);
        OkHttpUtils.getInstance().cancelTag(GET_HISTORY);
        OkHttpUtils.getInstance().cancelTag(GET_HISTORY_MORE);
        OkHttpUtils.getInstance().cancelTag(GET_INTERACTIONS_REPORT_UNREAD_COUNT);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                Intent intent = new Intent(mActivity, AddNewDeviceActivity.class);
                mActivity.startActivityForResult(intent, 1000);
                mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.img_right:
                //互动分析
                Intent intentUseAnalysis = new Intent(mActivity, UseAnalysisMsgActivity.class);
                startActivity(intentUseAnalysis);
                mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
