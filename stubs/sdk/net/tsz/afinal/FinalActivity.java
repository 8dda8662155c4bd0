/* Stand-in for the afinal library (not served by any registry): its base Activity, which the app's BaseActivity extends. */
package net.tsz.afinal;

import android.app.Activity;

public class FinalActivity extends Activity {
}
