/*
 * Shows a list of image URLs as swipeable ViewPager pages. Each page is inflated on demand in
 * instantiateItem, and Picasso fetches its image while a spinner is shown; ImageLoadCallback hides
 * that spinner when the request ends. The inflated root view itself is returned as the page key,
 * which isViewFromObject compares by identity and destroyItem removes.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tvonteams.mediadev.R;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImagePagerAdapter extends PagerAdapter {

    @NotNull
    private final Context context;
    private final ArrayList<String> images;

    public ImagePagerAdapter(@NotNull Context context, @NotNull ArrayList<String> imageList, @Nullable String noUsed) {
        this.context = context;
        this.images = imageList;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
        return view == (RelativeLayout) object;
    }

    @NotNull
    @Override
    public Object instantiateItem(@NotNull ViewGroup container, int position) {
        // Inflated without a parent so that the view can be added to the pager explicitly further
        // down.
        View rootView = LayoutInflater.from(context).inflate(R.layout.swipe_layout, null, false);
        ImageView imageView = rootView.findViewById(R.id.image1);

        ProgressBar progressBar = rootView.findViewById(R.id.progressbar);
        // The load is asynchronous: the page is returned at once, and its spinner stays up until
        // the callback fires.
        com.squareup.picasso.Picasso.with(context).load(images.get(position)).into(imageView, new ImageLoadCallback(progressBar));

        ((ViewPager) container).addView(rootView);
        return rootView;
    }

    /**
     * The key is the same root view that instantiateItem added, so removing it detaches the whole
     * page.
     */
    @Override
    public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
