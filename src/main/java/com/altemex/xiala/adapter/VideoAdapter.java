/*
 * Binds HomePage image entries into item_video rows of a BaseQuickAdapter list. Each row gets a
 * network image whose URL is Configs.IMG joined with the item's image path, and the item's title.
 */
package com.altemex.xiala.adapter;

import android.content.Context;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.bean.HomePage;
import com.altemex.xiala.gangxiang.config.Configs;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;

public class VideoAdapter  extends BaseQuickAdapter<HomePage.DataBean.ImgBean> {

    public VideoAdapter(Context context) {
        super(context);
    }

    @Override
    protected int attachLayoutRes() {

        return R.layout.item_video;
    }



    @Override
    protected void convert(BaseViewHolder helper,HomePage.DataBean.ImgBean  item) {
        // getDImg is appended to the Configs.IMG prefix, and the joined string is the URL
        // SimpleDraweeViewUtil loads into the img view.
        SimpleDraweeViewUtil.setNetWorkImage(helper.getView(R.id.img),
                Configs.IMG+item.getDImg());
        helper.setText(R.id.name,item.getDTitle());

    }
}
