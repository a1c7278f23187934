/*
 * Draws the view's drawable as a circle. Each onDraw measures the area inside the padding and
 * rebuilds the circle rectangles and the bitmap shader through setUp only when the drawable object
 * or that area has changed. It then paints, in order, the fill disc, the image disc and the border
 * ring. Every disc is centred in a square as wide as the shorter side of that area; with no
 * drawable, only the fill and the border are painted.
 */
package cn.com.dalvotix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.zenmevex.cloud.R;

/**
 * ImageView that shows its image centre-cropped into a circle, on an optional fill colour and
 * with an optional border ring (attributes civ_border_width, civ_border_color,
 * civ_border_overlay: the image runs under the border instead of inside it, civ_fill_color).
 */
public class CircleImageView extends ImageView {

	private final int mBorderWidth;
	private final int mBorderColor;
	/**
	 * When true, the image rectangle keeps the full square, so the ring is painted over the
	 * image's edge.
	 */
	private final boolean mBorderOverlay;
	private final int mFillColor;

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	private final RectF mBorderRect = new RectF();
	private final RectF mDrawableRect = new RectF();
	/** Drawable and size the shader was made for; it is made again when either changes. */
	private Drawable mShaderDrawable;
	private int mShaderWidth;
	private int mShaderHeight;
	private Bitmap mBitmap;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK);
		mBorderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);
		mFillColor = a.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT);
		a.recycle();

		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(mBorderColor);
		mBorderPaint.setStrokeWidth(mBorderWidth);
		mFillPaint.setStyle(Paint.Style.FILL);
		mFillPaint.setColor(mFillColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Before layout, or when the padding takes the whole view, nothing is drawn and setUp is
		// not run.
		if (width <= 0 || height <= 0) {
			return;
		}
		// The drawable is compared by identity, so setting another drawable or resizing the view
		// rebuilds the shader.
		if (getDrawable() != mShaderDrawable || width != mShaderWidth || height != mShaderHeight) {
			setUp(width, height);
		}
		float drawableRadius = Math.min(mDrawableRect.width(), mDrawableRect.height()) / 2f;
		if (mFillColor != Color.TRANSPARENT) {
			canvas.drawCircle(mDrawableRect.centerX(), mDrawableRect.centerY(), drawableRadius, mFillPaint);
		}
		if (mBitmap != null) {
			canvas.drawCircle(mDrawableRect.centerX(), mDrawableRect.centerY(), drawableRadius, mBitmapPaint);
		}
		if (mBorderWidth > 0) {
			// The stroke is centred on the circle, so taking half its width off keeps the ring
			// inside the square: side 80 and width 4 give radius 38, painting from 36 to 40.
			float borderRadius = Math.min((mBorderRect.width() - mBorderWidth) / 2f,
					(mBorderRect.height() - mBorderWidth) / 2f);
			canvas.drawCircle(mBorderRect.centerX(), mBorderRect.centerY(), borderRadius, mBorderPaint);
		}
	}

	/** Works out the circles for the view's size and a shader that centre-crops the image. */
	private void setUp(int width, int height) {
		mShaderDrawable = getDrawable();
		mShaderWidth = width;
		mShaderHeight = height;

		int side = Math.min(width, height);
		// Centres the square in the content area: 100 by 80 inside the padding gives side 80 and
		// left = paddingLeft + 10.
		float left = getPaddingLeft() + (width - side) / 2f;
		float top = getPaddingTop() + (height - side) / 2f;
		mBorderRect.set(left, top, left + side, top + side);
		mDrawableRect.set(mBorderRect);
		if (!mBorderOverlay && mBorderWidth > 0) {
			// Insets by one pixel less than the border: side 80 and border 4 give a 74 px image
			// disc of radius 37, which reaches 1 px under the ring's inner edge at 36.
			mDrawableRect.inset(mBorderWidth - 1f, mBorderWidth - 1f);
		}

		mBitmap = toBitmap(mShaderDrawable);
		if (mBitmap == null) {
			mBitmapPaint.setShader(null);
			return;
		}
		BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		float scale;
		float dx = 0f;
		float dy = 0f;
		// Cross-multiplied aspect test that is true when the bitmap is wider than the rectangle,
		// so the height is matched and the sides are cut. A 200 by 100 bitmap in 80 by 80 gives
		// scale 0.8 and dx -40, which shows its middle 80 px.
		if (mBitmap.getWidth() * mDrawableRect.height() > mDrawableRect.width() * mBitmap.getHeight()) {
			scale = mDrawableRect.height() / mBitmap.getHeight();
			dx = (mDrawableRect.width() - mBitmap.getWidth() * scale) / 2f;
		} else {
			scale = mDrawableRect.width() / mBitmap.getWidth();
			dy = (mDrawableRect.height() - mBitmap.getHeight() * scale) / 2f;
		}
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(Math.round(dx) + mDrawableRect.left, Math.round(dy) + mDrawableRect.top);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
	}

	/** The drawable's bitmap, or the drawable painted into a new one; null for no drawable. */
	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1; the 2 px floor still gives a bitmap,
		// which the shader then scales up to fill the circle.
		int width = Math.max(drawable.getIntrinsicWidth(), 2);
		int height = Math.max(drawable.getIntrinsicHeight(), 2);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
