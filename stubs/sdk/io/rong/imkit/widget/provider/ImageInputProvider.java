/* Stand-in for the io.rong IM SDK (not served by any registry): the picture plug-in - picks an
 * image and sends it to the current conversation. */
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

public class ImageInputProvider extends InputProvider.ExtendProvider {

    private static final int REQUEST_IMAGE = 1;

    public ImageInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(android.R.drawable.ic_menu_gallery);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "图片";
    }

    @Override
    public void onPluginClick(View view) {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sendPicture(this, resultCode, data);
    }

    /** Sends the picture a picker or camera returned (its Uri) to the current conversation. */
    static void sendPicture(InputProvider provider, int resultCode, Intent data) {
        RongIMClient client = RongIMClient.connectedClient();
        Conversation conversation = provider.getCurrentConversation();
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && client != null
                && conversation != null) {
            client.sendMessage(conversation.getConversationType(), conversation.getTargetId(),
                    ImageMessage.obtain(data.getData()), "", "", null);
        }
    }
}
