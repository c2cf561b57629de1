/*
 * Shows a centered dialog where the user picks one of four preset amounts or types their own,
 * chooses between two payment rows, and confirms. The preset grid, the text box and the payment
 * rows all write into mMoney and mPayType. The confirm view qrds shows the current amount and
 * hands both values to the registered OnClickListen before closing. While the text box holds text,
 * a typed amount takes priority over the preset grid.
 */
package com.altemex.xiala.gangxiang.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.adapter.DaShanAdapter;
import com.altemex.xiala.gangxiang.bean.DaShangMoneyType;
import com.altemex.xiala.gangxiang.util.EmptyCheck;
import com.altemex.xiala.gangxiang.widght.BaseCentryDialog;

import java.util.ArrayList;
import java.util.List;

public class DaShanDialog extends BaseCentryDialog {

    private Context mContext;
    private DaShanAdapter mDaShanAdapter;
    private RecyclerView mRecyclerView;
    private List<DaShangMoneyType> mDaShangMoneyTypeList;
    private OnClickListen mOnClickListen;
    /**
     * Latest text of et_jr. While it is non-empty, tapping a preset only moves the highlight and
     * leaves mMoney alone.
     */
    private String mInputMoney;
    //打赏金额
    private double mMoney = 2.00;
    /**
     * 1 after rl_wxzf is tapped and 2 after rl_zfb is tapped; it starts at 1, the same value
     * rl_wxzf sets.
     */
    private int mPayType = 1;

    public DaShanDialog(Context context) {
        mContext = context;
        initDialog(R.layout.dailog_da_shan, mContext, false);
        mDialogView.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mRecyclerView = (RecyclerView) mDialogView.findViewById(R.id.recyclerView);
        mDaShangMoneyTypeList = new ArrayList<>();
        // The first preset starts selected, which matches mMoney's initial 2.00. These float
        // values widen exactly to doubles, so picking 8.00f gives mMoney 8.0 and a label ending in
        // 8.0元.
        mDaShangMoneyTypeList.add(new DaShangMoneyType(2.00f, true));
        mDaShangMoneyTypeList.add(new DaShangMoneyType(5.00f, false));
        mDaShangMoneyTypeList.add(new DaShangMoneyType(8.00f, false));
        mDaShangMoneyTypeList.add(new DaShangMoneyType(10.00f, false));
        mDaShanAdapter = new DaShanAdapter(mContext);
        RecyclerViewHelper.initRecyclerViewG(mContext, mRecyclerView, mDaShanAdapter, 2);
        mDaShanAdapter.updateItems(mDaShangMoneyTypeList);
        mDaShanAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Clears every flag before setting the tapped one, so exactly one preset stays
                // selected; notifyDataSetChanged then redraws all items with their new state.
                for (int i = 0; i < mDaShangMoneyTypeList.size(); i++) {
                    mDaShangMoneyTypeList.get(i).setSelect(false);
                }
                mDaShangMoneyTypeList.get(position).setSelect(true);
                mDaShanAdapter.notifyDataSetChanged();
                // The amount and label follow the preset only while no custom amount is typed.
                if (EmptyCheck.isEmpty(mInputMoney)){
                    mMoney = mDaShangMoneyTypeList.get(position).getMoney();
                    ((TextView) mDialogView.findViewById(R.id.qrds)).setText("确认打赏" + mMoney + "元");
                }
            }
        });
        mDialogView.findViewById(R.id.rl_zfb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides setting the pay type, this swaps the iv1 and iv2 icons so only the
                // tapped row looks selected; rl_wxzf below does the reverse.
                mPayType = 2;
                ((ImageView) mDialogView.findViewById(R.id.iv1)).setImageResource(R.drawable.weixuanzhong);
                ((ImageView) mDialogView.findViewById(R.id.iv2)).setImageResource(R.drawable.xuanzhong);
            }
        });

        mDialogView.findViewById(R.id.rl_wxzf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType = 1;
                ((ImageView) mDialogView.findViewById(R.id.iv1)).setImageResource(R.drawable.xuanzhong);
                ((ImageView) mDialogView.findViewById(R.id.iv2)).setImageResource(R.drawable.weixuanzhong);
            }
        });


        ((EditText) mDialogView.findViewById(R.id.et_jr)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored before parsing, so the preset click handler sees the current text even
                // when parsing fails below.
                mInputMoney = s.toString();
                // Clearing the box falls back to whichever preset is selected. For example,
                // deleting a typed 12.5 while 5.00 is highlighted restores mMoney to 5.0.
                if (EmptyCheck.isEmpty(mInputMoney)){
                    for (int i = 0; i<mDaShangMoneyTypeList.size() ; i++){
                        DaShangMoneyType mDaShangMoneyType = mDaShangMoneyTypeList.get(i);
                        if (mDaShangMoneyType.isSelect()){
                            mMoney = mDaShangMoneyType.getMoney();
                            break;
                        }
                    }
                }else{
                    // Non-empty text that parses becomes the amount, so "12.5" makes the label 确认打赏12.5元.
                    try {
                        mMoney = Double.valueOf(mInputMoney);
                    } catch (NumberFormatException e) {
                        // Unparsable text such as "abc" keeps the previous mMoney and label, so
                        // confirming sends the last valid amount.
                        return;
                    }
                }
                ((TextView) mDialogView.findViewById(R.id.qrds)).setText("确认打赏" + mMoney + "元");
            }
        });
        mDialogView.findViewById(R.id.qrds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the pay type and amount current at tap time. The dialog closes whether or
                // not a listener is set.
                if (mOnClickListen != null) {
                    mOnClickListen.ds(mPayType, mMoney);
                }
                dismiss();
            }
        });
    }

    public void setOnClickListen(OnClickListen onClickListen) {
        mOnClickListen = onClickListen;
    }


    /**
     * Receives the confirmed choice: payType is 1 or 2 as set by the payment rows, and payMoney is
     * the preset or typed amount.
     */
    public interface OnClickListen {
        void ds(int payType, double payMoney);
    }
}
