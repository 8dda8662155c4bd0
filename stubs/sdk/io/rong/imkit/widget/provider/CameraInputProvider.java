/* Stand-in for the io.rong IM SDK (not served by any registry): the camera plug-in - takes a
 * picture and sends it (the Uri the camera returns) to the current conversation. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {

    private static final int REQUEST_CAMERA = 2;

    public CameraInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(android.R.drawable.ic_menu_camera);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "拍照";
    }

    @Override
    public void onPluginClick(View view) {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ImageInputProvider.sendPicture(this, resultCode, data);
    }
}
