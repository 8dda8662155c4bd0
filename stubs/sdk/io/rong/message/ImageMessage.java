/* Stand-in for the io.rong IM SDK (not served by any registry): a picture message (sent by the
 * image and camera plug-ins), holding the picture's Uri. */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

    private final Uri uri;

    private ImageMessage(Uri uri) {
        this.uri = uri;
    }

    public static ImageMessage obtain(Uri uri) {
        return new ImageMessage(uri);
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }
}
