/*
 * Shows and edits the signed-in user's profile. onCreate shows the cached profile at once and then
 * fetches a fresh copy. Each edit (nickname dialog, gender list, date picker or gallery image) is
 * sent by updateUserInfo or as an upload. The shared okCallBack routes answers by tag and fetches
 * the profile again after any success, so the cache and the views change only when a GETUSERINFO
 * answer arrives, never before the server confirms an edit. The avatar is uploaded from a copy of
 * the picked image in the cache folder.
 */
package com.altemex.xiala.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.model.BindBean;
import com.altemex.xiala.model.ResponseCommonBean;
import com.altemex.xiala.model.UserInfo;
import com.altemex.xiala.model.UserInfoBean;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.SimpleDraweeViewUtil;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.util.UserInfoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The signed-in user's profile: avatar, nickname, gender ("男"/"女") and birthday ("yyyy-MM-dd",
 * the form the Me tab splits). Each change is sent at once; on success the profile is fetched
 * again, cached through UserInfoUtils and shown, so the Me tab shows it on resume.
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * These tags route answers inside okCallBack, and onDestroy cancels requests by the same tags.
     */
    private final String GETUSERINFO = "get_user_info";
    private final String UPDATEUSERINFO = "update_user_info";
    private final String UPDATEUSERAVATAR = "update_user_avatar";
    /**
     * The request code matches the gallery's result in onActivityResult.
     */
    private final int PHOTO_REQUEST_GALLERY = 0;
    /**
     * These are the gender values both shown and sent; the dialog's item index maps straight into
     * this array, so 0 is "男" and 1 is "女".
     */
    private static final String[] GENDERS = {"男", "女"};

    private SimpleDraweeView head_img;
    private TextView tv_nickname, tv_gender, tv_birthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View body = getLayoutInflater().inflate(R.layout.activity_user_info, null);
        ((RelativeLayout) findViewById(R.id.rl_body)).addView(body,
                new RelativeLayout.LayoutParams(-1, -1));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        // Every row shares one listener, and onClick dispatches on the view id.
        for (int id : new int[]{R.id.btn_back, R.id.rl_avatar, R.id.rl_nickname, R.id.rl_gender, R.id.rl_birthday}) {
            findViewById(id).setOnClickListener(this);
        }
        setTitle("个人信息");
        head_img = (SimpleDraweeView) findViewById(R.id.head_img);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        // The cached profile fills the screen while the fetch runs; when nothing is cached, the
        // fields stay empty until the answer arrives.
        UserInfo cached = UserInfoUtils.getUserInfo(this);
        if (cached != null) {
            updateView(cached);
        }
        HttpUtils.getUserInfo(this, GETUSERINFO, okCallBack);
    }

    private void updateView(UserInfo info) {
        SimpleDraweeViewUtil.setNetWorkImage(head_img, info.getAvatarURL());
        // Null fields are shown as empty text, which matters for the birthday because the date
        // picker parses this text.
        tv_nickname.setText(info.getNickName() == null ? "" : info.getNickName());
        tv_gender.setText(info.getGender() == null ? "" : info.getGender());
        tv_birthday.setText(info.getBirthday() == null ? "" : info.getBirthday());
    }

    /**
     * Sends one changed profile field.
     */
    private void updateUserInfo(String key, String value) {
        // A one-entry map sends only the changed field, for example {"gender": "女"}.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put(key, value);
        HttpUtils.updateUsreInfo(map, this, UPDATEUSERINFO, okCallBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                leftToRight();
                break;
            case R.id.rl_avatar:
                // The picker returns a content URI of the chosen image to onActivityResult under
                // PHOTO_REQUEST_GALLERY.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                break;
            case R.id.rl_nickname:
                final EditText editText = new EditText(this);
                // The dialog starts with the current nickname so it can be edited rather than
                // retyped.
                editText.setText(tv_nickname.getText());
                new AlertDialog.Builder(this).setTitle("修改昵称").setView(editText)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The name is trimmed, and a blank name is refused here without
                                // any request being sent.
                                String name = editText.getText().toString().trim();
                                if (TextUtils.isEmpty(name)) {
                                    Toaster.showShortToast(UserInfoActivity.this, "昵称不能为空");
                                } else {
                                    updateUserInfo("nickName", name);
                                }
                            }
                        }).show();
                break;
            case R.id.rl_gender:
                new AlertDialog.Builder(this).setTitle("性别")
                        .setItems(GENDERS, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateUserInfo("gender", GENDERS[which]);
                            }
                        }).show();
                break;
            case R.id.rl_birthday:
                // Starts from the shown birthday, or 2015-01-01 when none is set.
                int year = 2015, month = 0, day = 1;
                // Example: "1990-07-15" splits into three parts, giving year 1990, month 6 (the
                // picker counts months from 0) and day 15. Empty text splits into one part, so the
                // defaults stay. If a later part is not a number, the parts parsed before it keep
                // their values.
                String[] ss = tv_birthday.getText().toString().split("-");
                if (ss.length == 3) {
                    try {
                        year = Integer.parseInt(ss[0]);
                        month = Integer.parseInt(ss[1]) - 1;
                        day = Integer.parseInt(ss[2]);
                    } catch (NumberFormatException e) {
                    }
                }
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int y, int m, int d) {
                        // Example: y=1990, m=6, d=5 is sent as "1990-07-05", with the month made
                        // 1-based again and zero-padded.
                        updateUserInfo("birthday", String.format("%04d-%02d-%02d", y, m + 1, d));
                    }
                }, year, month, day).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data or a URI, does nothing.
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = copyToCache(data.getData());
            if (path != null) {
                HttpUtils.uploadFile(path, this, UPDATEUSERAVATAR, okCallBack);
            }
        }
    }

    /**
     * Copies the picked image into the cache folder, since a content URI has no file path to
     * upload from.
     */
    private String copyToCache(Uri uri) {
        // The file name is fixed, so each pick overwrites the previous copy.
        File file = new File(getCacheDir(), "avatar.jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The path goes back to onActivityResult for the upload; any failure, including one
            // opening the stream, returns null instead and no upload happens.
            return file.getAbsolutePath();
        } catch (Exception e) {
            Toaster.showShortToast(this, "读取图片失败");
            return null;
        }
    }

    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onBefore(Request request, Object tag) {

        }

        @Override
        public void onAfter(Object tag) {

        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {

        }

        @Override
        public void onResponse(Object response, Object tag) {
            if (tag.toString().equals(GETUSERINFO)) {
                UserInfoBean bean = JsonParseUtil.json2Object(response.toString(), UserInfoBean.class);
                // Only the first entry of the returned list is used; a missing or empty list
                // leaves both the cache and the screen as they were.
                if (bean != null && bean.getUserInfo() != null && bean.getUserInfo().size() > 0) {
                    UserInfoUtils.setUserInfo(UserInfoActivity.this, bean.getUserInfo().get(0));
                    updateView(bean.getUserInfo().get(0));
                }
            } else if (tag.toString().equals(UPDATEUSERINFO)) {
                // Field updates answer in the BindBean shape, where err 0 means success, whereas
                // the avatar upload answers in the ResponseCommonBean shape, where errorCode 0
                // does.
                BindBean bean = JsonParseUtil.json2Object(response.toString(), BindBean.class);
                if (bean != null && bean.getErr() == 0) {
                    Toaster.showShortToast(UserInfoActivity.this, R.string.edit_success);
                    // The profile is fetched again rather than set locally, so the screen and the
                    // cache show what the server stored.
                    HttpUtils.getUserInfo(UserInfoActivity.this, GETUSERINFO, okCallBack);
                } else {
                    Toaster.showShortToast(UserInfoActivity.this, "修改失败");
                }
            } else if (tag.toString().equals(UPDATEUSERAVATAR)) {
                ResponseCommonBean bean = JsonParseUtil.json2Object(response.toString(), ResponseCommonBean.class);
                if (bean != null && bean.getErrorCode() == 0) {
                    Toaster.showShortToast(UserInfoActivity.this, R.string.edit_success);
                    HttpUtils.getUserInfo(UserInfoActivity.this, GETUSERINFO, okCallBack);
                } else {
                    // The server's message is shown when the answer parsed; otherwise a fixed
                    // failure text is shown.
                    Toaster.showShortToast(UserInfoActivity.this, bean == null ? "修改头像失败" : bean.getMessage());
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(GETUSERINFO);
        OkHttpUtils.getInstance().cancelTag(UPDATEUSERINFO);
        OkHttpUtils.getInstance().cancelTag(UPDATEUSERAVATAR);
    }

    @Override
    protected void receivedMsg(String msg) {

    }
}
