/* Stand-in for the old Android support library's FragmentActivity (not served by any registry here),
   which Glide 3 names; the app's screens are AndroidX ones and never this type. */
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
