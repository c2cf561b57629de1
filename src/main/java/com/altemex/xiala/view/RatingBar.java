/*
 * Shows a horizontal row of star ImageViews that displays, and optionally edits, a rating in whole
 * or half steps. The constructor reads sizes, count, step mode, drawables and clickability from
 * XML attributes, adds starCount stars, then calls setStar with the initial value. setStar is the
 * single place that repaints every star and notifies the listener. starStep holds the current
 * rating and is shared with each star's click handler, which reads it to decide what a tap sets.
 * The size setters do not resize existing stars, while the drawable setters take effect at the
 * next setStar call.
 */
package com.altemex.xiala.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.altemex.xiala.R;

import java.math.BigDecimal;

/**
 * 自定义评分条
 */
public class RatingBar extends LinearLayout {

	/**
	 * setStar swaps these three drawables into the child views. The click handler compares
	 * constant states against starHalfDrawable to tell whether a star currently shows a half.
	 */
	private Drawable starEmptyDrawable;
	private Drawable starFillDrawable;
	private Drawable starHalfDrawable;
	private float starImageWidth;
	private float starImageHeight;
	/**
	 * Applied as both left and right margin, so neighbouring stars sit twice this distance apart.
	 */
	private float starPadding;
	/**
	 * Current rating. For example, 3.5 means three full stars followed by one half star. Written
	 * only by the constructor and setStar.
	 */
	private float starStep;
	private int starCount;
	private boolean mClickable;
	private OnRatingChangeListener onRatingChangeListener;
	private StepSize stepSize;

	/**
	 * @param starImageWidth
	 *            占位图宽
	 */
	public void setStarImageWidth( float starImageWidth) {
		this.starImageWidth = starImageWidth;
	}

	/**
	 * @param starImageHeight
	 *            占位图高
	 */
	public void setStarImageHeight( float starImageHeight) {
		this.starImageHeight = starImageHeight;
	}

	/**
	 * @param starHalfDrawable
	 *            半星图片
	 */
	public void setStarHalfDrawable( Drawable starHalfDrawable) {
		this.starHalfDrawable = starHalfDrawable;
	}

	/**
	 * @param starFillDrawable
	 *            星图
	 */
	public void setStarFillDrawable( Drawable starFillDrawable) {
		this.starFillDrawable = starFillDrawable;
	}

	/**
	 * @param starEmptyDrawable
	 *            无星图
	 */
	public void setStarEmptyDrawable( Drawable starEmptyDrawable) {
		this.starEmptyDrawable = starEmptyDrawable;
	}

	/**
	 * Does not call super, so only mClickable changes. The star click handlers check that field
	 * instead of the view's own clickable state.
	 */
	@Override
	public void setClickable(boolean clickable) {
		this.mClickable = clickable;
	}

