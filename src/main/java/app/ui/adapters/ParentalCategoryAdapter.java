/*
 * Lists content categories with a lock toggle for parental control. Binding shows each category's
 * name and a closed or open lock icon, chosen by its selected flag. Tapping a row flips that flag
 * and mirrors the change in ParentalControlDb: the category is inserted when it becomes locked and
 * deleted by id when it is unlocked. The icon is then redrawn in place. The holder also supplies
 * its own slide-and-fade animations for the recyclerview animators library.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.database.ParentalControlDb;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.models.CategoryModel;

import androidx.core.view.ViewCompat;
import android.view.ViewPropertyAnimator;
import android.animation.Animator;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class ParentalCategoryAdapter extends RecyclerView.Adapter<ParentalCategoryAdapter.CategoryHolder> {

    /**
     * Created once per adapter from the context; every tap writes through it straight away.
     */
    @NotNull
    private final ParentalControlDb lockStore;
    @NotNull
    private Context context;
    @NotNull
    private ArrayList<CategoryModel> categories;

    /**
     * The list is kept by reference, so the selected flags flipped here change the caller's own
     * CategoryModel objects.
     */
    public ParentalCategoryAdapter(@NotNull ArrayList<CategoryModel> categoriesList, @NotNull Context context, @NotNull String type) {
        this.categories = categoriesList;
        this.context = context;
        // type is not used
        lockStore = new ParentalControlDb(this.context);
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : null;
    }

    @NotNull
    public final Context getContext() {
        return context;
    }

    @NotNull
    public final ParentalControlDb getLockStore() {
        return lockStore;
    }

    @Override
    public void onBindViewHolder(@NotNull final CategoryHolder holder, int position) {
        final CategoryModel category = categories.get(position);
        // A null name is shown as an empty label.
        holder.getTitleView().setText(category.getCategoryName() != null ? category.getCategoryName() : "");

        if (holder.getLockIcon() != null) {
            // Selected means locked: ic_password for a locked category, ic_unlock otherwise. The
            // icon is set on every bind because holders are reused for other rows.
            holder.getLockIcon().setImageDrawable(category.isSelected() ? ContextCompat.getDrawable(context, R.drawable.ic_password) : ContextCompat.getDrawable(context, R.drawable.ic_unlock));
        }
        // A new listener on each bind captures this row's category and holder, replacing the one
        // left from the holder's previous use.
        holder.getOuterLayout().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // The in-memory flag decides which way the toggle goes; this adapter only writes
                // to the database and never reads from it.
                if (category.isSelected()) {
                    category.setSelected(false);
                    getLockStore().deleteCategory(category.getCategoryId());
                } else {
                    getLockStore().insertCategory(category, false);
                    category.setSelected(true);
                }
                // The icon is swapped directly on the holder, so the new state shows without a
                // notify call.
                if (holder.getLockIcon() != null) {
                    holder.getLockIcon().setImageDrawable(category.isSelected() ? ContextCompat.getDrawable(getContext(), R.drawable.ic_password) : ContextCompat.getDrawable(getContext(), R.drawable.ic_unlock));
                }
            }
        });
    }

    @NotNull
    @Override
    public CategoryHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        return new CategoryHolder(LayoutInflater.from(context).inflate(R.layout.parental_category_adapter, viewGroup, false));
    }

    /**
     * Implements the animator library's holder hooks, so these methods drive the add and remove
     * animations for this row.
     */
    public final class CategoryHolder extends RecyclerView.ViewHolder implements jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder {
        @NotNull
        private ImageView lockIcon;
        @NotNull
        private RelativeLayout outerLayout;
        @NotNull
        private TextView titleView;

        public CategoryHolder(View view) {
            super(view);
            this.lockIcon = (ImageView) view.findViewById(R.id.ivLock);
            this.titleView = (TextView) view.findViewById(R.id.tv_title);
            this.outerLayout = (RelativeLayout) view.findViewById(R.id.rlOuter);
        }

        @NotNull
        public final ImageView getLockIcon() {
            return this.lockIcon;
        }

        @NotNull
        public final RelativeLayout getOuterLayout() {
            return this.outerLayout;
        }

        @NotNull
        public final TextView getTitleView() {
            return this.titleView;
        }

        @Override // jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder
        public void preAnimateAddImpl(@NotNull RecyclerView.ViewHolder holder) {
            // The row starts 30 percent of its height above its slot and fully transparent; a 200
            // px row begins 60 px up.
            ViewCompat.setTranslationY(this.itemView, -this.itemView.getHeight() * 0.3f);
            ViewCompat.setAlpha(this.itemView, 0.0f);
        }

        /**
         * Removal starts from the row's resting position, so nothing needs preparing.
         */
        @Override // jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder
        public void preAnimateRemoveImpl(@NotNull RecyclerView.ViewHolder holder) {
        }

        @Override // jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder
        public void animateAddImpl(@NotNull RecyclerView.ViewHolder holder, @NotNull Animator.AnimatorListener listener) {
            // Slides back to its slot while fading in over 300 ms. The listener passed in is
            // attached so that the animator learns when the add finishes.
            ViewPropertyAnimator animator = this.itemView.animate();
            animator.translationY(0.0f);
            animator.alpha(1.0f);
            animator.setDuration(300L);
            animator.setListener(listener);
            animator.start();
        }

        @Override // jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder
        public void animateRemoveImpl(@NotNull RecyclerView.ViewHolder holder, @NotNull Animator.AnimatorListener listener) {
            ViewPropertyAnimator animator = this.itemView.animate();
            // Mirrors the add animation: the row moves up by the same 30 percent and fades out
            // over 300 ms.
            animator.translationY(-this.itemView.getHeight() * 0.3f);
            animator.alpha(0.0f);
            animator.setDuration(300);
            animator.setListener(listener);
            animator.start();
        }
    }
}
