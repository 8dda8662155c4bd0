/* Stand-in for the andbase library (not served by any registry): its image-loading listener, handed on to Universal Image Loader as that library's own. */
package com.xunjie.andbase.imageloader.core.assist;

public class SimpleImageLoadingListener extends
        com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
}
