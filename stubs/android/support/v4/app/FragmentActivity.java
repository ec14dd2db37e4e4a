/* Stand-in for the support library's FragmentActivity (Maven Central serves no support-v4 that has it). */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
