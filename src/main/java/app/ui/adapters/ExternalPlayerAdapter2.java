/*
 * Lists applications supplied as ApplicationInfo entries, showing each one's label, package name
 * and icon as loaded through the context's PackageManager. A tap on a row reports that app's label
 * and package name to the OnPlayerSelectedListener given at construction. The adapter only reads
 * the list it was given, calling size and get on it.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tvonteams.mediadev.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExternalPlayerAdapter2 extends RecyclerView.Adapter<ExternalPlayerAdapter2.PlayerViewHolder> {
    /**
     * Holds the caller's list itself, not a copy; the unchecked cast in the constructor only
     * widens the element type, which is harmless while the list is only read.
     */
    private final List<ApplicationInfo> appInfos;
    private final Context context;
    @NotNull
    private OnPlayerSelectedListener listener;
    /**
     * Taken from the context once in the constructor and reused for every loadLabel and loadIcon
     * call.
     */
    @NotNull
    private PackageManager packageManager;

    @Override
    public int getItemCount() {
        return this.appInfos.size();
    }

    @NotNull
    public final OnPlayerSelectedListener getListener() {
        return this.listener;
    }

    @NotNull
    public final PackageManager getPackageManager() {
        return this.packageManager;
    }

    @Override
    public void onBindViewHolder(@NotNull ExternalPlayerAdapter2.PlayerViewHolder holder, final int position) {
        TextView appNameView = holder.getAppNameView();
        // loadLabel and loadIcon query the PackageManager on each bind, so every rebind while
        // scrolling repeats these lookups.
        appNameView.setText(((ApplicationInfo)this.appInfos.get(position)).loadLabel(this.packageManager));
        TextView packageNameView = holder.getPackageNameView();
        packageNameView.setText(((ApplicationInfo)this.appInfos.get(position)).packageName);
        holder.getIconView().setImageDrawable(((ApplicationInfo)this.appInfos.get(position)).loadIcon(this.packageManager));
        holder.getOuterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Uses the position captured when the row was bound and reads the list through
                // getAppInfos; the label is loaded again and turned into a String for the
                // listener.
                ExternalPlayerAdapter2.this.getListener().onPlayerSelected(((ApplicationInfo)ExternalPlayerAdapter2.getAppInfos(ExternalPlayerAdapter2.this).get(position)).loadLabel(ExternalPlayerAdapter2.this.getPackageManager()).toString(), ((ApplicationInfo)ExternalPlayerAdapter2.getAppInfos(ExternalPlayerAdapter2.this).get(position)).packageName);
            }
        });
    }

    @Override
    @NotNull
    public ExternalPlayerAdapter2.PlayerViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.custom_externalplayer_layout, parent, false);
        return new ExternalPlayerAdapter2.PlayerViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    public ExternalPlayerAdapter2(@NotNull Context context, @NotNull List<? extends ApplicationInfo> appInfoList, @NotNull ExternalPlayerAdapter2.OnPlayerSelectedListener mClickListener) {
        super();
        this.context = context;
        this.appInfos = (List<ApplicationInfo>) appInfoList;
        this.listener = mClickListener;
        PackageManager manager = context.getPackageManager();
        this.packageManager = manager;
    }

    /**
     * Static accessor with a raw List type, used by the click listener to reach the private field;
     * elements must be cast back to ApplicationInfo.
     */
    public static final List getAppInfos(ExternalPlayerAdapter2 adapter) {
        return adapter.appInfos;
    }

    /**
     * Receives the label and package name of the tapped row; both parameters are declared
     * nullable.
     */
    public interface OnPlayerSelectedListener {
        void onPlayerSelected(@Nullable String appName, @Nullable String packageName);
    }

    /**
     * Looks up the row's text, icon and container views once per inflation; each cast must match
     * the widget type in custom_externalplayer_layout.
     */
    public final class PlayerViewHolder extends RecyclerView.ViewHolder {
        private TextView appNameView;
        private TextView packageNameView;
        private ImageView iconView;
        private LinearLayout outerLayout;

        public final TextView getAppNameView() {
            return this.appNameView;
        }

        public final ImageView getIconView() {
            return this.iconView;
        }

        public final LinearLayout getOuterLayout() {
            return this.outerLayout;
        }

        public final TextView getPackageNameView() {
            return this.packageNameView;
        }

        public PlayerViewHolder(@NotNull View itemView) {
            super(itemView);
            this.packageNameView = (TextView)itemView.findViewById(R.id.tv_packagename);
            this.appNameView = (TextView)itemView.findViewById(R.id.tv_appname);
            this.iconView = (ImageView)itemView.findViewById(R.id.iv_app_logo);
            this.outerLayout = (LinearLayout)itemView.findViewById(R.id.ll_outer);
        }
    }
}
