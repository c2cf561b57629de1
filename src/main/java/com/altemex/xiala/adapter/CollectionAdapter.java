/*
 * Shows the user's favorites as list rows, each with a title, a "more" button and a play icon that
 * only the highlighted row shows. Tapping "more" opens a bottom popup, and its collect action
 * sends a delete-favorite request for that row. The shared okCallBack shows a progress dialog
 * while the request runs. On success it drops the row from the list and shifts or clears the
 * highlight. The field position carries the row index from the popup click to the response
 * handler.
 */
package com.altemex.xiala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.altemex.unikar.karlibrary.model.MusicCommonInfo;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.xiala.R;
import com.altemex.xiala.model.FavoriteContent;
import com.altemex.xiala.model.ResponseCommonBean;
import com.altemex.xiala.model.SelectStoryData;
import com.altemex.xiala.ui.CollectionFragment;
import com.altemex.xiala.util.DialogUtils;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.view.PopupWindowCollectionFromBottom;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class CollectionAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext = null;

    /**
     * Public and held by reference to the caller's list, so rows removed after a delete also
     * vanish from that list.
     */
    public List<FavoriteContent> list = null;
    private PopupWindowCollectionFromBottom popupView;
    /**
     * Index of the row whose delete request is in flight; written by ViewClick and read in
     * onResponse.
     */
    private int position;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedIndex = -1;
    /**
     * Tag passed with the delete request; onResponse only handles responses carrying it.
     */
    private final String DELETE_FAVORITE = "delete_favorite";
    private CollectionFragment collectionFragment;


    public CollectionAdapter(Context mContext, List<FavoriteContent> list, CollectionFragment collectionFragment) {
        this.mContext = mContext;
        this.list = list;
        this.collectionFragment = collectionFragment;
    }

    public void updateListView(List<FavoriteContent> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycled rows reuse their ViewHolder, so every visibility, colour and listener below is set
     * again on each bind and never left from an earlier row.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final FavoriteContent mContent = list.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.fragment_collection_item, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.tvLin = (TextView) convertView.findViewById(R.id.tvLin);
            viewHolder.tv_bottom_line = (TextView) convertView.findViewById(R.id.tv_bottom_line);
            viewHolder.imPlayIcon = (ImageView) convertView.findViewById(R.id.imPlayIcon);
            viewHolder.iv_more= (ImageView) convertView.findViewById(R.id.iv_more);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvLetter.setVisibility(View.GONE);
        viewHolder.tvLin.setVisibility(View.GONE);
        viewHolder.tv_bottom_line.setVisibility(View.VISIBLE);
        viewHolder.iv_more.setVisibility(View.VISIBLE);

        viewHolder.tvTitle.setText(list.get(position).getName());

        // The listener is replaced on every bind so it captures this row's position and item;
        // popupView keeps the latest popup so the callback can close it.
        viewHolder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupView = new PopupWindowCollectionFromBottom(mContext, new ViewClick(position),mContent);
                popupView.setFocusable(false);
                popupView.showPopupView(v);
            }
        });

        // Both branches set colour, icon and selection, so a recycled view that was highlighted is
        // reset when it shows another row.
        if (position == selectedIndex) {
            viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_yellow));
            viewHolder.imPlayIcon.setVisibility(View.VISIBLE);
            viewHolder.imPlayIcon.setImageResource(R.drawable.icon_play);
            viewHolder.tvTitle.setSelected(true);
        } else {
            viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_black));
            viewHolder.imPlayIcon.setVisibility(View.GONE);
            viewHolder.tvTitle.setSelected(false);
        }

        return convertView;
    }

    public void setSelectedIndex(int ind) {
        selectedIndex = ind;
        notifyDataSetChanged();
    }

    final static class ViewHolder {
        ImageView imPlayIcon,iv_more;
        TextView tvTitle;
        TextView tvLetter;
        TextView tvLin;
        TextView tv_bottom_line;
    }


    /**
     * Listener for the popup's buttons, bound to the row index that opened it.
     */
    class ViewClick implements View.OnClickListener {
        private int pos;

        public ViewClick(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_collect:
                    // Stored before the request so onResponse knows which row to remove.
                    position = pos;
                    FavoriteContent favoriteContent = list.get(pos);
                    operateFav(favoriteContent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the request body from the item's fID and name, the device udid saved in preferences,
     * type "tb", an empty rp and user type 1, then sends it with the shared callback.
     */
    private void operateFav(FavoriteContent mContent) {
        String udId = SharedPreferencesHelper.getUdId(mContext);
        MusicCommonInfo musicCommonInfo = new MusicCommonInfo();
        musicCommonInfo.setfID(mContent.getfID());
        musicCommonInfo.setName(mContent.getName());
        musicCommonInfo.setType("tb");
        musicCommonInfo.setUid(udId);
        musicCommonInfo.setRp("");
        musicCommonInfo.setUserType(1);
        HttpUtils.deleteFavorite(mContext, DELETE_FAVORITE, musicCommonInfo, okCallBack);
    }

    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {

        @Override
        public void onBefore(Request request, Object tag) {
            DialogUtils.showDialog(mContext, "");
        }

        // Closes the progress dialog and, if one was opened, the row popup.
        @Override
        public void onAfter(Object tag) {
            DialogUtils.dismissDialog();
            if (null != popupView) {
                popupView.dismiss();
            }

        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {
            Toaster.showShortToast(mContext, mContext.getString(R.string.request_error));
        }

        @Override
        public void onResponse(Object response, Object tag) {
            if (tag.equals(DELETE_FAVORITE)) {
                ResponseCommonBean mResponseCommonBean = JsonParseUtil.json2Object(
                        response.toString(), ResponseCommonBean.class);
                if (mResponseCommonBean != null && mResponseCommonBean.getErrorCode() == 0) {
                    // The saved "select_program" entry tells whether the deleted item is the one
                    // being played.
                    String jsonStr = mContext.getSharedPreferences("karrobot_shared",
                            Context.MODE_PRIVATE).getString("select_program", "");
                    SelectStoryData programBean = JsonParseUtil.json2Object(jsonStr,
                            SelectStoryData.class);
                    // Checked before removal because it reads the row at position. If the deleted
                    // item is the saved program, the highlight is cleared. If the deleted row sits
                    // above the highlighted one, the index moves up with it: selectedIndex 3 and a
                    // delete at row 1 gives 2, keeping the same item lit.
                    if (programBean != null && list.get(position).getfID() == programBean.getfID()) {
                        selectedIndex = -1;
                    } else if (position < selectedIndex) {
                        selectedIndex--;
                    }
                    if (list != null) {
                        list.remove(position);
                    }
                    notifyDataSetChanged();

                    // When the last favorite is removed the fragment is told to switch to its
                    // empty state.
                    if (list != null&&list.size() == 0) {
                        collectionFragment.updateView(false);
                    }
                } else if (mResponseCommonBean != null) {
                    Toaster.showShortToast(mContext, mResponseCommonBean.getMessage());
                } else {
                    Toaster.showShortToast(mContext, mContext.getString(R.string.request_error));
                }
            }
        }
    };


    /**
     * The SectionIndexer methods report no sections: null here and -1 for both lookups.
     */
    public Object[] getSections() {
        return null;
    }

    public int getPositionForSection(int sectionIndex) {
        return -1;
    }

    public int getSectionForPosition(int position) {
        return -1;
    }

}
