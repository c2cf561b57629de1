package com.altemex.xiala.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.altemex.xiala.R;
import com.altemex.xiala.util.Toaster;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * Reads a QR code from a picture the user picks, decoded by the zxing wrapper
 * (CodeUtils.analyzeBitmap). Started for a result, it returns the text as "result_string" with
 * RESULT_OK; otherwise (the "+" menu of the family chat) the text is taken as a device udid and
 * AddNewDeviceActivity opens with it.
 */
public class ScanQRCodeActivity extends BaseActivity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = getLayoutInflater().inflate(R.layout.activity_scan_qrcode, null);
        RelativeLayout rl_body = (RelativeLayout) findViewById(R.id.rl_body);
        rl_body.addView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setTitle(getString(R.string.scan_qrcode_title));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_album).setOnClickListener(this);
    }

    @Override
    protected void receivedMsg(String msg) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                leftToRight();
                break;
            case R.id.btn_album:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        CodeUtils.analyzeBitmap(getImagePath(data.getData()), new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                if (getCallingActivity() != null) {
                    setResult(RESULT_OK, new Intent().putExtra("result_string", result));
                } else {
                    startActivity(new Intent(ScanQRCodeActivity.this, AddNewDeviceActivity.class).putExtra("udid", result));
                }
                finish();
                leftToRight();
            }

            @Override
            public void onAnalyzeFailed() {
                Toaster.showShortToast(ScanQRCodeActivity.this, R.string.scan_qrcode_failed);
            }
        });
    }

    /**
     * File path of a picked picture: the gallery's data column, or the uri's own path for a file
     * uri.
     */
    private String getImagePath(Uri uri) {
        String path = uri.getPath();
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
