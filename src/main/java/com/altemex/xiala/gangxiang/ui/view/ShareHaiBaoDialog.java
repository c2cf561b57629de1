/*
 * Bottom sheet that shows a poster made of the user's name, avatar and a QR code, then shares or
 * saves an image of it. setUserInfo and setTwoDCode fill the poster views and should run before
 * the user taps an action, since each action captures ll_hb as it looks at that moment. The wx and
 * pyq actions store the capture in mHaiBao for the listener to read, while fz saves it to the
 * gallery itself. Every action then closes the sheet.
 */
package com.altemex.xiala.gangxiang.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.bean.UserInfo;
import com.altemex.xiala.gangxiang.util.EmptyCheck;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;
import com.altemex.xiala.gangxiang.widght.BaseBottomDialog;
import com.altemex.xiala.util.BitmapUtils;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class ShareHaiBaoDialog extends BaseBottomDialog {

    private Context mContext;
    /**
     * Snapshot of ll_hb taken at the most recent action tap. It is null until the first tap, and
     * listeners read it inside wx() or pyq().
     */
    public Bitmap mHaiBao;
    private ShareHaiBaoDialog.OnClickliasten mOnClickliasten;
    private Bitmap qrCodeBitmap;

    public ShareHaiBaoDialog(Context context) {
        mContext = context;
        initView(mContext, R.layout.dialog_share, 0);
        mDialogView.findViewById(R.id.wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured before the callback, so the listener finds the fresh bitmap in mHaiBao.
                mHaiBao = BitmapUtils.getViewBitmap1(mDialogView.findViewById(R.id.ll_hb));
                if (mOnClickliasten != null) {
                    mOnClickliasten.wx();
                }
                cancle();
            }


        });

        mDialogView.findViewById(R.id.pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHaiBao = BitmapUtils.getViewBitmap1(mDialogView.findViewById(R.id.ll_hb));
                if (mOnClickliasten != null) {
                    mOnClickliasten.pyq();
                }
                cancle();
            }
        });

        mDialogView.findViewById(R.id.fz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHaiBao = BitmapUtils.getViewBitmap1(mDialogView.findViewById(R.id.ll_hb));
                // Saves directly without going through the listener.
                BitmapUtils.saveImageToGallery(mContext, mHaiBao);
                cancle();
            }
        });
    }

    public void setTwoDCode(String content){
        // Encodes content as a 400 by 400 pixel QR code bitmap, which is kept in qrCodeBitmap and
        // shown in ewm.
        qrCodeBitmap = CodeUtils.createImage(content, 400, 400, null);
        ((ImageView) mDialogView.findViewById(R.id.ewm)).setImageBitmap(qrCodeBitmap);
    }

    public void setOnClickliasten(ShareHaiBaoDialog.OnClickliasten onClickliasten) {
        mOnClickliasten = onClickliasten;
    }

    public void setUserInfo(UserInfo userInfo) {
        // Shows the nickname, or the username when the nickname is empty. The avatar comes from
        // headimgurl, and both userInfo and its getInfo() must be non-null.
        if (EmptyCheck.isEmpty(userInfo.getInfo().getNickname())){
            ((TextView) mDialogView.findViewById(R.id.tv_name)).setText(userInfo.getInfo().getUsername());
        }else{
            ((TextView) mDialogView.findViewById(R.id.tv_name)).setText(userInfo.getInfo().getNickname());
        }
        SimpleDraweeViewUtil.setNetWorkImage(mDialogView.findViewById(R.id.img), userInfo.getInfo().getHeadimgurl());
    }

    public interface OnClickliasten {
        void wx();

        void pyq();

        void fzlj();
    }
}
