/*
 * Shows a swipeable pager of pictures whose URIs come from the intent, with an "n/total" counter
 * kept in step with the selected page. The adapter builds each page as a SimpleDraweeView on
 * demand and gives it its own ZoomTouch, so zoom state belongs to one view and is lost when the
 * pager destroys that page. ZoomTouch feeds every touch to a pinch detector that scales the view
 * itself and to a gesture detector for taps and drags. While a page is zoomed or touched by two
 * fingers, it keeps the pager from taking the drag as a page swipe.
 */
package com.altemex.xiala.zoomabledrawee;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.altemex.xiala.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Full-screen viewer of the pictures in "img" (String[] of urls), opened at "index". Pages swipe
 * sideways; a picture zooms with two fingers (up to 4x), pans with one finger while zoomed, goes
 * back to its size on a double tap, and a single tap closes the viewer.
 */
public class ZoomImageActivity extends Activity {
    private static final float MAX_SCALE = 4f;
    private String[] mImgs;
    private TextView tv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zoom_image);
        // The "img" extra is required: getCount and showIndex both read its length.
        mImgs = getIntent().getStringArrayExtra("img");
        int index = getIntent().getIntExtra("index", 0);
        tv_index = (TextView) findViewById(R.id.tv_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImgs.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the view that was added, so an identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleDraweeView image = new SimpleDraweeView(ZoomImageActivity.this);
                // FIT_CENTER shows the whole picture at scale 1; zooming then enlarges the view,
                // not the image inside it.
                image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                image.setImageURI(Uri.parse(mImgs[position]));
                // A fresh listener per page, so one page's zoom never carries over to another.
                image.setOnTouchListener(new ZoomTouch(image));
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        viewPager.setCurrentItem(index);
        // When index is 0 the pager is already on that page and reports no selection, so the
        // counter is set here directly.
        showIndex(index);
    }

    private void showIndex(int position) {
        // The counter is 1-based: position 2 of 5 pictures shows "3/5".
        tv_index.setText((position + 1) + "/" + mImgs.length);
    }

    /**
     * Zoom and pan of one page, done by scaling and moving the drawee view itself.
     */
    private class ZoomTouch extends ScaleGestureDetector.SimpleOnScaleGestureListener implements View.OnTouchListener {
        private final View mView;
        private final ScaleGestureDetector mScaleDetector;
        private final GestureDetector mGestureDetector;
        /**
         * Held between 1 and MAX_SCALE by onScale and reset by double tap; at exactly 1 the view
         * also has no translation.
         */
        private float mScale = 1f;

        ZoomTouch(View view) {
            mView = view;
            // This object is its own scale listener, so pinches arrive in onScale below.
            mScaleDetector = new ScaleGestureDetector(ZoomImageActivity.this, this);
            mGestureDetector = new GestureDetector(ZoomImageActivity.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Confirmed only once the double-tap timeout passes, so a double tap resets
                    // the zoom without closing the viewer.
                    finish();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    setScale(1f);
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // Drags move the view only while zoomed. distanceX is the old position minus
                    // the new one, so subtracting it makes the picture follow the finger.
                    if (mScale > 1f) {
                        mView.setTranslationX(mView.getTranslationX() - distanceX);
                        mView.setTranslationY(mView.getTranslationY() - distanceY);
                    }
                    return true;
                }
            });
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The running scale is multiplied by this step's factor and clamped: at 3.5 a factor
            // of 1.2 gives 4.2, held at 4; at 1 a pinch-in of 0.8 stays at 1.
            setScale(Math.max(1f, Math.min(mScale * detector.getScaleFactor(), MAX_SCALE)));
            return true;
        }

        private void setScale(float scale) {
            mScale = scale;
            mView.setScaleX(scale);
            mView.setScaleY(scale);
            // The clamp in onScale yields exactly 1f, so this exact comparison holds. Back at 1x
            // the pan offset is dropped to recentre the picture; at other scales it is kept.
            if (scale == 1f) {
                mView.setTranslationX(0);
                mView.setTranslationY(0);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While zoomed the pager must not take the drag as a page swipe.
            v.getParent().requestDisallowInterceptTouchEvent(mScale > 1f || event.getPointerCount() > 1);
            // The pinch detector takes the raw event, since it reads only the relative spacing of
            // the fingers.
            mScaleDetector.onTouchEvent(event);
            // Pan distances are taken in the parent's coordinates, not the scaled and moved view's.
            MotionEvent parentEvent = MotionEvent.obtain(event);
            // getMatrix holds the view's current scale and translation, so the copy carries the
            // finger's position as the parent sees it. obtain draws from a pool, hence the recycle
            // right after use.
            parentEvent.transform(v.getMatrix());
            mGestureDetector.onTouchEvent(parentEvent);
            parentEvent.recycle();
            // Every event is consumed, so both detectors see each gesture from its first
            // ACTION_DOWN.
            return true;
        }
    }
}