	/**
	 * @param onRatingChangeListener
	 *            评分改变监听
	 */
	public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
		this.onRatingChangeListener = onRatingChangeListener;
	}

	/**
	 * @param stepSize
	 *            半星或者整数
	 */
	public void setStepSize(StepSize stepSize) {
		this.stepSize = stepSize;
	}

	/**
	 * 评分改变监听
	 */
	public static interface OnRatingChangeListener{
		 void onRatingChange( float ratingCount);
	}

	/**
	 * Half and Full correspond to attribute values 0 and 1. In Full mode, tapping the last
	 * non-empty star does nothing.
	 */
	public enum StepSize {
		Half( 0), Full( 1);

		/**
		 * Linear search over the constants. Any step other than 0 or 1 throws
		 * IllegalArgumentException, which makes construction fail.
		 */
		public static StepSize fromStep( int step) {
			for (StepSize stepSize : StepSize.values()) {
				if (stepSize.step == step) { return stepSize; }
			}
			throw new IllegalArgumentException();
		}

		int step;

		StepSize( int step) {
			this.step = step;
		}
	}

	public RatingBar( Context context,  AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		TypedArray a =  context.obtainStyledAttributes(attrs,R.styleable.RatingBar);
		// getDimension returns pixels, so the defaults 44 and 10 are pixel values, not dp.
		starImageWidth = a.getDimension(R.styleable.RatingBar_rating_star_image_width, 44);
		starImageHeight = a.getDimension(R.styleable.RatingBar_rating_star_image_height, 44);
		starPadding = a.getDimension(R.styleable.RatingBar_rating_star_padding, 10);
		// initial rating value
		starStep = a.getFloat(8, 1);
		// The default step value of 1 resolves to Full.
		stepSize = StepSize.fromStep(a.getInt(R.styleable.RatingBar_rating_step_size, 1));
		starCount = a.getInteger(R.styleable.RatingBar_rating_star_count, 5);
		starEmptyDrawable = a.getDrawable(R.styleable.RatingBar_rating_star_empty);
		starFillDrawable = a.getDrawable(R.styleable.RatingBar_rating_star_fill);
		starHalfDrawable = a.getDrawable(R.styleable.RatingBar_rating_star_half);
		mClickable = a.getBoolean(R.styleable.RatingBar_rating_clickable, true);
		// Recycled only after every attribute has been read into a field.
		a.recycle();

		int i = 0;
		while (i < starCount) {
			final ImageView imageView = getStarImageView();
			imageView.setImageDrawable(starEmptyDrawable);
			imageView.setOnClickListener( new OnClickListener(){
				@Override
				public void onClick( View v) {
					// Finds the index of the last non-empty star: the integer part of starStep,
					// minus one when the rating is whole. For 3.5, step is 3 (the half star). For
					// 3.0, step becomes 2 (the last full star).
					if (mClickable) {
						int step = (int) starStep;
						// Building each BigDecimal from a string keeps the subtraction exact: 3.5
						// − 3 gives 0.5, and 3.0 − 3 gives 0.
						BigDecimal b1 = new BigDecimal( Float.toString(starStep));
						BigDecimal b2 = new BigDecimal(Integer.toString(step));
						float surplus = b1.subtract(b2).floatValue();
						if (surplus == 0) step--;
						// Tapping a star beyond the rating, or any star before the last non-empty
						// one, sets the rating to that star's position. For example, tapping index
						// 4 sets 5.
						if (indexOfChild(v) > step) setStar((float) indexOfChild(v) + 1);
						else if (indexOfChild(v) == step) {
							// On the last non-empty star in Half mode, a tap toggles between half
							// and full. With rating 3.0, tapping index 2 gives 2.5, and tapping it
							// again gives 3.
							if (stepSize == StepSize.Full) return;
							if (imageView.getDrawable().getCurrent().getConstantState().equals(starHalfDrawable.getConstantState())) setStar((float) indexOfChild(v) + 1);
							else setStar((float) indexOfChild(v) + .5f);
						} else setStar((float) indexOfChild(v) + 1);
					}
				}
			});
			addView(imageView);
			i++;
		}
		setStar(starStep);
	}

	private ImageView getStarImageView() {
		// Each star gets a fixed rounded pixel size and horizontal margins, and starts with the
		// empty drawable.
		ImageView imageView =  new ImageView(getContext());
		LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(
				Math.round(starImageWidth), Math.round(starImageHeight));
		params.setMargins(Math.round(starPadding), 0, Math.round(starPadding), 0);
		imageView.setLayoutParams(params);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageDrawable(starEmptyDrawable);
		imageView.setMaxHeight(10);
		return imageView;
	}

	/**
	 * @param starCount
	 *            星级
	 */
	public void setStar( float starCount) {
		// The listener fires before repainting, with the value exactly as passed. It is still null
		// during the constructor's call, so the initial rating is never reported.
		if (onRatingChangeListener != null) onRatingChangeListener.onRatingChange(starCount);
		this.starStep = starCount;
		int ratingCount = (int) starStep;
		// Same exact split as the click handler. For 2.5, ratingCount is 2 and surplus is 0.5.
		BigDecimal b1 = new BigDecimal(Float.toString(starStep));
		BigDecimal b2 = new BigDecimal(Integer.toString(ratingCount));
		float surplus = b1.subtract(b2).floatValue();
		// Paints the first ratingCount stars full and the rest empty. Any fraction above zero then
		// makes the star at ratingCount a half, so 2.2 shows the same as 2.5. With five stars, 2.5
		// gives full, full, half, empty, empty.
		for (int i = 0; i < ratingCount; i++)
			 ((ImageView) getChildAt(i)).setImageDrawable(
					starFillDrawable);
		for (int i = ratingCount; i < this.starCount; i++)
			 ((ImageView) getChildAt(i)).setImageDrawable(
					starEmptyDrawable);
		if (surplus > 0) ((ImageView) getChildAt(ratingCount)).setImageDrawable(starHalfDrawable);
	}

}
