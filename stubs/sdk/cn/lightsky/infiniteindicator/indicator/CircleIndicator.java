/* Stand-in for the InfiniteIndicator library (not served by any registry): a row of dots, one per
 * page, the current one filled. */
package cn.lightsky.infiniteindicator.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class CircleIndicator extends View {

    private final Paint mPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private int mCount;
    private int mCurrent;

    public CircleIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mPage.setColor(0x80FFFFFF);
        mFill.setColor(0xFFFFFFFF);
        mStroke.setStyle(Paint.Style.STROKE);
        mStroke.setColor(0x00000000);
        int pad = (int) (4 * density);
        setPadding(pad, pad, pad, pad);
    }

    public void setRadius(float radius) {
        mRadius = radius;
        requestLayout();
    }

    public void setPageColor(int color) {
        mPage.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        mFill.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        mStroke.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        mStroke.setStrokeWidth(width);
        requestLayout();
    }

    /** Set by InfiniteIndicatorLayout as pages are added and turned. */
    public void setPages(int count, int current) {
        mCount = count;
        mCurrent = current;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dot = 2 * mRadius + mStroke.getStrokeWidth();
        int w = (int) Math.ceil(mCount * dot + Math.max(0, mCount - 1) * mRadius) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(dot) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dot = 2 * mRadius + mStroke.getStrokeWidth();
        float step = dot + mRadius;
        float x = (getWidth() - (mCount * dot + Math.max(0, mCount - 1) * mRadius)) / 2 + dot / 2;
        float y = getPaddingTop() + dot / 2;
        for (int i = 0; i < mCount; i++, x += step) {
            canvas.drawCircle(x, y, mRadius, i == mCurrent ? mFill : mPage);
            if (mStroke.getStrokeWidth() > 0) {
                canvas.drawCircle(x, y, mRadius, mStroke);
            }
        }
    }
}
