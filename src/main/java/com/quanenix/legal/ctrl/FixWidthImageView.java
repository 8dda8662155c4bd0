/*
 * An ImageView that always measures to the full screen width, with a height scaled by the
 * width-to-height ratio of the last non-null bitmap set, and stretches the image with FIT_XY to
 * fill that box. Until a bitmap arrives, the ratio is 480 by 457.
 */
package com.quanenix.legal.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class FixWidthImageView extends ImageView {
    
    private static final boolean DEBUG = false;
    private static final String TAG = "FixWidthImageView";
    
    private Context mContext;
    
    private int mDisplayXPixcel;
    
    /**
     * These are the ratio defaults used before the first bitmap; onMeasure uses only their
     * quotient.
     */
    private float mOutHeight = 457;
    private float mOutWidth = 480;

    public FixWidthImageView(Context context) {
        super(context);
        init(context);
    }

    public FixWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FixWidthImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    private void init(Context context) {
        mContext = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The screen width is read once at construction, so later changes to the display width are
        // not seen here.
        mDisplayXPixcel = dm.widthPixels;
        this.setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keep the screen width and scale the height by the image's aspect ratio
        int height = (int) ((mDisplayXPixcel * mOutHeight) / mOutWidth);
        // The parent's measure specs are ignored. For example, a 1080-pixel screen with the
        // defaults gives 1080 * 457 / 480 = 1028.25, which is cast down to 1028.
        setMeasuredDimension(mDisplayXPixcel, height);
    }
    
    @Override
    public void setImageBitmap(Bitmap bm) {
        // Only bitmaps update the ratio; a null bitmap, setImageDrawable and setImageResource keep
        // the previous values.
        if (bm != null) {
            mOutWidth = bm.getWidth();
            mOutHeight = bm.getHeight();
        }
        super.setImageBitmap(bm);
    }
    
    @Deprecated
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }
    
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }
}
