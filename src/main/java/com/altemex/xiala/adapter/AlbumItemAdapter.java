/*
 * Shows one section's tags as grid cells with an image and a name, and handles taps on them. The
 * depth of a tapped tag decides whether it opens the sort list, opens the content list or starts
 * playback. Playback first checks for a stored device id, then sends a play request tagged GET_CP.
 * The shared okCallBack shows a progress dialog, parses the reply and opens the music screen or
 * shows an error. The url field carries the tapped tag's image URI from the click to that
 * callback.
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

public class AlbumItemAdapter extends BaseAdapter {

    /**
     * Tags shown as cells, one per position; getCount and getView read it directly.
     */
    public List<SectionModel.Tag> tagContents;

    /**
     * Cast to Activity in the click and response handlers, so it must be an Activity instance.
     */
    private Context mActivity;

    /**
     * Cell width and height in pixels, applied to each avatar only when its row is first inflated.
     */
    private int item_width;

    private int item_height;

    /**
     * Request tag passed to HttpUtils.playNew; every callback method acts only when the tag it
     * receives equals this value.
     */
    private final String GET_CP = "get_cp";

    /**
     * Set on each play tap and read later in onResponse; it is shared by all cells, so the most
     * recent tap decides the avatar sent to the music screen.
     */
    private String url;

    public AlbumItemAdapter(Context activity, List<SectionModel.Tag> tagContents, int item_width, int item_height) {
        mActivity = activity;
        this.tagContents = tagContents;
        this.item_width = item_width;
        this.item_height = item_height;
    }


    @Override
    public int getCount() {
        return tagContents.size();
    }

    @Override
    public Object getItem(int i) {

        return i;
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_story_album_item, null);
            viewHolder.rl_info = (RelativeLayout) convertView.findViewById(R.id.rl_info);
            viewHolder.avatar = (RoundedImageView) convertView.findViewById(R.id.avatar);
            // Size is fixed here on inflation only; a recycled cell keeps the width and height it
            // was first given.
            viewHolder.avatar.setLayoutParams(new RelativeLayout.LayoutParams(item_width, item_height));
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SectionModel.Tag tagContent = tagContents.get(position);
        viewHolder.rl_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Depth 2 opens the sort list with only the album name, depth 1 opens the content
                // list with image and album id, and any other depth starts playback of this tag's
                // album.
                if (tagContent.getDepth() == 2) {
                    Intent intent_sub = new Intent(mActivity, StorySortListActivity.class);
                    intent_sub.putExtra("album", tagContent.getName());

                    mActivity.startActivity(intent_sub);
                    ((Activity)mActivity).overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                } else if (tagContent.getDepth() == 1) {
                    Intent intent = new Intent(mActivity, StoryContentListActivity.class);
                    // displayName is passed only when it is neither null nor empty.
                    if (tagContent.getDisplayName() != null && !tagContent.getDisplayName().equals("")) {
                        intent.putExtra("displayName", tagContent.getDisplayName());
                    }
                    intent.putExtra("album", tagContent.getName());
                    intent.putExtra("url", TextUtils.isEmpty(tagContent.getSquareUri()) ? tagContent.getUri() : tagContent.getSquareUri());
                    intent.putExtra("albumId", String.valueOf(tagContent.getAlbumId()));

                    mActivity.startActivity(intent);
                    ((Activity)mActivity).overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                } else {
                    // Must be stored before play is called, because the response callback reads
                    // this field to build the music screen intent.
                    url = tagContent.getUri();
                    play(tagContent.getAlbumId());
                }
            }
        });
        if (tagContent != null) {
            viewHolder.name.setText(tagContent.getName());
            ImageLoaderUtils.getInstance().getImgFromNetByUrl(tagContent.getUri(), viewHolder.avatar, R.drawable.banner_im);
            // A non-empty displayName replaces the name set above; otherwise the plain name is
            // shown.
            if (tagContent.getDisplayName() != null && !tagContent.getDisplayName().equals("")) {
                viewHolder.name.setText(tagContent.getDisplayName());
            } else {
                viewHolder.name.setText(tagContent.getName());
            }
        }

        return convertView;
    }

    /**
     * Sends a play request for the given album, but only when a device id is stored; with a null
     * or empty id it shows a toast and sends nothing.
     */
    private void play(long albumId) {
        String devices = SharedPreferencesHelper.getUdId(mActivity);
        if (devices == null || devices.equals("")) {
            Toaster.showShortToast(mActivity, "请先绑定设备");
            return;
        }
        // Requests the album with an empty second argument and the SEARCH play-list type as a
        // string, tagged GET_CP so okCallBack can match the response.
        HttpUtils.playNew(albumId,"", PlayListEnum.SEARCH.getType() + "", mActivity , GET_CP, okCallBack);
    }

    /**
     * Shared by every cell; it handles replies to play requests and ignores callbacks carrying any
     * other tag.
     */
    OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onResponse(Object response, Object o) {
            if(o.equals(GET_CP)) {
                CSCResponseCommonBean model = JsonParseUtil.json2Object(response.toString(), CSCResponseCommonBean.class);
                if (model != null) {
                    // An error code of 0 opens the music screen with the SEARCH type and the
                    // stored avatar URL; 3008 and 4001 show the device-offline message; any other
                    // code shows the server's own message.
                    if (model.getErrorCode() == 0) {
                        Intent intent = new Intent(mActivity, MusicActivity.class);
                        intent.putExtra("plType", PlayListEnum.SEARCH.getType());
                        intent.putExtra("music_avatar", url);
                        mActivity.startActivity(intent);
                        ((Activity)mActivity).overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    } else if (model.getErrorCode() == 3008 || model.getErrorCode() == 4001) {
                        Toaster.showShortToast(mActivity, mActivity.getString(R.string.device_off_line));
                    } else {
                        Toaster.showShortToast(mActivity, model.getMessage());
                    }
                } else {
                    // A reply that does not parse into CSCResponseCommonBean shows the generic
                    // request error.
                    Toaster.showShortToast(mActivity, mActivity.getString(R.string.request_error));
                }
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e, Object o) {

        }

        @Override
        public void onBefore(Request request, Object o) {
            // Shows the progress dialog before the play request is sent; onAfter dismisses it.
            if(o.equals(GET_CP)) {
                DialogUtils.showDialog(mActivity, "点播中...");
            }
        }

        @Override
        public void onAfter(Object o) {
            if(o.equals(GET_CP)) {
                // Closes the dialog opened in onBefore once the request finishes.
                DialogUtils.dismissDialog();
            }
        }
    };

    /**
     * Holds a cell's image, name label and clickable container so recycled cells skip
     * findViewById.
     */
    private static class ViewHolder {
        RoundedImageView avatar;
        TextView name;
        RelativeLayout rl_info;
    }
}
