/*
 * Shows details of one device, identified by the udid and dAppkey extras of the launching intent,
 * and lets the user rename the device or replace its cover picture. On start it fills labels from
 * the intent, then asks the server for the device status and fills in battery, app version and
 * firmware version from the reply. Renaming goes through a full-screen popup and a tagged update
 * request. A new cover goes from camera or gallery through a system crop into a fixed temp file,
 * is copied under a per-account folder, and that copy is uploaded. All requests share one callback
 * that branches on the request tag, and a successful rename or upload makes the screen return
 * RESULT_OK when left by the back key or back button.
 */
package com.altemex.xiala.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altemex.unikar.karlibrary.model.DeviceUniqueInfo;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.model.BindBean;
import com.altemex.xiala.model.DeviceBasicInfoBean;
import com.altemex.xiala.model.ResponseCommonBean;
import com.altemex.xiala.util.ImageLoaderUtils;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.PopupWindowUtils;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.util.UserInfoUtils;
import com.altemex.xiala.util.Utils;
import com.altemex.xiala.view.CircleImageView;
import com.altemex.xiala.view.PopupWindowFromBottom;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DeviceDetailInfoActivity extends BaseActivity {
    /**
     * Request tags: each network call passes one of these, the shared callback branches on it, and
     * onDestroy cancels by it.
     */
    private final String DEVICEINFO = "device_info";
    private final String UPDATEUSERAVATAR = "update_user_avatar";
    private final String EDITDEVICE = "edit_device";
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the camera, gallery
     * and crop results apart by them.
     */
    private final int PHOTO_REQUEST_GALLERY = 0;// 从相册中选择
    private final int PHOTO_REQUEST_CAREMA = 1;// 从相机中选择
    private final int PHOTO_REQUEST_CUT = 2;// 结果
    private final int SET_TTS = 3;
    /**
     * Fixed file the crop activity writes into. It is built once, when the class loads, from the
     * external storage root.
     */
    private static final String IMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory() + "/temp.jpg";
    private PopupWindowFromBottom mAvatarPopupWindow;
    /**
     * Camera output file. It gets a fresh timestamped name before each capture and is deleted and
     * cleared once the crop result comes back.
     */
    private File tempFile;
    /**
     * Becomes true after a successful cover upload or rename, and decides whether leaving the
     * screen reports RESULT_OK to the caller.
     */
    private boolean isUpdateCover = false;
    /**
     * Set by SavePicToNative and read right after it, so only a cover that was actually written to
     * disk gets uploaded.
     */
    private boolean coverSaved = false;
    private PopupWindow dialog;
    private CircleImageView img_user_avatar;
    private String nick_name, user_avatar, udid, user_name, dAppkey;
    private TextView tv_product_tag, tv_device_tag, tv_firmware_version, tv_app_version;
    private TextView edit_device_nick_name;
    private Uri imageUri;
    private TextView text_title, tv_battery;
    LinearLayout btn_back;
    private Context mContext;
    private ImageView iv_battery;

    @Override
    protected void receivedMsg(String message) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = DeviceDetailInfoActivity.this;
        // The screen's own layout is inflated and placed inside the rl_body container of the host
        // layout, filling it in both directions.
        View custom = getLayoutInflater().inflate(R.layout.activity_device_detail_info,
                null);
        RelativeLayout rl_body = (RelativeLayout) this.findViewById(R.id.rl_body);
        rl_body.addView(custom, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_right).setVisibility(View.GONE);
        // These extras may be missing; udid and dAppkey are null-checked before use, and a null or
        // empty user_name falls back to the udid.
        udid = getIntent().getStringExtra("udid");
        dAppkey = getIntent().getStringExtra("dAppkey");
        user_avatar = getIntent().getStringExtra("user_avatar");
        user_name = getIntent().getStringExtra("user_name");
        // initView must run first because updateDeviceInfo writes into views that initView looks
        // up.
        initView();
        updateDeviceInfo();
        // The status query takes a list, but here it holds one entry, and that entry only carries
        // the keys that are present. With an empty dAppkey, for example, only the udid is set.
        List<DeviceUniqueInfo> deviceUniqueInfos = new ArrayList<>();
        DeviceUniqueInfo deviceUniqueInfo = new DeviceUniqueInfo();
        if (!TextUtils.isEmpty(dAppkey)) {
            deviceUniqueInfo.setdAppkey(dAppkey);
        }
        if (!TextUtils.isEmpty(udid)) {
            deviceUniqueInfo.setUdid(udid);
        }
        deviceUniqueInfos.add(deviceUniqueInfo);
        getDeviceStatus(deviceUniqueInfos);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(DEVICEINFO);
        OkHttpUtils.getInstance().cancelTag(UPDATEUSERAVATAR);
        OkHttpUtils.getInstance().cancelTag(EDITDEVICE);
    }

    private void initView() {
        // The crop output URI is fixed here once, and crop() and the PHOTO_REQUEST_CUT branch both
        // rely on this same file.
        imageUri = Uri.fromFile(new File(IMAGE_FILE_LOCATION));
        mAvatarPopupWindow = new PopupWindowFromBottom(this, this);
        isUpdateCover = false;
        btn_back = (LinearLayout) this.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(clickListener);
        this.findViewById(R.id.rl_modify_cover).setOnClickListener(clickListener);
        this.findViewById(R.id.ll_name).setOnClickListener(clickListener);
        text_title = (TextView) this.findViewById(R.id.text_title);
        text_title.setText(R.string.device_detail_info_title);
        img_user_avatar = (CircleImageView) findViewById(R.id.img_user_avatar);
        iv_battery = (ImageView) this.findViewById(R.id.iv_battery);
        tv_battery = (TextView) this.findViewById(R.id.tv_battery);
        edit_device_nick_name = (TextView) this.findViewById(R.id.edit_device_nick_name);
        tv_product_tag = (TextView) this.findViewById(R.id.tv_product_tag);
        // The product and device labels only get text when the extra is present; otherwise they
        // keep the text from the layout.
        if (dAppkey != null) {
            tv_product_tag.setText(dAppkey);
        }
        tv_device_tag = (TextView) this.findViewById(R.id.tv_device_tag);
        if (udid != null) {
            tv_device_tag.setText(udid);
        }
        tv_firmware_version = (TextView) this.findViewById(R.id.tv_firmware_version);
        tv_app_version = (TextView) this.findViewById(R.id.tv_app_version);

    }

    /**
     * 初始化数据
     */
    private void updateDeviceInfo() {
        // Picks the label text: a non-empty user_name is shown, and null or "" shows the udid
        // instead. The chosen text is then cached in nick_name so the rename dialog can tell
        // whether it changed.
        if (user_name != null) {
            if (!user_name.equals("")) {
                edit_device_nick_name.setText(user_name);
            } else {
                edit_device_nick_name.setText(udid);
            }
        } else {
            edit_device_nick_name.setText(udid);
        }
        nick_name = edit_device_nick_name.getText().toString();
        // The avatar is loaded from the URL only when one was passed, with icon_avatar1 as the
        // placeholder image.
        if (user_avatar != null) {
            ImageLoaderUtils.getInstance().getImgFromNetByUrl(user_avatar,
                    img_user_avatar, R.drawable.icon_avatar1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here directly: it sets the result when something was changed,
        // finishes with the left-to-right transition and returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isUpdateCover) {
                Intent commitSucess = new Intent();
                setResult(Activity.RESULT_OK, commitSucess);
            }
            this.finish();
            leftToRight();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        leftToRight();
    }

    /**
     * 弹出修改昵称的对话框
     */
    private void showEditNicknameDialog() {
        // nick_name is read again from the label each time the dialog opens. So after a failed
        // rename, the name that was rejected is dropped and the shown name is used.
        nick_name = edit_device_nick_name.getText().toString();
        final EditText et_title;
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_common_title_edit, null);
        // A PopupWindow sized to the whole screen stands in for a dialog. This local dialog hides
        // the field of the same name, which this method never uses.
        final PopupWindow dialog = new PopupWindow(dialogView);
        Button btn_ok = (Button) dialogView.findViewById(R.id.btn_set);
        btn_ok.setText(R.string.sure);
        et_title = (EditText) dialogView.findViewById(R.id.et_title);
        et_title.setText(nick_name);
        et_title.setSelection(nick_name.length());
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchanged name only shows the success toast and sends no request. An empty
                // name shows an error and returns before dismiss, so the popup stays open for
                // another try.
                if (nick_name != null && nick_name.equals(et_title.getText().toString())) {
                    Toaster.showShortToast(DeviceDetailInfoActivity.this,
                            getString(R.string.edit_success));
                } else {
                    if (TextUtils.isEmpty(et_title.getText().toString())) {
                        Toaster.showShortToast(DeviceDetailInfoActivity.this,
                                "设备昵称不能为空");
                        return;
                    } else {
                        // nick_name takes the new text before the request, because updateInfo
                        // sends nick_name. The label only changes when the server reports success.
                        nick_name = et_title.getText().toString();
                        updateInfo(udid);
                    }
                }
                dialog.dismiss();
            }
        });
        TextView text_back = (TextView) dialogView
                .findViewById(R.id.text_back);
        text_back.setText(R.string.cancel);
        text_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Consuming every touch on the popup's root keeps taps on its empty parts from reaching
        // the screen beneath it.
        dialogView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        dialog.setWidth(LayoutParams.MATCH_PARENT);
        dialog.setHeight(LayoutParams.MATCH_PARENT);
        dialog.setTouchable(true);
        dialog.setFocusable(true);
        // The popup is focusable so the EditText can take input, and it is not outside-touchable,
        // so it closes only through its two buttons. The background drawable is fully transparent.
        dialog.setOutsideTouchable(false);
        dialog.setBackgroundDrawable(new ColorDrawable(0x0000));
        dialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

    }

    private void updateInfo(String mUdid) {
        // Shows a progress dialog. The callback's onAfter hides it for the EDITDEVICE tag, and
        // onError hides it for any tag.
        PopupWindowUtils.getInstance().showDialog(getString(R.string.changeing), this);
        ArrayMap<String, String> paramMap = new ArrayMap<>();
        paramMap.put("udid", mUdid);
        paramMap.put("nickName", nick_name);
        // The request is tagged EDITDEVICE, so its reply reaches the rename branch of okCallBack.
        HttpUtils.updateDeviceInfo(paramMap, this, EDITDEVICE, okCallBack);
    }

    private void getDeviceStatus(List<DeviceUniqueInfo> deviceUniqueInfos) {
        // Tagged DEVICEINFO; the reply fills the battery and version views in okCallBack.
        HttpUtils.getDeviceStatusNew(this, DEVICEINFO, deviceUniqueInfos, okCallBack);
    }

    private void updateAvatar() {
        // The click listeners are set again each time the picker opens. The first entry takes a
        // photo and the second picks from the gallery.
        mAvatarPopupWindow.textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAvatarPopupWindow.dismiss();
                // Without camera permission this asks for it with request code 1, and
                // onRequestPermissionsResult starts the capture once it is granted.
                if (!Utils.selfPermissionGranted(DeviceDetailInfoActivity.this, Manifest.permission.CAMERA)) {
                    Toaster.showShortToast(DeviceDetailInfoActivity.this, "请打开相机权限");
                    ActivityCompat.requestPermissions(DeviceDetailInfoActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The output file is only set when external storage is mounted; without it the
                    // camera app is given no EXTRA_OUTPUT.
                    if (hasSDcard()) {
                        tempFile = new File(Environment.getExternalStorageDirectory() + "/KAR/"
                                , System.currentTimeMillis() + "tmp.jpg");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    }
                    startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                }
            }
        });
        mAvatarPopupWindow.textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAvatarPopupWindow.dismiss();
                // The gallery is gated on the write-storage permission, and it shares request code
                // 1 with the camera. onRequestPermissionsResult only resumes the camera, so after
                // this grant the user taps the gallery entry again.
                if (!Utils.selfPermissionGranted(DeviceDetailInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toaster.showShortToast(DeviceDetailInfoActivity.this, "请打开读写文件权限");
                    ActivityCompat.requestPermissions(DeviceDetailInfoActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                }
            }
        });
        // 显示窗口
        mAvatarPopupWindow.showAtLocation(
                (View) findViewById(R.id.rl_modify_cover), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Request code 1 is used for both the camera and the storage request, so permissions[0]
        // decides which flow resumes. Only a granted CAMERA restarts the capture, with the same
        // temp-file setup as the click handler.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissions.length > 0 && permissions[0].equals(Manifest.permission.CAMERA)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (hasSDcard()) {
                        tempFile = new File(Environment.getExternalStorageDirectory() + "/KAR/"
                                , System.currentTimeMillis() + "tmp.jpg");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    }
                    startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        // Gallery and camera results both go on to crop(), and the crop result is decoded, saved
        // and uploaded. Results other than RESULT_OK fall through to the super call.
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                crop(data.getData());
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
            if (hasSDcard()) {
                // If no capture file was set, a fixed /KAR/tmp.jpg under external storage is used
                // instead.
                if (tempFile == null) {
                    tempFile = new File(Environment.getExternalStorageDirectory()
                            + "/KAR/", "tmp.jpg");
                }
                crop(Uri.fromFile(tempFile));
            } else {
                Toaster.showShortToast(this, "未找到存储卡，无法存储照片！");
            }
        } else if (requestCode == PHOTO_REQUEST_CUT && resultCode == RESULT_OK) {
            if (data != null) {
                if (imageUri == null) {
                    return;
                }
                // The cropped image is read from imageUri, the file named in the crop intent, and
                // not from the returned intent, since crop() asks for return-data false.
                Bitmap bitmap = decodeUriAsBitmap(imageUri);
                SavePicToNative(bitmap);
                // This path must match the directory and file name that SavePicToNative writes. If
                // saving failed, nothing is uploaded.
                if (coverSaved) {
                    uploadFile(Environment.getExternalStorageDirectory()
                            + "/KAR/coverIcon"
                            + UserInfoUtils.getUserInfo(this).getKarAccount()
                            + "/cover.jpg");
                }
            }
            // After any successful crop result, the camera temp file is deleted and the field
            // cleared, so the next capture gets a fresh name.
            try {
                tempFile.delete();
                tempFile = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The super call runs for every result, handled here or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns null when the URI cannot be opened; BitmapFactory.decodeStream also yields null for
     * data it cannot decode. The stream is closed in finally on both paths.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 将头像保存到本地
     */
    private void SavePicToNative(Bitmap bitmap) {
        // Cleared first so a true left from an earlier save cannot trigger an upload when this
        // call returns early or fails.
        coverSaved = false;
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream outputStream = null;
        // 输出流
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // The preview is updated before any file work, so the new avatar shows even if writing
            // the file then fails.
            img_user_avatar.setImageBitmap(bitmap);
            outputStream = new ByteArrayOutputStream();
            // The bitmap is encoded as PNG into memory; PNG is lossless, so the quality value 100
            // has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            byte[] st = outputStream.toByteArray();
            // The folder name ends in the current user's account, giving each account its own
            // cover file, e.g. /KAR/coverIcon<account>/cover.jpg under the external storage root.
            File dir = new File(Environment.getExternalStorageDirectory()
                    + "/KAR/coverIcon"
                    + UserInfoUtils.getUserInfo(this).getKarAccount() + "/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(Environment.getExternalStorageDirectory()
                    + "/KAR/coverIcon"
                    + UserInfoUtils.getUserInfo(this).getKarAccount() + "/",
                    "cover.jpg");
            if (!file.exists()) {
                file.createNewFile();
            }
            fileOutputStream = new FileOutputStream(file);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            // The whole encoded image is written in one call and flushed. coverSaved becomes true
            // only if every step up to here succeeds without throwing.
            bufferedOutputStream.write(st);
            bufferedOutputStream.flush();
            coverSaved = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed on its own so that one failed close does not skip the others;
            // closing the buffered stream also closes the file stream under it.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 检查设备是否存在SDCard的工具方法
     */
    private boolean hasSDcard() {
        // Only the fully mounted state counts, so read-only or missing storage returns false.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts the system crop activity. Its result comes back with PHOTO_REQUEST_CUT and is written
     * as JPEG to imageUri.
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // The ratio 345:375 matches the 345x375 output size, so the cropper does not have to
        // rescale along one axis.
        intent.putExtra("aspectX", 345);
        intent.putExtra("aspectY", 375);
        intent.putExtra("outputX", 345);
        intent.putExtra("outputY", 375);
        // With return-data false the bitmap is not sent back in the intent, and the image is read
        // from the output file instead.
        intent.putExtra("return-data", false);
        intent.putExtra("output", imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * One callback handles every request on this screen and picks its branch by comparing the
     * tag's text with the three tag constants.
     */
    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {
            // Any failed request hides the progress dialog, whether or not that request showed
            // one.
            PopupWindowUtils.getInstance().dismissDialog();
        }

        @Override
        public void onResponse(Object object, Object tag) {
            if (tag.toString().equals(UPDATEUSERAVATAR)) {
                ResponseCommonBean resultData = JsonParseUtil.json2Object(object.toString(), ResponseCommonBean.class);
                // An error code of 0 means the upload succeeded; otherwise the server's message is
                // shown, or a generic failure text when the reply could not be parsed.
                if (resultData != null && (resultData.getErrorCode() == 0)) {
                    isUpdateCover = true;
                    Toaster.showShortToast(DeviceDetailInfoActivity.this
                            , "设备封面成功");
                } else {
                    if (resultData != null) {
                        Toaster.showShortToast(DeviceDetailInfoActivity.this
                                , resultData.getMessage());
                    } else {
                        Toaster.showShortToast(DeviceDetailInfoActivity.this
                                , "设备封面失败");
                    }
                }
            } else if (tag.toString().equals(DEVICEINFO)) {
                DeviceBasicInfoBean deviceBasicInfoBean = JsonParseUtil.json2Object(object.toString(), DeviceBasicInfoBean.class);
                if (deviceBasicInfoBean != null && deviceBasicInfoBean.getErr() == 0) {
                    if (deviceBasicInfoBean.getList() != null && deviceBasicInfoBean.getList().size() > 0) {
                        try {
                            // Only the first device in the reply is used. An online value of 1
                            // shows the battery, and any other value shows the unknown-battery
                            // state.
                            if (deviceBasicInfoBean.getList().get(0).getOnline() == 1) {
                                // The battery text "-1%" is treated as charging, and the charging
                                // drawable is played as an animation.
                                if (deviceBasicInfoBean.getList().get(0).getBatPer().equals("-1%")) {
                                    tv_battery.setText(R.string.charging);
                                    iv_battery.setImageResource(R.drawable.orientation_batterying);
                                    AnimationDrawable animationDrawable = (AnimationDrawable) iv_battery.getDrawable();
                                    animationDrawable.start();
                                } else {
                                    tv_battery.setText(getString(R.string.device_electricity)
                                            + "\n" + getString(R.string.surplus)
                                            + deviceBasicInfoBean.getList().get(0).getBatPer());
                                    String batPer = deviceBasicInfoBean.getList().get(0).getBatPer();
                                    // The battery percent picks a drawable in steps of ten: "57%"
                                    // becomes 57, then 57 / 10 = 5, giving
                                    // icon_orientation_battery5. Text that does not parse throws,
                                    // and the catch below then shows the unknown state.
                                    String percent = batPer.replace("%", "");
                                    int level = Integer.parseInt(percent) / 10;
                                    int drawableId = getResourceByReflect("icon_orientation_battery" + level);
                                    iv_battery.setImageResource(drawableId);
                                }
                            } else {
                                tv_battery.setText(R.string.unknown_electricity_title);
                                iv_battery.setImageResource
                                        (R.drawable.icon_orientation_battery_off);
                            }
                            // Empty app or firmware versions show the unknown text instead of a
                            // blank label.
                            if (TextUtils.isEmpty(deviceBasicInfoBean.getList().get(0).getAppVer())) {
                                tv_app_version
                                        .setText(R.string.unknown_title);
                            } else {
                                tv_app_version
                                        .setText(deviceBasicInfoBean.getList().get(0).getAppVer());
                            }
                            if (TextUtils.isEmpty(deviceBasicInfoBean.getList().get(0).getImgVer())) {
                                tv_firmware_version
                                        .setText(R.string.unknown_title);
                            } else {
                                tv_firmware_version
                                        .setText(deviceBasicInfoBean.getList().get(0).getImgVer());
                            }
                        } catch (Exception e) {
                            tv_battery.setText(R.string.unknown_electricity_title);
                            iv_battery.setImageResource
                                    (R.drawable.icon_orientation_battery_off);
                        }
                    }
                }
            } else if (tag.toString().equals(EDITDEVICE)) {
                BindBean editBean = JsonParseUtil.json2Object(object.toString(), BindBean.class);
                // On success the label takes the new nick_name and isUpdateCover is set, so the
                // caller gets RESULT_OK. The progress dialog for this tag is hidden in onAfter.
                if (editBean != null && editBean.getErr() == 0) {
                    Toaster.showShortToast(DeviceDetailInfoActivity.this, getString(R.string.edit_success));
                    isUpdateCover = true;
                    edit_device_nick_name.setText(nick_name);
                } else {
                    PopupWindowUtils.getInstance().dismissDialog();
                    Toaster.showShortToast(DeviceDetailInfoActivity.this
                            , "更新设备信息失败");
                }
            } else {
                // Replies with any other tag only hide the progress dialog.
                PopupWindowUtils.getInstance().dismissDialog();
            }
        }

        @Override
        public void onBefore(Request request, Object tag) {
        }

        @Override
        public void onAfter(Object o) {
            // onAfter receives the tag and hides the progress dialog only for the rename request.
            if (o.toString().equals(EDITDEVICE)) {
                PopupWindowUtils.getInstance().dismissDialog();
            }
        }
    };
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    // Same exit as the back key: RESULT_OK only when a rename or cover upload
                    // succeeded, then finish with the left-to-right transition.
                    if (isUpdateCover) {
                        Intent commitSucess = new Intent();
                        setResult(Activity.RESULT_OK, commitSucess);
                    }
                    DeviceDetailInfoActivity.this.finish();
                    leftToRight();
                    break;
                case R.id.rl_modify_cover:
                    updateAvatar();
                    // The keyboard is hidden when the picker opens so it does not sit over the
                    // bottom popup.
                    hideKeyboard();
                    break;
                case R.id.ll_name:
                    showEditNicknameDialog();
                    break;
            }
        }
    };

    private void uploadFile(String imagePath) {
        // Uploads the saved cover file for this device under the UPDATEUSERAVATAR tag; a
        // successful reply sets isUpdateCover.
        HttpUtils.uploadDeviceCover(udid, imagePath, this, UPDATEUSERAVATAR, okCallBack);
    }

    /**
     * 获取当前 drawable id
     */
    private int getResourceByReflect(String imgName) {
        // Looks up a drawable id by its field name in R.drawable. The fields are static, so the
        // object passed to getInt is ignored. Any name with no such field, such as a level with no
        // matching icon, leaves the default icon_battery_off.
        Class drawable = R.drawable.class;
        Field field;
        int resourceId = R.drawable.icon_battery_off;
        try {
            field = drawable.getField(imgName);
            resourceId = field.getInt(field.getName());
        } catch (Exception e) {
        }
        return resourceId;
    }
}
