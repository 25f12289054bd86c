/*
 * Holds an ordered list of fragments with matching tab titles for a pager. addFragment appends to
 * both lists together, so index i always yields a fragment and its own title. Adding a page does
 * not notify the pager, so pages should be added before the adapter is attached.
 */
package app.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final List<String> titles;

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int i) {
        return this.titles.get(i);
    }

    @Override
    @NotNull
    public Fragment getItem(int i) {
        return this.fragments.get(i);
    }

    public final void addFragment(@NotNull Fragment fragment, @NotNull String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    public TabPagerAdapter(@Nullable FragmentManager fm) {
        // A null manager throws NullPointerException here, before either list is created.
        super(Objects.requireNonNull(fm));
        this.fragments = new ArrayList<>();
        this.titles = new ArrayList<>();
    }
}
