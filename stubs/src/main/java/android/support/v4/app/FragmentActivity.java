/*
 * Stand-in: the old support library's FragmentActivity, which glide 3.7's Glide.with overloads
 * and its "instanceof FragmentActivity" check name. The app's activities are AndroidX ones, so no
 * instance of this class is ever made; it only lets glide's calls compile and its check run.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
