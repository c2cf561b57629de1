/*
 * Constructing the popup inflates its layout into a cancelable BaseCentryDialog, so the caller
 * only calls show. Back also closes it.
 */
package com.altemex.xiala.gangxiang.view;

import android.content.Context;
import android.view.View;

import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.widght.BaseCentryDialog;

/**
 * Popup shown after a successful daily sign-in; its button closes it.
 */
public class QianDaoSuccessDialog extends BaseCentryDialog {

    public QianDaoSuccessDialog(Context context) {
        // initDialog has to run first, because it inflates the mDialogView that the button lookup
        // searches.
        initDialog(R.layout.gx_dialog_qian_dao, context, true);
        mDialogView.findViewById(R.id.gx_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
