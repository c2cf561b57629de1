/*
 * Shows each tag of a section as a tile with a picture and a name, and turns a tap on a tile into
 * navigation or a play request. Depth 2 opens StorySortListActivity and depth 1 opens
 * StoryContentListActivity, each with extras taken from the tag. Any other depth stores the tag's
 * picture url in the url field and calls play, which sends a request tagged GET_CP through
 * HttpUtils.playNew. The shared okCallBack then handles that request: it shows a progress dialog
 * before the call, closes it afterwards, and opens MusicActivity when the parsed error code is 0.
 * The context is cast to Activity for the slide transitions, so it must be an Activity.
 */
package com.altemex.xiala.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.xiala.R;
import com.altemex.xiala.model.CSCResponseCommonBean;
import com.altemex.xiala.model.PlayListEnum;
import com.altemex.xiala.model.SectionModel;
import com.altemex.xiala.ui.MusicActivity;
import com.altemex.xiala.ui.StoryContentListActivity;
import com.altemex.xiala.ui.StorySortListActivity;
import com.altemex.xiala.util.DialogUtils;
import com.altemex.xiala.util.ImageLoaderUtils;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.view.roundedimageview.RoundedImageView;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class AlbumItemAdapter1 extends BaseAdapter {
    /**
     * Must be an Activity, because every navigation path casts it to Activity to call
     * overridePendingTransition.
     */
    private Context mActivity;
    public List<SectionModel.Tag> tagContents;
    /**
     * Applied to the avatar's layout params only when a row is first inflated; recycled rows keep
     * the size they already have.
     */
    private int item_width, item_height;
    /**
     * Written by the tap handler just before play, and read later in onResponse as the
     * music_avatar extra; a newer tap overwrites it.
     */
    private String url;
    /**
     * Passed as the request tag to playNew and checked by every callback method, so only this
     * adapter's play request opens or closes the dialog.
     */
    private final String GET_CP = "get_cp";
    OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onBefore(Request request, Object tag) {
            // A progress dialog is shown for the whole play request.
            if (tag.equals(GET_CP)) {
                DialogUtils.showDialog(mActivity, "点播中...");
            }
        }

        @Override
        public void onAfter(Object tag) {
            // Closes the dialog that onBefore opened for the same tag.
            if (tag.equals(GET_CP)) {
                DialogUtils.dismissDialog();
            }
        }

        @Override
        public void onResponse(Object obj, Object tag) {
            if (tag.equals(GET_CP)) {
                // The response body is converted to a string and parsed; a null result falls
                // through to the request_error toast.
                CSCResponseCommonBean cscResponseCommonBean = JsonParseUtil.json2Object(obj.toString(),
                        CSCResponseCommonBean.class);
                if (cscResponseCommonBean != null) {
                    // Error code 0 means the request succeeded, so the player screen opens with
                    // the SEARCH play-list type and the tile's picture.
                    if (cscResponseCommonBean.getErrorCode() == 0) {
                        Intent intent = new Intent(mActivity, MusicActivity.class);
                        intent.putExtra("plType", PlayListEnum.SEARCH.getType());
                        intent.putExtra("music_avatar", url);
                        mActivity.startActivity(intent);
                        ((Activity) mActivity).overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    } else if (cscResponseCommonBean.getErrorCode() == 3008
                            || cscResponseCommonBean.getErrorCode() == 4001) {
                        // Codes 3008 and 4001 both show the device-offline text.
                        Toaster.showShortToast(mActivity, mActivity.getString(R.string.device_off_line));
                    } else {
                        // Any other code shows the server's own message.
                        Toaster.showShortToast(mActivity, cscResponseCommonBean.getMessage());
                    }
                } else {
                    Toaster.showShortToast(mActivity, mActivity.getString(R.string.request_error));
                }
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {

        }
    };

    public AlbumItemAdapter1(Context mActivity, List<SectionModel.Tag> tagContents, int item_width,
                             int item_height) {
        this.mActivity = mActivity;
        this.tagContents = tagContents;
        this.item_width = item_width;
        this.item_height = item_height;
    }

    @Override
    public int getCount() {
        return tagContents.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the tag; callers read the tag from tagContents themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are reused: the layout is inflated and its holder built only when no recycled view
        // is passed in.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.fragment_story_album_item, null);
            holder.rl_info = (RelativeLayout) convertView.findViewById(R.id.rl_info);
            holder.avatar = (RoundedImageView) convertView.findViewById(R.id.avatar);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    item_width, item_height);
            holder.avatar.setLayoutParams(lp);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is set again on every bind, so a recycled row's tap always acts on the tag
        // at the current position.
        final SectionModel.Tag tagContent = tagContents.get(position);
        holder.rl_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tagContent.getDepth() == 2) {
                    Intent intent = new Intent(mActivity, StorySortListActivity.class);
                    intent.putExtra("album", tagContent.getName());
                    mActivity.startActivity(intent);
                    ((Activity) mActivity).overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                } else if (tagContent.getDepth() == 1) {
                    Intent intent = new Intent(mActivity, StoryContentListActivity.class);
                    // displayName is sent only when it is neither null nor empty.
                    if (tagContent.getDisplayName() != null && !tagContent.getDisplayName().equals("")) {
                        intent.putExtra("displayName", tagContent.getDisplayName());
                    }
                    intent.putExtra("album", tagContent.getName());
                    // Prefers the square picture and falls back to uri when getSquareUri returns
                    // null or an empty string.
                    intent.putExtra("url", TextUtils.isEmpty(tagContent.getSquareUri()) ? tagContent.getUri() : tagContent.getSquareUri());
                    intent.putExtra("albumId", String.valueOf(tagContent.getAlbumId()));
                    mActivity.startActivity(intent);
                    ((Activity) mActivity).overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                } else {
                    // Stored before the request so that onResponse can hand the same picture to
                    // MusicActivity.
                    url = tagContent.getUri();
                    play(tagContent.getAlbumId());
                }
            }
        });
        if (tagContent != null) {
            holder.name.setText(tagContent.getName());
            ImageLoaderUtils.getInstance().getImgFromNetByUrl(tagContent.getUri(), holder.avatar,
                    R.drawable.morentutu);
            // The display name replaces the name that was set above whenever it is neither null
            // nor empty.
            if (tagContent.getDisplayName() != null && !tagContent.getDisplayName().equals("")) {
                holder.name.setText(tagContent.getDisplayName());
            } else {
                holder.name.setText(tagContent.getName());
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        public RelativeLayout rl_info;
        public RoundedImageView avatar;
        public TextView name;
    }

    /**
     * The request is sent only when a non-empty device id is stored in preferences; otherwise a
     * toast is shown and nothing else happens.
     */
    private void play(long albumId) {
        String dcId = SharedPreferencesHelper.getUdId(mActivity);
        if (dcId != null && !dcId.equals("")) {
            HttpUtils.playNew(albumId, "", String.valueOf(PlayListEnum.SEARCH.getType()), mActivity, GET_CP,
                    okCallBack);
        } else {
            Toaster.showShortToast(mActivity, "请先绑定设备");
        }
    }
}
