/*
 * Lists saved user profiles in a RecyclerView and routes taps back to the owning
 * MultiUserActivity. Each bind writes two HTML-formatted label lines, picks a profile icon by the
 * profile's type and by whether it equals the login held in AppPreferences2 and AppPreferences,
 * and attaches listeners. Taps on the foreground, card, outer layout and next icon all end in
 * selectProfile; the card and outer layout get there by replaying a click on the next icon. The
 * delete and edit icons call the activity directly. Long presses on four areas open a menu that
 * leads to the same delete or edit actions.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.activities.MultiUserActivity;
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel;
import com.zenvizo.xtreamproiptv.utils.AppSettings;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.StreamMenuUtils;
import com.zenvizo.xtreamproiptv.utils.SwipeRevealLayout;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import app.database.AppPreferences;
import app.database.AppPreferences2;
import app.files.listener.FileIndexCallback;
import kotlin.jvm.internal.Intrinsics;

public final class MultiUserAdapter extends RecyclerView.Adapter<MultiUserAdapter.UserViewHolder> {
    /**
     * Serves as inflater context, as the source of strings and drawables, and as the target of
     * every row action.
     */
    @NotNull
    private MultiUserActivity activity;
    /**
     * Read directly by getItemCount and binding, so changes to it appear only after the caller
     * notifies the adapter.
     */
    private final ArrayList<MultiUserDBModel> users;

    /**
     * Caches the eleven views of one row; each id must exist in the inflated layout, or the
     * constructor's null checks throw.
     */
    public final class UserViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final CardView cardView;
        @NotNull
        private final ImageView deleteIcon;
        @NotNull
        private final ImageView editIcon;
        @NotNull
        private final RelativeLayout foregroundLayout;
        @NotNull
        private final LinearLayout innerOuterLayout;
        @NotNull
        private final ImageView nextIcon;
        @NotNull
        private final LinearLayout outerLayout;
        @NotNull
        private final ImageView profileImage;
        @NotNull
        private final SwipeRevealLayout swipeLayout;
        @NotNull
        private final TextView urlView;
        @NotNull
        private final TextView usernameView;

        public UserViewHolder(@NotNull View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "itemView");
            View findViewById = view.findViewById(R.id.tvURL);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.tvURL)");
            this.urlView = (TextView) findViewById;
            findViewById = view.findViewById(R.id.tvUsername);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.tvUsername)");
            this.usernameView = (TextView) findViewById;
            findViewById = view.findViewById(R.id.cardOuter);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.cardOuter)");
            this.cardView = (CardView) findViewById;
            findViewById = view.findViewById(R.id.profileImage);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.profileImage)");
            this.profileImage = (ImageView) findViewById;
            findViewById = view.findViewById(R.id.iv_next);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.iv_next)");
            this.nextIcon = (ImageView) findViewById;
            findViewById = view.findViewById(R.id.ivEdit);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.ivEdit)");
            this.editIcon = (ImageView) findViewById;
            findViewById = view.findViewById(R.id.delete_icon);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.delete_icon)");
            this.deleteIcon = (ImageView) findViewById;
            findViewById = view.findViewById(R.id.rlForeground);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.rlForeground)");
            this.foregroundLayout = (RelativeLayout) findViewById;
            findViewById = view.findViewById(R.id.llOuter);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.llOuter)");
            this.outerLayout = (LinearLayout) findViewById;
            findViewById = view.findViewById(R.id.ll_inner_outer);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.ll_inner_outer)");
            this.innerOuterLayout = (LinearLayout) findViewById;
            findViewById = view.findViewById(R.id.swipelayout);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.swipelayout)");
            this.swipeLayout = (SwipeRevealLayout) findViewById;
        }

        @NotNull
        public final CardView getCardView() {
            return this.cardView;
        }

        @NotNull
        public final ImageView getDeleteIcon() {
            return this.deleteIcon;
        }

        @NotNull
        public final ImageView getEditIcon() {
            return this.editIcon;
        }

        @NotNull
        public final ImageView getNextIcon() {
            return this.nextIcon;
        }

        @NotNull
        public final LinearLayout getOuterLayout() {
            return this.outerLayout;
        }

        @NotNull
        public final LinearLayout getInnerOuterLayout() {
            return this.innerOuterLayout;
        }

        @NotNull
        public final ImageView getProfileImage() {
            return this.profileImage;
        }

        @NotNull
        public final RelativeLayout getForegroundLayout() {
            return this.foregroundLayout;
        }

        @NotNull
        public final SwipeRevealLayout getSwipeLayout() {
            return this.swipeLayout;
        }

        @NotNull
        public final TextView getUrlView() {
            return this.urlView;
        }

        @NotNull
        public final TextView getUsernameView() {
            return this.usernameView;
        }
    }

    /**
     * Both arguments must be non-null or a Kotlin check throws; the list is kept by reference.
     */
    public MultiUserAdapter(@NotNull MultiUserActivity multiUserActivity, @NotNull ArrayList<MultiUserDBModel> arrayList) {
        Intrinsics.checkParameterIsNotNull(multiUserActivity, "context");
        Intrinsics.checkParameterIsNotNull(arrayList, "list");
        this.activity = multiUserActivity;
        this.users = arrayList;
    }

    /**
     * Shows the profile edit menu anchored on the given view. A callback index of 1 asks the
     * activity to confirm deleting this user by id; any other index opens the profile editor.
     */
    private void showUserMenu(View view, final MultiUserDBModel user) {

        StreamMenuUtils.showProfileEditMenu(this.activity, view, new FileIndexCallback() {
            @Override
            public void onIndexChanged(int index) {
                if (index == 1) {
                    activity.confirmDelete(user.getUserId());
                } else {
                    activity.openEditProfile(user);
                }
            }
        });
    }

    /**
     * Shared target of all four long-press listeners; the menu is built from the pressed view and
     * the user.
     */
    private void onItemLongPress(View view, MultiUserDBModel user, UserViewHolder holder) {
        showUserMenu(view, user);
    }

    @Override
    public int getItemCount() {
        ArrayList arrayList = this.users;
        return arrayList != null ? arrayList.size() : 0;
    }

    @NotNull
    public final MultiUserActivity getActivity() {
        return this.activity;
    }

    @Override
    public void onBindViewHolder(@NotNull final UserViewHolder holder, int i) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The position comes from RecyclerView; an index outside the list throws from
        // ArrayList.get.
        Object obj = this.users.get(i);
        Intrinsics.checkExpressionValueIsNotNull(obj, "list.get(i)");
        final MultiUserDBModel user = (MultiUserDBModel) obj;



        String string;

        // show the profile name, falling back to the username
        CharSequence name = user.getName();
        // An empty name counts as missing; e.g. name "" with username "user1" shows "user1", and
        // with both missing the line ends in empty text.
        if (name != null && name.length() != 0) string = user.getName();
        else {
            string = user.getUsername();
            if (string == null) {
                string = "";
            }
        }

        TextView usernameView = holder.getUsernameView();
        StringBuilder sb = new StringBuilder();
        // Only the label, taken from R.string.name, is wrapped in white bold markup;
        // AppUtils.toHtmlSpanned turns the markup into styled text, with the value following after
        // a space.
        sb.append("<font color='#ffffff'><b>");
        sb.append(activity.getString(R.string.name));
        sb.append(":</b></font> ");
        sb.append(string == null ? "" : string);
        usernameView.setText(AppUtils.toHtmlSpanned(sb.toString()));

        // The second line depends on the global auto-refresh setting: on shows the username label,
        // off shows the URL label. In both cases a null value becomes empty text.
        if (AppSettings.INSTANCE.isAutoRefresh()) {
            TextView urlView = holder.getUrlView();
            StringBuilder sb2 = new StringBuilder();
            sb2.append("<font color='#ffffff'><b>");
            sb2.append(activity.getString(R.string.username));
            sb2.append(":</b></font> ");
            // The shared local is reassigned here so the name fallback chosen above does not carry
            // into this line.
            string = user.getUsername();
            if (string == null) {
                string = "";
            }
            sb2.append(string);
            urlView.setText(AppUtils.toHtmlSpanned(sb2.toString()));
        } else {
            TextView urlView2 = holder.getUrlView();
            StringBuilder sb3 = new StringBuilder();
            sb3.append("<font color='#ffffff'><b>");
            sb3.append(activity.getString(R.string.url));
            sb3.append(":</b></font> ");
            string = user.getUrl();
            if (string == null) {
                string = "";
            }
            sb3.append(string);
            urlView2.setText(AppUtils.toHtmlSpanned(sb3.toString()));
        }
        // White icons go only to a profile whose username, password and name all equal those in
        // AppPreferences2 and whose type equals the login type in AppPreferences. Any single
        // difference selects the black playlist icon or the plain profile icon. areEqual treats
        // two nulls as equal.
        if (!Intrinsics.areEqual(AppPreferences2.instance.getUsername(), user.getUsername()) || !Intrinsics.areEqual(AppPreferences2.instance.getPassword(), user.getPassword()) || !Intrinsics.areEqual(AppPreferences2.instance.getName(), user.getName()) || !Intrinsics.areEqual(AppPreferences.instance.getLoginType(), user.getType())) {
            String c = user.getType();
            // The playlist icon is used only when the type is non-null, passes the hash check and
            // equals the exact lowercase literal; every other type, null included, gets the
            // profile icon.
            if (c != null && c.hashCode() == 2037329665 && c.equals("xtream code m3u")) {
                holder.getProfileImage().setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.ic_playlist_black));
            } else {
                holder.getProfileImage().setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.ic_profile_eyes));
            }
        } else {
            String c2 = user.getType();
            if (c2 != null && c2.hashCode() == 2037329665 && c2.equals("xtream code m3u")) {

                holder.getProfileImage().setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.ic_playlist_white));
            } else {

                holder.getProfileImage().setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.ic_profile_eyes_white));
            }
        }

        // A foreground tap selects the profile directly rather than going through the next icon.
        holder.getForegroundLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                activity.selectProfile(user);
            }
        });

        // The next icon's listener is also reached through ItemClickDelegate and
        // ItemLongClickDelegate, so changing it changes the card and outer-layout taps too.
        holder.getNextIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                activity.selectProfile(user);
            }
        });


        ImageView deleteIcon = holder.getDeleteIcon();

        if (deleteIcon != null) {
            // Delete skips the menu and asks the activity to confirm by user id.
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    activity.confirmDelete(user.getUserId());
                }
            });
        }

        // A card tap replays a click on the next icon, so it selects the profile through that
        // icon's listener.
        holder.getCardView().setOnClickListener(new ItemClickDelegate(holder));

        holder.getEditIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Closes this row's swipe layout before the activity opens the editor.
                holder.getSwipeLayout().close(true);
                activity.openEditProfile(user);
            }
        });

        holder.getOuterLayout().setOnClickListener(new ItemLongClickDelegate(holder));

        // Marks both labels as selected, which a TextView needs for marquee scrolling when its
        // layout asks for it.
        holder.getUrlView().setSelected(true);
        holder.getUsernameView().setSelected(true);

        // Long presses on the outer layout, card, inner layout and foreground all open the same
        // menu. Returning true consumes the press, so no click follows it.
        holder.getOuterLayout().setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public final boolean onLongClick(View view) {
                Intrinsics.checkExpressionValueIsNotNull(view, "it");
                MultiUserAdapter.this.onItemLongPress(view, user, holder);
                return true;
            }
        });

        holder.getCardView().setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public final boolean onLongClick(View view) {
                Intrinsics.checkExpressionValueIsNotNull(view, "it");
                MultiUserAdapter.this.onItemLongPress(view, user, holder);
                return true;
            }
        });


        holder.getInnerOuterLayout().setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public final boolean onLongClick(View view) {
                Intrinsics.checkExpressionValueIsNotNull(view, "it");
                MultiUserAdapter.this.onItemLongPress(view, user, holder);
                return true;
            }
        });

        holder.getForegroundLayout().setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public final boolean onLongClick(View view) {
                Intrinsics.checkExpressionValueIsNotNull(view, "it");
                MultiUserAdapter.this.onItemLongPress(view, user, holder);
                return true;
            }
        });





    }

    @Override
    @NotNull
    public UserViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        // Every row uses the same layout, inflated against the activity and left unattached so
        // RecyclerView can add it.
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.user_adapter_layout, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "LayoutInflater.from(cont\u2026layout, viewGroup, false)");
        return new UserViewHolder(inflate);
    }
}
