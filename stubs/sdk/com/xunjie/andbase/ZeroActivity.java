/* Stand-in for the andbase library (not served by any registry): its base Activity, which the app's BaseActivity extends. */
package com.xunjie.andbase;

import android.app.Activity;

public class ZeroActivity extends Activity {
}
