/*
 * Rate-us screen with two buttons: the positive one opens the store listing, and the negative one
 * starts the Play in-app review flow. onCreate wires the buttons before it creates the
 * ReviewManager. The click handlers read that field only when clicked, so the order works as long
 * as no click arrives before onCreate ends. requestReviewInfo asks for a ReviewInfo and passes it
 * to launchReview on success; on failure it opens the store listing. launchReview also opens the
 * store listing when launching fails. onResume refreshes the time and date labels and reapplies
 * full-screen mode.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.utils.ThemeHelper;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.ButtonFocusListener;
import com.zenvizo.xtreamproiptv.utils.DateUtils;

import app.resources3.ResourceIds;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RateReviewActivity extends AppCompatActivity {
   @Nullable
   private ReviewManager reviewManager;
   /**
    * Maps resource ids to views already looked up; it is created lazily by findCachedView.
    */
   private HashMap viewCache;

   /**
    * Sets the title and button labels, the click handlers and the focus listeners. Each button is
    * fetched again through the cache, so only the first lookup searches the layout.
    */
   private final void setupButtons() {
      TextView titleView = (TextView)this.findCachedView(ResourceIds.tv_title);
      if (titleView != null) {
         titleView.setText(this.getString(R.string.rate_us));
      }

      Button negativeButton = (Button)this.findCachedView(ResourceIds.btn_negative);
      if (negativeButton != null) {
         negativeButton.setText(this.getString(R.string.direct_review));
      }

      Button positiveButton = (Button)this.findCachedView(ResourceIds.btn_positive);
      if (positiveButton != null) {
         positiveButton.setText(this.getString(R.string.rateus));
      }

      positiveButton = (Button)this.findCachedView(ResourceIds.btn_positive);
      if (positiveButton != null) {
         positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               // The positive button skips the review API and goes straight to the store listing.
               AppUtils.openStoreListing(RateReviewActivity.this, null, 2, null);
            }
         });
      }

      ImageView backView = (ImageView)this.findCachedView(ResourceIds.iv_back);
      if (backView != null) {
         backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               RateReviewActivity.this.onBackPressed();
            }
         });
      }

      negativeButton = (Button)this.findCachedView(ResourceIds.btn_negative);
      if (negativeButton != null) {
         negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               RateReviewActivity.this.requestReviewInfo();
            }
         });
      }

      positiveButton = (Button)this.findCachedView(ResourceIds.btn_positive);
      if (positiveButton != null) {
         // Each focus listener receives the same button it is attached to, plus this activity.
         positiveButton.setOnFocusChangeListener(new ButtonFocusListener((Button)this.findCachedView(ResourceIds.btn_positive), this));
      }

      negativeButton = (Button)this.findCachedView(ResourceIds.btn_negative);
      if (negativeButton != null) {
         negativeButton.setOnFocusChangeListener(new ButtonFocusListener((Button)this.findCachedView(ResourceIds.btn_negative), this));
      }

   }

   /**
    * Runs from onResume, so the time and date labels are refreshed each time the screen returns to
    * the foreground.
    */
   private final void updateDateTime() {
      TextView dateView = (TextView)this.findCachedView(ResourceIds.tv_time);
      if (dateView != null) {
         dateView.setText(DateUtils.currentDateWithPattern());
      }

      dateView = (TextView)this.findCachedView(ResourceIds.tv_date);
      if (dateView != null) {
         dateView.setText(DateUtils.currentDateFormatted());
      }

   }

   // Falls back to the store listing when the in-app review info cannot be obtained
   private final void requestReviewInfo() {
      // With no manager, no request is made and the click has no visible effect.
      ReviewManager manager = this.reviewManager;
      Task<ReviewInfo> request;
      if (manager != null) {
         request = manager.requestReviewFlow();
      } else {
         request = null;
      }

      if (request != null) {
         request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public final void onComplete(@NotNull Task<ReviewInfo> task) {
               // A successful request hands its ReviewInfo to launchReview; any unsuccessful
               // result opens the store listing instead.
               if (task.isSuccessful()) {
                  ReviewInfo info = task.getResult();
                  RateReviewActivity.this.launchReview(info);
               } else {
                  AppUtils.openStoreListing(RateReviewActivity.this, null, 2, null);
               }
            }
         });
      }

   }

   /**
    * Launches the review flow with the given info and attaches completion, failure and success
    * listeners to the returned task.
    */
   private final void launchReview(ReviewInfo info) {
      ReviewManager manager = this.reviewManager;
      Task<Void> flow;
      if (manager != null) {
         flow = manager.launchReviewFlow(this, info);
      } else {
         flow = null;
      }

      if (flow != null) {
         flow.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public final void onComplete(@NotNull Task<Void> task) {
               // This opens the store listing only when the task ended without success and carries
               // no exception. Failures with an exception are left to the failure listener below,
               // so that case is not handled twice here.
               if ((!task.isSuccessful() || !task.isComplete()) && task.getException() == null) {
                  AppUtils.openStoreListing(RateReviewActivity.this, null, 2, null);
               }
            }
         });
      }

      if (flow != null) {
         flow.addOnFailureListener(new OnFailureListener() {
            @Override
            public final void onFailure(Exception e) {
               AppUtils.openStoreListing(RateReviewActivity.this, null, 2, null);
            }
         });
      }

      if (flow != null) {
         // A single shared instance serves as the success listener because success needs no
         // action.
         flow.addOnSuccessListener(NoOpCompletionListener.INSTANCE);
      }

   }

   /**
    * Same lazy id-to-view cache as the parental control screen; a lookup that finds nothing is
    * stored as null and searched again next time.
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

   @Override
   public void onConfigurationChanged(@NotNull Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // Reapplies full-screen mode from the new orientation.
      AppUtils.setFullScreen(newConfig.orientation, this);
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ThemeHelper.applyTheme(this);
      this.setContentView(R.layout.activity_rate_review);
      this.setupButtons();
      // Created after setupButtons; the handlers read the field when clicked, not when they are
      // attached.
      this.reviewManager = ReviewManagerFactory.create(this);
   }

   @Override
   protected void onResume() {
      super.onResume();

      // The date and time are refreshed before full screen is applied; an exception from either
      // step is printed and swallowed.
      try {
         this.updateDateTime();
         Resources resources = this.getResources();
         AppUtils.setFullScreen(resources.getConfiguration().orientation, this);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
