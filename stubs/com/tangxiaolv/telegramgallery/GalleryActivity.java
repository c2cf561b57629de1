/*
 * Stand-in for TelegramGallery (com.tangxiaolv.telegramgallery): a plain grid of the device's
 * images (MediaStore, newest first). In single mode a tap returns that image; otherwise taps mark
 * up to the limit and "完成" returns them. The chosen file paths come back as an ArrayList<String>
 * under the extra "PHOTOS" with RESULT_OK.
 */
package com.tangxiaolv.telegramgallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends Activity {

    private static final String PHOTOS = "PHOTOS";
    private static final String SINGLE_PHOTO = "SINGLE_PHOTO";
    private static final String LIMIT_PICK_PHOTO = "LIMIT_PICK_PHOTO";
    private static final int COLUMNS = 3;

    private final List<String> mPaths = new ArrayList<>();
    private final ArrayList<String> mChosen = new ArrayList<>();
    private boolean mSinglePhoto;
    private int mLimit;
    private int mCellSize;
    private TextView mDone;
    private BaseAdapter mAdapter;

    public static void openActivity(Activity activity, boolean singlePhoto, int limitPickPhoto, int requestCode) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra(SINGLE_PHOTO, singlePhoto);
        intent.putExtra(LIMIT_PICK_PHOTO, limitPickPhoto);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSinglePhoto = getIntent().getBooleanExtra(SINGLE_PHOTO, false);
        mLimit = getIntent().getIntExtra(LIMIT_PICK_PHOTO, 1);
        mCellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        loadPaths();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.DKGRAY);
        TextView back = barText("取消");
        TextView title = barText("选择图片");
        mDone = barText("");
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(mDone);
        root.addView(bar);
        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDone.setVisibility(mSinglePhoto ? View.GONE : View.VISIBLE);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithChosen();
            }
        });
        updateDone();
        mAdapter = new ImageAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onImageClick(mPaths.get(position));
            }
        });
    }

    private void loadPaths() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            mPaths.add(cursor.getString(0));
        }
        cursor.close();
    }

    private void onImageClick(String path) {
        if (mSinglePhoto) {
            mChosen.add(path);
            finishWithChosen();
            return;
        }
        if (mChosen.contains(path)) {
            mChosen.remove(path);
        } else if (mChosen.size() >= mLimit) {
            Toast.makeText(this, "最多选择" + mLimit + "张", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mChosen.add(path);
        }
        updateDone();
        mAdapter.notifyDataSetChanged();
    }

    private void updateDone() {
        mDone.setText("完成(" + mChosen.size() + "/" + mLimit + ")");
        mDone.setEnabled(!mChosen.isEmpty());
    }

    private void finishWithChosen() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(PHOTOS, mChosen));
        finish();
    }

    private TextView barText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(17);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /**
     * Square thumbnails; chosen ones get a green frame.
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = (ImageView) convertView;
            if (view == null) {
                view = new ImageView(GalleryActivity.this);
                view.setLayoutParams(new AbsListView.LayoutParams(mCellSize, mCellSize));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setPadding(6, 6, 6, 6);
            }
            String path = mPaths.get(position);
            view.setImageBitmap(decodeThumbnail(path));
            view.setBackgroundColor(mChosen.contains(path) ? 0xFF1AAD19 : Color.TRANSPARENT);
            return view;
        }

        private Bitmap decodeThumbnail(String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= mCellSize
                    && options.outHeight / (options.inSampleSize * 2) >= mCellSize) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        }
    }
}
