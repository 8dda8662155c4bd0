/* Stand-in for the InfiniteIndicator library (not served by any registry): a slide showing just its
 * image, loaded with Universal Image Loader once the app has initialised it (else the grey placeholder stays). */
package cn.lightsky.infiniteindicator.slideview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class DefaultSliderView extends BaseSliderView {

    public DefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView image = new ImageView(mContext);
        image.setBackgroundColor(0xFFDDDDDD);
        image.setScaleType(mScaleType == ScaleType.Fit ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(DefaultSliderView.this);
                }
            }
        });
        if (mUrl != null && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(mUrl, image);
        }
        return image;
    }
}
