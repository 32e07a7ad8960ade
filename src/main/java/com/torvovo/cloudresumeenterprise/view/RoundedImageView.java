/*
 * Draws its image clipped to a rounded rectangle or an oval filling the view, then strokes an
 * optional border over the result. Shape settings come from XML attributes read once in the two-
 * and three-argument constructors; the one-argument constructor keeps the defaults of square
 * corners, no border and no background clipping. onDraw clips only the image, while draw clips the
 * whole view including the background when mutate_background is set; both share clip, which
 * rebuilds the path from the current size.
 */
package com.torvovo.cloudresumeenterprise.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torvovo.cloudresumeenterprise.activity.R;

/**
 * 圆角（或椭圆）ImageView，可带边框；mutate_background为true时背景也裁成同样形状
 */
public class RoundedImageView extends ImageView {

	/**
	 * Indexed by the android:scaleType enum value from XML, so the order must follow that
	 * attribute's values.
	 */
	private static final ScaleType[] SCALE_TYPES = { ScaleType.MATRIX,
			ScaleType.FIT_XY, ScaleType.FIT_START, ScaleType.FIT_CENTER,
			ScaleType.FIT_END, ScaleType.CENTER, ScaleType.CENTER_CROP,
			ScaleType.CENTER_INSIDE };

	private float cornerRadius = 0;
	private float borderWidth = 0;
	private int borderColor = Color.BLACK;
	private boolean mutateBackground = false;
	private boolean isOval = false;

	private Path clipPath = new Path();
	private RectF rect = new RectF();
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
		int index = a.getInt(R.styleable.RoundedImageView_android_scaleType, -1);
		// -1 means the attribute is absent, leaving ImageView's own scale type.
		if (index >= 0) {
			setScaleType(SCALE_TYPES[index]);
		}
		// Pixel sizes are rounded to integers, then stored as floats.
		cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedImageView_corner_radius, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.RoundedImageView_border_color, Color.BLACK);
		mutateBackground = a.getBoolean(R.styleable.RoundedImageView_mutate_background, false);
		isOval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
		a.recycle();
	}

	private void clip(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		if (isOval) {
			clipPath.addOval(rect, Path.Direction.CW);
		} else {
			// A corner radius of 0 yields a plain rectangle clip.
			clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		canvas.clipPath(clipPath);
	}

	@Override
	public void draw(Canvas canvas) {
		if (!mutateBackground) {
			super.draw(canvas);
			return;
		}
		// 背景与图片一起裁剪
		canvas.save();
		// Clipping before super.draw lets the background, drawn inside it, take the shape; onDraw
		// then clips again to the same path, so the image result is unchanged.
		clip(canvas);
		super.draw(canvas);
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		clip(canvas);
		super.onDraw(canvas);
		canvas.restore();
		// The border is drawn after restore, outside the clip, so its outer half isn't cut off at
		// curved edges.
		if (borderWidth > 0) {
			// 边框画在视图边缘以内
			float half = borderWidth / 2;
			// Example: a border width of 4 gives an inset of 2, so the 4-pixel stroke centred on
			// that line ends exactly at the view edge.
			rect.set(half, half, getWidth() - half, getHeight() - half);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			if (isOval) {
				canvas.drawOval(rect, borderPaint);
			} else {
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
			}
		}
	}
}
