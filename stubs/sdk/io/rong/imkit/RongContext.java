/* Stand-in for the io.rong IM SDK (not served by any registry): the SDK's context (wrapping the
 * application) handed to the input providers; exists after RongIM.init. */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {

    private static RongContext sInstance;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        sInstance = new RongContext(context.getApplicationContext());
    }

    public static RongContext getInstance() {
        return sInstance;
    }
}
