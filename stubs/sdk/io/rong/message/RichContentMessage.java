/* Stand-in for the io.rong IM SDK (not served by any registry): a card message with title,
 * content, image url and an extra string for the app. */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {

    private final String title;
    private final String content;
    private final String imgUrl;
    private volatile String extra;

    private RichContentMessage(String title, String content, String imgUrl) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
    }

    public static RichContentMessage obtain(String title, String content, String imgUrl) {
        return new RichContentMessage(title, content, imgUrl);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String getSummary() {
        return title + "\n" + content;
    }
}
