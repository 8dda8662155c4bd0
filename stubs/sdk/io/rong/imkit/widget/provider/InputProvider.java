/* Stand-in for the io.rong IM SDK (not served by any registry): input plug-ins of the
 * conversation screen. A plug-in is bound to the conversation fragment showing it: its
 * startActivityForResult goes through that fragment, whose result comes back to onActivityResult. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;

public abstract class InputProvider {

    private final RongContext mContext;
    private volatile Fragment mFragment;
    private volatile Conversation mConversation;

    public InputProvider(RongContext context) {
        mContext = context;
    }

    public RongContext getContext() {
        return mContext;
    }

    /** Called by the conversation fragment that shows this plug-in. */
    public void bind(Fragment fragment, Conversation conversation) {
        mFragment = fragment;
        mConversation = conversation;
    }

    /** The conversation shown by the screen that holds this plug-in. */
    public Conversation getCurrentConversation() {
        return mConversation;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        Fragment fragment = mFragment;
        if (fragment instanceof Host) {
            ((Host) fragment).startActivityForResult(this, intent, requestCode);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The conversation fragment: remembers which plug-in asked, and hands it the result. */
    public interface Host {
        void startActivityForResult(InputProvider provider, Intent intent, int requestCode);
    }

    public static abstract class ExtendProvider extends InputProvider {

        public ExtendProvider(RongContext context) {
            super(context);
        }

        public abstract Drawable obtainPluginDrawable(Context context);

        public abstract CharSequence obtainPluginTitle(Context context);

        public abstract void onPluginClick(View view);
    }
}
