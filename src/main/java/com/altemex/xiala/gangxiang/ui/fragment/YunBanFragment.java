/*
 * Builds a home screen from several independent server responses. init and the click and message
 * handlers issue ApiService requests that share mStringCallback, and each request is tagged with a
 * RequestIds code. requestCallBack parses the JSON for each code with GsonUtils and fills the
 * matching piece: category grid, pregnancy header, news flipper, course list, banner image, guess
 * list or teacher list. Parsed results are kept in fields that later item clicks and the read-all
 * dialog read, so those handlers see whatever response arrived most recently.
 */
package com.altemex.xiala.gangxiang.ui.fragment;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Bind;
import butterknife.OnClick;

import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.adapter.CnxhAdapter;
import com.altemex.xiala.gangxiang.adapter.CoursesOnDemandAdapter;
import com.altemex.xiala.gangxiang.adapter.TjjsAdapter;
import com.altemex.xiala.gangxiang.adapter.TypeAdapter;
import com.altemex.xiala.gangxiang.adapter.YuYinRiZhiAdapter;
import com.altemex.xiala.gangxiang.base.BaseFragment;
import com.altemex.xiala.gangxiang.bean.Banner;
import com.altemex.xiala.gangxiang.bean.Cnxh;
import com.altemex.xiala.gangxiang.bean.KeChen;
import com.altemex.xiala.gangxiang.bean.Tjjs;
import com.altemex.xiala.gangxiang.bean.TodayDynamic;
import com.altemex.xiala.gangxiang.bean.Type;
import com.altemex.xiala.gangxiang.bean.UserInfo;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.ui.activity.DynamicDetailActivity;
import com.altemex.xiala.gangxiang.ui.activity.JiGouAllCourseActivity;
import com.altemex.xiala.gangxiang.ui.activity.JiGouCourseDetailActivity;
import com.altemex.xiala.gangxiang.ui.activity.KeChenDetailActivity;
import com.altemex.xiala.gangxiang.ui.activity.KeChenDianBoActivity;
import com.altemex.xiala.gangxiang.ui.activity.MoreTypeActivity;
import com.altemex.xiala.gangxiang.ui.activity.PayDainBoListActivity;
import com.altemex.xiala.gangxiang.ui.activity.SearchActivity;
import com.altemex.xiala.gangxiang.ui.activity.SelectPregnancyDateActivity;
import com.altemex.xiala.gangxiang.ui.activity.TeacherDetailActivity;
import com.altemex.xiala.gangxiang.ui.activity.TeacherListActivity;
import com.altemex.xiala.gangxiang.ui.activity.TypeDeatilActivity;
import com.altemex.xiala.gangxiang.util.EmptyCheck;
import com.altemex.xiala.gangxiang.util.GsonUtils;
import com.altemex.xiala.gangxiang.util.JsonUtil;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;
import com.altemex.xiala.gangxiang.view.QianDaoSuccessDialog;
import com.altemex.xiala.gangxiang.view.dialog.BaseNiceDialog;
import com.altemex.xiala.gangxiang.view.dialog.NiceDialog;
import com.altemex.xiala.gangxiang.view.dialog.ViewConvertListener;
import com.altemex.xiala.gangxiang.view.dialog.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class YunBanFragment extends BaseFragment {
    @Bind(R.id.recyclerView_rj)
    RecyclerView mRjRecyclerView;
    /**
     * Holds two placeholder rows set up in initRjRecyclerView; no response ever updates it.
     */
    private YuYinRiZhiAdapter mYuYinRiZhiAdapter;
    private TjjsAdapter mTjjsAdapter;
    private CnxhAdapter mCnxhAdapter;
    @Bind(R.id.recyclerView_tjjs)
    RecyclerView mTjjsRecyclerView;
    @Bind(R.id.recyclerView_cnxh)
    RecyclerView mCnxhRecyclerView;
    @Bind(R.id.flipper)
    ViewFlipper mViewFlipper;
    @Bind(R.id.recyclerView_type)
    RecyclerView mTypeRecyclerView;
    private TypeAdapter mTypeAdapter;
    /**
     * Set only by the id_type response. Its info list also carries two locally appended entries
     * that the item-click handler relies on by position.
     */
    private Type mType;
    /**
     * Latest member-info response. Read later by the read-all dialog, and replaced each time the
     * user info is re-requested from messageCallBack.
     */
    private UserInfo mUserInfo;
    private TodayDynamic mTodayDynamic;
    /**
     * Created on the first successful sign-in and reused for later ones.
     */
    private QianDaoSuccessDialog mQianDaoSuccessDialog;
    @Bind(R.id.recyclerView_kcdb)
    RecyclerView mkcdbRecyclerView;
    /**
     * Read at click time by the course list's item listener, so positions map into the latest
     * parsed list.
     */
    private KeChen mKeChen;
    private CoursesOnDemandAdapter mCoursesOnDemandAdapter;
    @Bind(R.id.tv_read_all)
    TextView tv_read_all;
    /**
     * Both list setups that come first need no server data. The seven requests then go out
     * together, and their responses reach requestCallBack independently, so each section fills in
     * whenever its own reply arrives.
     */
    @Override
    public void init() {
        initContentView();

        initRjRecyclerView();
        // The loading dialog is shown once for the whole batch of requests rather than once per
        // request.
        mLoadingDiaolg.show();
        ApiService.getToadyDynamic(false, 2, mStringCallback, RequestIds.id_jrdt);

        ApiService.getType(6, mStringCallback, RequestIds.id_type);
        ApiService.getUserInfo(getLoginName(), mStringCallback, RequestIds.id_getMemberInfo);
        ApiService.getPayVideoList("", "", 1, 1, 5, mStringCallback, RequestIds.id_getPayVedio);
        ApiService.getInsShow_Cai(mStringCallback, RequestIds.id_cnxh);
        ApiService.getLecLists(1, 5, 1, mStringCallback, RequestIds.id_tjjs);

        ApiService.getBanner1(mStringCallback, RequestIds.id_getBanner);
    }

    private void initContentView() {
        tv_read_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllContent();
            }
        });
    }

    /**
     * Opens a fixed 270 by 390 dialog. If member info has loaded, the dialog shows the pregnancy
     * text; otherwise the text view keeps whatever the layout gives it.
     */
    private void showAllContent() {
        NiceDialog.init().setLayoutId(R.layout.dialog_all_content_layout).setConvertListener(new ViewConvertListener() {
            @Override
            protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                TextView tv=holder.getView(R.id.tv_content_dialog);
                TextView close=holder.getView(R.id.tv_cancel_dialog);
                if (mUserInfo != null && mUserInfo.getInfo() != null) {
                    tv.setText(mUserInfo.getInfo().getPregnancy_txt());
                }
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).setWidth(270).setHeight(390).show(getChildFragmentManager());

    }

    /**
     * These ids match the click bindings wired by the view binder. Each case either starts an
     * activity or sends a request whose reply comes back through requestCallBack.
     */
    @OnClick({R.id.yhy, R.id.rl_qd, R.id.ss, R.id.kcdb, R.id.jskc, R.id.sx, R.id.rl_jstj})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.yhy:
                intent(SelectPregnancyDateActivity.class);
                // 选择孕期
                break;
            case R.id.ss:
                // 搜索
                intent(SearchActivity.class);
                break;
            case R.id.rl_qd:
                mLoadingDiaolg.show();
                // The sign-in reply is handled under id_qiandao, which shows the success dialog or
                // a toast.
                ApiService.qiandao(mStringCallback, RequestIds.id_qiandao);
                break;
            case R.id.kcdb:
                intent(KeChenDianBoActivity.class);
                break;
            case R.id.jskc:
                intent(JiGouAllCourseActivity.class);
                break;
            case R.id.sx:
                mLoadingDiaolg.show();
                // Re-requests the guess list. Its reply builds a new adapter, which replaces the
                // grid's contents.
                ApiService.getInsShow_Cai(mStringCallback, RequestIds.id_cnxh);
                break;
            case R.id.rl_jstj:
                intent(TeacherListActivity.class);
                break;
        }
    }

    /**
     * Codes 0x01 and 0x02 share one branch that reloads today's dynamic; 0x04 reloads the member
     * info. Any other code falls through with only the superclass handling.
     */
    @Override
    public void messageCallBack(Message message) {
        super.messageCallBack(message);
        switch (message.what) {
            case 0x01:
            case 0x02:
                mLoadingDiaolg.show();
                ApiService.getToadyDynamic(false, 2, mStringCallback, RequestIds.id_jrdt);
                break;
            case 0x04:
                mLoadingDiaolg.show();
                ApiService.getUserInfo(getLoginName(), mStringCallback, RequestIds.id_getMemberInfo);
                break;
        }
    }

    /**
     * Feeds the adapter two bare Objects, so the list always shows exactly two rows whose content
     * comes from the adapter itself rather than from any response.
     */
    private void initRjRecyclerView() {
        mYuYinRiZhiAdapter = new YuYinRiZhiAdapter(mActivity);
        RecyclerViewHelper.initRecyclerViewV(mActivity, mRjRecyclerView, mYuYinRiZhiAdapter);
        List<Object> items = new ArrayList<Object>();
        items.add(new Object());
        items.add(new Object());
        mYuYinRiZhiAdapter.updateItems(items);
    }

    /**
     * Does nothing unless the parsed list has at least one item. In that case the list and its
     * header are made visible; otherwise they keep the visibility the layout gives them. Each call
     * builds a fresh adapter.
     */
    private void initkcdbRecyclerView() {
        if (mKeChen != null && mKeChen.getInfo() != null && mKeChen.getInfo().size() > 0) {
            mCoursesOnDemandAdapter = new CoursesOnDemandAdapter(mActivity);
            RecyclerViewHelper.initRecyclerViewV(mActivity, mkcdbRecyclerView, mCoursesOnDemandAdapter);
            mCoursesOnDemandAdapter.updateItems(mKeChen.getInfo());
            mCoursesOnDemandAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    KeChen.InfoBean infoBean = mKeChen.getInfo().get(position);
                    // Every course opened from here is passed isFree as false, together with the
                    // item's id.
                    startActivity(new Intent(mActivity, KeChenDetailActivity.class).putExtra("id", infoBean.getId()).putExtra("isFree", false));
                }
            });
            f(R.id.kcdb).setVisibility(View.VISIBLE);
            f(R.id.recyclerView_kcdb).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a four-column grid. Before display, two local entries are appended after the server
     * categories. With 6 server items the list grows to 8: position 7 opens MoreTypeActivity,
     * position 6 opens PayDainBoListActivity, and positions 0 through 5 open TypeDeatilActivity
     * with their server id.
     */
    private void initTypeRecyclerView() {
        mTypeAdapter = new TypeAdapter(mActivity);
        RecyclerViewHelper.initRecyclerViewG(mActivity, mTypeRecyclerView, mTypeAdapter, 4);
        mTypeAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The size is read from the same list that now includes the two appended entries,
                // so the last two positions always refer to them.
                if (position == mType.getInfo().size() - 1) {// 更多分类
                    startActivity(new Intent(mActivity, MoreTypeActivity.class));
                } else if (position == mType.getInfo().size() - 2) {
                    //视频
                    intent(PayDainBoListActivity.class);
                } else {
                    startActivity(new Intent(mActivity, TypeDeatilActivity.class).putExtra("id", mType.getInfo().get(position).getId()));
                }
            }
        });
        // The entries are appended to the list inside mType itself. The click handler's position
        // checks depend on those added entries being there.
        List<Type.InfoBean> infoBeans = mType.getInfo();
        Type.InfoBean infoBean = new Type.InfoBean();
        infoBean.setResId(R.drawable.yunbang08);
        infoBean.setTitleId(R.string.ffdb);
        infoBeans.add(infoBean);
        Type.InfoBean infoBean1 = new Type.InfoBean();
        infoBean1.setResId(R.drawable.yunbang09);
        infoBean1.setTitleId(R.string.gd);
        infoBeans.add(infoBean1);
        mType.setInfo(infoBeans);
        mTypeAdapter.updateItems(mType.getInfo());
    }

    /**
     * Clears earlier pages first so a reload does not stack them. Builds a single page showing the
     * first one or two entries. If there are no entries, the whole block is hidden.
     */
    private void initViewFlipper() {
        mViewFlipper.removeAllViews();
        final List<TodayDynamic.InfoBean> infoBeans = mTodayDynamic.getInfo();
        if (infoBeans == null || infoBeans.size() == 0) {
            f(R.id.rl_ViewFlipper).setVisibility(View.GONE);
            return;
        }
        f(R.id.rl_ViewFlipper).setVisibility(View.VISIBLE);
        View infoView = View.inflate(mActivity, R.layout.item_view_flipper, null);
        ((TextView) infoView.findViewById(R.id.tv1)).setText(infoBeans.get(0).getContent());
        // With exactly one entry, the second row's text and its companion view are hidden.
        if (infoBeans.size() > 1) {
            ((TextView) infoView.findViewById(R.id.tv2)).setText(infoBeans.get(1).getContent());
        } else {
            infoView.findViewById(R.id.tl2).setVisibility(View.GONE);
            infoView.findViewById(R.id.tv2).setVisibility(View.GONE);
        }
        mViewFlipper.addView(infoView);

        infoView.findViewById(R.id.ll1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, DynamicDetailActivity.class).putExtra("id", infoBeans.get(0).getId()));
            }
        });
        infoView.findViewById(R.id.ll2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, DynamicDetailActivity.class).putExtra("id", infoBeans.get(1).getId()));
            }
        });
    }

    /**
     * Reuses one dialog instance across sign-ins and only shows it. The instance is built on first
     * use.
     */
    private void initQianDaoSuccessDialog() {
        if (mQianDaoSuccessDialog == null) {
            mQianDaoSuccessDialog = new QianDaoSuccessDialog(mActivity);
        }
        mQianDaoSuccessDialog.show();
    }

    /**
     * Shows a two-column grid. The adapter is rebuilt on every reply, so a refresh from the sx
     * button replaces the grid. A null or empty reply leaves the new adapter with no items.
     */
    private void initCnxhRecyclerView(final Cnxh cnxh) {
        mCnxhAdapter = new CnxhAdapter(mActivity);
        RecyclerViewHelper.initRecyclerViewG(mActivity, mCnxhRecyclerView, mCnxhAdapter, 2);
        if (cnxh != null && cnxh.getUrl() != null && cnxh.getUrl().size() > 0) {
            mCnxhAdapter.updateItems(cnxh.getUrl());
        }
        mCnxhAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The captured cnxh is the one from the reply that built this adapter, matching
                // the items it displays.
                startActivity(new Intent(mActivity, JiGouCourseDetailActivity.class).putExtra("id", cnxh.getUrl().get(position).getId()));
            }
        });


    }

    /**
     * Horizontal list. The whole teacher item, not just an id, is passed to the detail screen as
     * the teacher extra.
     */
    private void initTjjsRecyclerView(final Tjjs tjjs) {
        mTjjsAdapter = new TjjsAdapter(mActivity);
        RecyclerViewHelper.initRecyclerViewH(mActivity, mTjjsRecyclerView, mTjjsAdapter);
        if (tjjs != null && tjjs.getUrl() != null && tjjs.getUrl().size() > 0) {
            mTjjsAdapter.updateItems(tjjs.getUrl());
        }
        mTjjsAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                startActivity(new Intent(mActivity, TeacherDetailActivity.class).putExtra("teacher", tjjs.getUrl().get(position)));
            }
        });
    }

    /**
     * The request code selects which section the result belongs to. Codes not listed here get only
     * the superclass handling.
     */
    @Override
    public void requestCallBack(String result, int requestCode) {
        super.requestCallBack(result, requestCode);
        switch (requestCode) {
            case RequestIds.id_type:
                mType = GsonUtils.fromJson(result, Type.class);
                initTypeRecyclerView();
                break;
            case RequestIds.id_getMemberInfo:
                mUserInfo = GsonUtils.fromJson(result, UserInfo.class);
                // A missing user, missing info, or empty pregnancy date switches the header to the
                // fill-in prompt. It also re-enables the yhy button that leads to the date picker.
                if (mUserInfo == null || mUserInfo.getInfo() == null || EmptyCheck.isEmpty(mUserInfo.getInfo().getPregnancy_date())) {
                    setTvText(R.id.yhy, "填写怀孕日期");
                    setTvText(R.id.jlyc, "暂无怀孕信息");
                    setTvText(R.id.content, "填写您的怀孕日期即可了解更多宝宝的成长状态，时刻关注宝宝的发育成长~");
                    f(R.id.yhy).setEnabled(true);
                    f(R.id.jt).setVisibility(View.VISIBLE);
                } else {
                    // Once a date exists, the yhy label shows progress instead of acting as a
                    // button, and the jt view is hidden.
                    f(R.id.yhy).setEnabled(false);
                    f(R.id.jt).setVisibility(View.GONE);
                    setTvText(R.id.content, mUserInfo.getInfo().getPregnancy_txt());
                    // Splits the elapsed day count into weeks and leftover days; for example, 45
                    // gives 6 weeks and 3 days.
                    int week = Integer.valueOf(mUserInfo.getInfo().getCalculate_pregnancy_time().getPregnancied_day()) / 7;
                    int tian = Integer.valueOf(mUserInfo.getInfo().getCalculate_pregnancy_time().getPregnancied_day()) % 7;
                    // Only the non-zero parts are written. With 45 the label is yhy text, 6, zhou
                    // text, 3, tian text. With 0 no branch matches, so the label keeps its
                    // previous text.
                    if (week == 0 && tian > 0) {
                        setTvText(R.id.yhy, getString(R.string.yhy) + tian + getString(R.string.tian));
                    } else if (week > 0 && tian == 0) {
                        setTvText(R.id.yhy, getString(R.string.yhy) + week + getString(R.string.zhou));
                    } else if (week > 0 && tian > 0) {
                        setTvText(R.id.yhy, getString(R.string.yhy) + week + getString(R.string.zhou) + tian + getString(R.string.tian));
                    }
                    // The countdown is remaining_day minus pregnancied_day; for example, 280 and
                    // 45 give 235, shown between the jlycq and tian strings.
                    int day = Integer.valueOf(mUserInfo.getInfo().getCalculate_pregnancy_time().getRemaining_day()) - Integer.valueOf(mUserInfo.getInfo().getCalculate_pregnancy_time().getPregnancied_day());
                    setTvText(R.id.jlyc, getString(R.string.jlycq) + day + getString(R.string.tian));
                }

                break;
            case RequestIds.id_jrdt:
                mTodayDynamic = GsonUtils.fromJson(result, TodayDynamic.class);
                if (mTodayDynamic != null) {
                    initViewFlipper();
                } else {
                    f(R.id.rl_ViewFlipper).setVisibility(View.GONE);
                }
                break;
            case RequestIds.id_qiandao:
                JSONObject json = JsonUtil.newJson(result);
                // A status of 1 selects the success dialog; any other status shows the server's
                // info message as a toast.
                if (json.optInt("status") == 1) {
                    initQianDaoSuccessDialog();
                } else {
                    showShort(json.optString("info"));
                }
                // The qd label is set outside the if, so it changes after either reply.
                setTvText(R.id.qd, "已签到");
                break;
            case RequestIds.id_getPayVedio:
                mKeChen = GsonUtils.fromJson(result, KeChen.class);
                initkcdbRecyclerView();
                break;
            case RequestIds.id_getBanner:
                Banner banner = GsonUtils.fromJson(result, Banner.class);
                if (banner != null && banner.getInfo() != null && banner.getInfo().size() > 0) {
                    // Only the first banner's image is used. It is loaded into the jskc view,
                    // which must be a SimpleDraweeView for this cast to succeed.
                    SimpleDraweeViewUtil.setNetWorkImage((SimpleDraweeView) f(R.id.jskc), banner.getInfo().get(0).getImg());
                }
                break;
            case RequestIds.id_cnxh:
                Cnxh cnxh = GsonUtils.fromJson(result, Cnxh.class);
                initCnxhRecyclerView(cnxh);
                break;
            case RequestIds.id_tjjs:
                Tjjs tjjs = GsonUtils.fromJson(result, Tjjs.class);
                initTjjsRecyclerView(tjjs);
                break;
        }
    }

    /**
     * Layout inflated for this fragment; it must contain every id bound above and every id read
     * through f and setTvText.
     */
    @Override
    public int attachLayoutRes() {
        return R.layout.fragment_yun_ban;
    }
}
