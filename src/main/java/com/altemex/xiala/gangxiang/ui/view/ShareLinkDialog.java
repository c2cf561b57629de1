/*
 * Bottom sheet with two share actions, wx and pyq. Each calls the matching method on the
 * registered OnClickliasten, if there is one, and then closes the sheet. Unlike the poster dialog
 * it captures no image, so the listener must supply whatever it shares.
 */
package com.altemex.xiala.gangxiang.ui.view;

import android.content.Context;
import android.view.View;

import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.widght.BaseBottomDialog;

public class ShareLinkDialog extends BaseBottomDialog {

    private Context mContext;
    private OnClickliasten mOnClickliasten;

    public ShareLinkDialog(Context context) {
        mContext = context;
        initView(mContext, R.layout.dialog_share1, 0);
        mDialogView.findViewById(R.id.wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickliasten != null) {
                    mOnClickliasten.wx();
                }
                // Closes even when no listener is set, so a tap always dismisses the sheet.
                cancle();
            }


        });

        mDialogView.findViewById(R.id.pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickliasten != null) {
                    mOnClickliasten.pyq();
                }
                cancle();
            }
        });
    }

    public void setOnClickliasten(OnClickliasten onClickliasten) {
        mOnClickliasten = onClickliasten;
    }

    public interface OnClickliasten {
        void wx();

        void pyq();

        void fzlj();
    }
}
