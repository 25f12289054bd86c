/*
 * Parental control screen that asks for the parental password before it builds its tabs. onCreate
 * applies the theme, sets the layout, labels the title and wires the back arrow. It then reads the
 * stored password and shows the password dialog. The dialog callback's onStart builds the tabs,
 * and its onFinish leaves the screen. Views are fetched through a lazily created map keyed by
 * resource id. Full-screen mode is reapplied from the current orientation on resume and on every
 * configuration change.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.utils.ThemeHelper;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.DialogHelperKt;

import app.resources3.ResourceIds;
import app.ui.adapters.TabPagerAdapter;
import app.category.ParentalCategoryFragment;
import app.category.PasswordUpdateFragment;
import app.database.AppPreferences;
import app.database.ParentalControlDb;
import app.listener.LoadCallback;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ParentalControlActivity extends AppCompatActivity {
   /**
    * Holds views already looked up, keyed by resource id; it stays null until the first lookup
    * creates it.
    */
   private HashMap viewCache;

   /**
    * Returns the cached view for an id or falls back to findViewById and stores the result. A
    * missing view is stored as null, so later calls for that id search the layout again.
    */
   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cached = (View)this.viewCache.get(id);
      View view = cached;
      if (cached == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   /**
    * Tab order follows the addFragment calls: Movies, Series, then Live only when live TV is not
    * hidden, then Update. That gives four tabs, or three when Live is dropped.
    */
   public final void setupTabs() {
      TabPagerAdapter adapter = new TabPagerAdapter(this.getSupportFragmentManager());
      ParentalCategoryFragment fragment = ParentalCategoryFragment.factory.newInstance("movie");
      String title = this.getString(R.string.movies);
      adapter.addFragment(fragment, title);
      fragment = ParentalCategoryFragment.factory.newInstance("series");
      title = this.getString(R.string.series);
      adapter.addFragment(fragment, title);
      // The live tab is only offered when live TV is not hidden
      if (!AppPreferences.instance.isHideLiveTv()) {
         fragment = ParentalCategoryFragment.factory.newInstance("live");
         title = this.getString(R.string.live);
         adapter.addFragment(fragment, title);
      }

      PasswordUpdateFragment updateFragment = PasswordUpdateFragment.Companion.newInstance();
      String updateTitle = this.getString(R.string.update);
      adapter.addFragment(updateFragment, updateTitle);
      // Null checks let this method finish without error when the layout has no pager or tab
      // layout.
      ViewPager pager = (ViewPager)this.findCachedView(ResourceIds.viewPager);
      if (pager != null) {
         pager.setAdapter(adapter);
      }

      TabLayout tabLayout = (TabLayout)this.findCachedView(ResourceIds.tabLayout);
      if (tabLayout != null) {
         // setupWithViewPager takes the tabs from the adapter already on the pager, so setAdapter
         // must run first.
         tabLayout.setupWithViewPager((ViewPager)this.findCachedView(ResourceIds.viewPager));
      }

   }

   @Override
   public void onConfigurationChanged(@NotNull Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // Full-screen handling depends on the new orientation, so it is reapplied whenever the
      // configuration changes.
      AppUtils.setFullScreen(newConfig.orientation, this);
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ThemeHelper.applyTheme(this);
      this.setContentView(R.layout.activity_parental_control);
      TextView titleView = (TextView)this.findCachedView(ResourceIds.tv_title);
      if (titleView != null) {
         titleView.setText(this.getString(R.string.parental_control));
      }

      ImageView backView = (ImageView)this.findCachedView(ResourceIds.iv_back);
      if (backView != null) {
         backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               ParentalControlActivity.this.onBackPressed();
            }
         });
      }

      // setupTabs runs only from the callback's onStart, so no category or update fragment is
      // created before the dialog calls it; onFinish leaves the screen through the back action.
      ParentalControlDb db = new ParentalControlDb(this);
      DialogHelperKt.showParentalPasswordDialog(this, db.getPassword(""), new LoadCallback() {
         @Override
         public void onFinish() {
            ParentalControlActivity.this.onBackPressed();
         }

         @Override
         public void onStart() {
            ParentalControlActivity.this.setupTabs();
         }
      });
   }

   @Override
   protected void onResume() {
      super.onResume();

      // Any exception while reading the configuration or applying full screen is printed and
      // swallowed, so onResume always completes.
      try {
         Resources resources = this.getResources();
         AppUtils.setFullScreen(resources.getConfiguration().orientation, this);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
