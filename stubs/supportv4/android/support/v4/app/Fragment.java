/* Stand-in for the old Android support library's Fragment (not served by any registry here), which
   Glide 3's Glide.with(...) overloads name; the app's screens are AndroidX ones and never this type. */
package android.support.v4.app;

public class Fragment {
}
