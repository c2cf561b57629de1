/*
 * Bottom dialog with two actions: qx closes it through the base class's cancle(), and sc forwards
 * the tap to the registered OnClickListen.
 */
package com.altemex.xiala.gangxiang.ui.view;

import android.content.Context;
import android.view.View;

import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.widght.BaseBottomDialog;

public class DeleteDialog extends BaseBottomDialog {

    private Context mContext;
    private  OnClickListen mOnClickListen;

    public DeleteDialog(Context context) {
        mContext = context;
        initView(mContext, R.layout.dialog_delete1,0);
        mDialogView.findViewById(R.id.qx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               cancle();
            }
        });

        mDialogView.findViewById(R.id.sc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This does not close the dialog, so dismissing after the delete is left to
                // whoever handles the callback. With no listener set, the tap does nothing.
                if (mOnClickListen != null){
                    mOnClickListen.onClick();
                }
            }
        });
    }

    public void setmOnClickListen(OnClickListen onClickListen){
        mOnClickListen = onClickListen;
    }

    public interface OnClickListen{
        void onClick();
    }

}
