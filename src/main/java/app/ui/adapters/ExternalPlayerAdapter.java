/*
 * RecyclerView adapter that lists configured external player apps, showing each one's name,
 * package and installed icon. A tap or long press on a row opens a popup whose remove item leads
 * to a confirmation dialog. On confirm, the player is deleted from ExternalPlayerDatabase by app
 * name, dropped from the list and the rows are refreshed, with a toast either way. When the list
 * ends up empty, the owning activity's startLoadingPlayers is called. The list may be declared
 * nullable, but getItemCount and onBindViewHolder throw NullPointerException on null, so a list
 * must be supplied.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.ExternalPlayerDatabase;
import app.listener.LoadCallback;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.activities.AddedExternalPlayerActivity;
import com.zenvizo.xtreamproiptv.models.ExternalPlayerModelClass;
import com.zenvizo.xtreamproiptv.utils.DialogHelperKt;
import com.zenvizo.xtreamproiptv.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExternalPlayerAdapter extends RecyclerView.Adapter<ExternalPlayerAdapter.ExternalPlayerViewHolder> {

    @NotNull
    private final Context context;
    @Nullable
    private final ArrayList<ExternalPlayerModelClass> players;
    @NotNull
    private final AddedExternalPlayerActivity activity;

    public ExternalPlayerAdapter(@NotNull Context context, @Nullable ArrayList<ExternalPlayerModelClass> players, @NotNull AddedExternalPlayerActivity activity) {
        this.context = context;
        this.players = players;
        this.activity = activity;
    }

    /**
     * appName and position are the values captured when the row was bound, and the popup is
     * anchored to the tapped view.
     */
    private final void showItemMenu(View view, final String appName, final int position) {
        final android.widget.PopupMenu menu = new PopupMenu(context, view);
        menu.inflate(R.menu.menu_remove_player);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem it) {
                // Only the remove item acts; any other item leaves the menu as it is.
                if (it.getItemId() == R.id.nav_remove) {
                    removePlayer(position, appName);
                    menu.dismiss();
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * The deletion runs in the LoadCallback's onStart, which is passed to showConfirmationDialog;
     * onFinish does nothing.
     */
    private final void removePlayer(int position, final String appName) {
        Context context = this.context;
        DialogHelperKt.showConfirmationDialog(context, "", context.getString(R.string.remove_player_confirmation), new LoadCallback() {
            @Override
            public void onStart() {
                // deleteByAppName returns a count, and the list is changed only when it is above
                // zero. A zero result leaves the list untouched and shows the error toast instead.
                if (new ExternalPlayerDatabase(ExternalPlayerAdapter.this.getContext()).deleteByAppName(appName) > 0) {
                    ArrayList<ExternalPlayerModelClass> list = ExternalPlayerAdapter.this.getPlayers();
                    if (list != null) {
                        // Removing at position shifts every later item up by one. For example,
                        // removing index 1 of three players moves the former index 2 to index 1.
                        ExternalPlayerModelClass epmc = list.remove(position);
                    }
                    // The full refresh rebinds every row, so later rows get listeners that capture
                    // their new, shifted positions rather than stale ones.
                    notifyDataSetChanged();
                    notifyItemRemoved(position);
                    Collection collection = ExternalPlayerAdapter.this.getPlayers();
                    // Removing the last player leaves the list null or empty, which asks the
                    // activity to load its players again.
                    if ((collection == null || collection.isEmpty()) ? true : false) {
                        ExternalPlayerAdapter.this.getActivity().startLoadingPlayers();
                    }
                    ToastUtils.INSTANCE.showShortToastApp(ExternalPlayerAdapter.this.getContext().getString(R.string.removed_external_player));
                    return;
                }
                ToastUtils.INSTANCE.showLongToastApp(" error on Removed player");
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void onBindViewHolder(@NotNull ExternalPlayerViewHolder holder, int position) {
        TextView appNameView = holder.getAppNameView();
        ArrayList<ExternalPlayerModelClass> list = this.players;
        if (list != null) {
            // Both text views are filled from the same list entry; position indexes the list
            // directly.
            appNameView.setText(((ExternalPlayerModelClass) list.get(position)).getAppName());
            holder.getPackageNameView().setText(((ExternalPlayerModelClass) this.players.get(position)).getPackageName());
            try {
                Context context = this.context;
                if (context != null) {
                    // getApplicationIcon throws NameNotFoundException when the package is not
                    // installed. The catch then shows the app's own logo in that row.
                    Drawable applicationIcon = context.getPackageManager().getApplicationIcon(((ExternalPlayerModelClass) this.players.get(position)).getPackageName());
                    if (applicationIcon != null) {
                        holder.getLogoView().setImageDrawable(applicationIcon);
                    }
                } else {
                    throw new NullPointerException();
                }
            } catch (PackageManager.NameNotFoundException e) {
                holder.getLogoView().setImageResource(R.drawable.ic_app_logo);
                e.printStackTrace();
            }
            // A tap and a long press both open the same remove menu, reading the app name from the
            // list at the bound position.
            holder.getContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    showItemMenu(v, ((ExternalPlayerModelClass) players.get(position)).getAppName(), position);
                }
            });
            holder.getContainer().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {
                    // Returning true consumes the long press so the click listener does not also
                    // open a menu.
                    showItemMenu(v, ((ExternalPlayerModelClass) players.get(position)).getAppName(), position);
                    return true;
                }
            });
            return;
        }
        throw new NullPointerException();
    }

    @Override
    @NotNull
    public ExternalPlayerViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.custom_externalplayer_layout, parent, false);
        return new ExternalPlayerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Throws instead of returning zero when no list was given.
        ArrayList<ExternalPlayerModelClass> list = this.players;
        if (list != null) {
            return list.size();
        }
        throw new NullPointerException();
    }

    @NotNull
    public final AddedExternalPlayerActivity getActivity() {
        return this.activity;
    }

    @Nullable
    public final ArrayList<ExternalPlayerModelClass> getPlayers() {
        return this.players;
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    /**
     * Holds the four views found in custom_externalplayer_layout when the row is inflated;
     * onBindViewHolder fills them for each position.
     */
    public final class ExternalPlayerViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final ImageView logoView;
        @NotNull
        private final LinearLayout container;
        @NotNull
        private final TextView appNameView;
        @NotNull
        private final TextView packageNameView;

        public ExternalPlayerViewHolder(@NotNull View itemView) {
            super(itemView);
            View appNameView2 = itemView.findViewById(R.id.tv_appname);
            this.appNameView = (TextView) appNameView2;
            View packageNameView2 = itemView.findViewById(R.id.tv_packagename);
            this.packageNameView = (TextView) packageNameView2;
            View view = itemView.findViewById(R.id.ll_outer);
            this.container = (LinearLayout) view;
            View view2 = itemView.findViewById(R.id.iv_app_logo);
            this.logoView = (ImageView) view2;
        }

        @NotNull
        public final ImageView getLogoView() {
            return this.logoView;
        }

        @NotNull
        public final LinearLayout getContainer() {
            return this.container;
        }

        @NotNull
        public final TextView getAppNameView() {
            return this.appNameView;
        }

        @NotNull
        public final TextView getPackageNameView() {
            return this.packageNameView;
        }
    }
}
