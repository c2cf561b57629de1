/*
 * Lets the user pick photos and uploads them as one comma-joined Base64 string as soon as they
 * come back. It then publishes the entered text together with the image ids the server returned.
 * onActivityResult fills the adapter and starts the upload, requestCallBack stores the returned
 * ids on the adapter, and publish reads them from there. Publishing is therefore refused until an
 * upload response has arrived.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import butterknife.Bind;

import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.adapter.PictureAdapter;
import com.altemex.xiala.gangxiang.base.BaseActivity;
import com.altemex.xiala.gangxiang.model.ApiService;
import com.altemex.xiala.gangxiang.model.RequestIds;
import com.altemex.xiala.gangxiang.util.BitmapCompressor;
import com.altemex.xiala.gangxiang.util.EmptyCheck;
import com.altemex.xiala.gangxiang.util.JsonUtil;
import com.altemex.xiala.gangxiang.widght.StaticGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PublishDynamicActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches; only results carrying it together with RESULT_OK
     * are handled.
     */
    public static final int PHOTO_PICK = 2;
    private List<String> mPictureList = new ArrayList<>();
    private PictureAdapter mPictureAdapter;
    /**
     * Upload payload, rebuilt from scratch on each photo result.
     */
    private String mBase64s = "";
    private String mImageIds = "";
    @Bind(R.id.staticGridView)
    StaticGridView mStaticGridView;

    @Override
    public void init() {
        mPictureAdapter = new PictureAdapter(mActivity);
        mStaticGridView.setAdapter(mPictureAdapter);
        setOtherTv(R.string.fb, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    /**
     * Checks run in order: empty text shows R.string.nrbkwk, then missing adapter image ids show
     * R.string.tpbkwk. Only when both checks pass is the loading dialog shown and the request
     * sent; its reply comes back to requestCallBack under id_publicFriendCircle.
     */
    private void publish() {
        String content = getEtString(R.id.et_content);
        if (EmptyCheck.isEmpty(content)) {
            showShort(R.string.nrbkwk);
        } else if (EmptyCheck.isEmpty(mPictureAdapter.mImageIds)) {
            showShort(R.string.tpbkwk);
        } else {
            mLoadingDiaolg.show();
            ApiService.publicFriendCircle(content, mPictureAdapter.mImageIds, mStringCallback, RequestIds.id_publicFriendCircle);
        }
    }

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_publish_dynamic;
    }

    @Override
    public String setTitle() {
        return getString(R.string.fbdt);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PHOTO_PICK) {
            // The extra is read as a list of file paths, and each path is opened as a File below.
            mPictureList = (List<String>) data.getSerializableExtra("PHOTOS");
            mPictureAdapter.setList(mPictureList);
            mPictureAdapter.notifyDataSetChanged();

            // Both strings are reset so that a second pick replaces the previous selection instead
            // of appending to it.
            mImageIds = "";
            mBase64s = "";
            mLoadingDiaolg.show();
            for (int i = 0; i < mPictureList.size(); i++) {
                Bitmap bitmap = BitmapCompressor.getBitmapFromFile(new File(mPictureList.get(i)), 800, 1280);
                String base64 = BitmapCompressor.compreeBitmapToString(bitmap, 800, 1280);
                // Commas go only between items: three pictures give "x,y,z" with no trailing
                // comma. An empty list leaves the string empty, and the upload is still sent.
                if (i == mPictureList.size() - 1) {
                    mBase64s += base64;
                } else {
                    mBase64s += base64 + ",";
                }
            }
            ApiService.uploadImgs(mBase64s, mStringCallback, RequestIds.id_uploadImg);


        }
    }

    @Override
    public void requestCallBack(String response, int whichRequest) {
        switch (whichRequest) {
            case RequestIds.id_uploadImg:
                // Takes the "info" string of the first object in the response array and hands it
                // to the adapter, where publish later reads it.
                mImageIds = JsonUtil.newJSONArray(response).optJSONObject(0).optString("info");
                mPictureAdapter.setImageIds(mImageIds);
                System.out.println("====>mImageIds:" + mImageIds);
                break;
            case RequestIds.id_publicFriendCircle:
                JSONObject jsonObject = JsonUtil.newJson(response);
                // On status 1 it sends message 1 through mMessageManager, shows a confirmation and
                // closes; any other status leaves the screen open with no message.
                if (jsonObject.optInt("status") == 1) {
                    mMessageManager.sendMessage(1);
                    showShort(R.string.fbcg);
                    finish();
                }
                break;
        }
    }
}
