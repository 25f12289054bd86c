/*
 * Fragment screen for changing the parental-control password. It inflates a form with old, new and
 * confirm fields, relabels the positive button as update, hides the negative one and runs
 * changePassword on click. changePassword reads the three fields and checks them in a fixed order.
 * It then either stores the new password through ParentalControlDb or marks a single field with
 * showError. Views come from findCachedView, whose id-to-view map lasts until onDestroyView clears
 * it.
 */
package app.category;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.utils.ButtonFocusListener;
import com.zenvizo.xtreamproiptv.utils.ShakeAnimation;
import com.zenvizo.xtreamproiptv.utils.ToastUtils;

import app.resources3.ResourceIds;
import app.database.ParentalControlDb;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PasswordUpdateFragment extends Fragment {
    /**
     * Shared factory holder; newInstance is the way this file offers to build the fragment.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Map from view id to the view found for it; null until the first lookup and emptied in
     * onDestroyView.
     */
    private HashMap viewCache;

    /**
     * Does nothing while the fragment has no context, because the shake animation is loaded from
     * it. Otherwise it sets the error text, shakes the field and requests focus twice;
     * requestFocusFromTouch also takes focus while the device is in touch mode.
     */
    private final void showError(EditText editText, String str) {
        Context context = getContext();
        if (context != null) {
            if (editText != null) {
                editText.setError(str);
            }
            if (editText != null) {
                editText.startAnimation(ShakeAnimation.INSTANCE.loadShake(context));
            }
            if (editText != null) {
                editText.requestFocus();
            }
            if (editText != null) {
                editText.requestFocusFromTouch();
            }
        }
    }

    // Checks the three fields and stores the new password when the old one matches.
    private final void changePassword() {
        EditText oldPasswordField = (EditText) findCachedView(ResourceIds.etOldPassword);
        boolean passwordMatches = false;
        // String.valueOf on a null value gives the four-letter text "null", so a field that cannot
        // be found reads as non-empty.
        String oldPassword = String.valueOf(oldPasswordField != null ? oldPasswordField.getText() : null);
        EditText newPasswordField = (EditText) findCachedView(ResourceIds.etNewPassword);
        String newPassword = String.valueOf(newPasswordField != null ? newPasswordField.getText() : null);
        EditText confirmPasswordField = (EditText) findCachedView(ResourceIds.etConfirmPassword);
        String confirmPassword = String.valueOf(confirmPasswordField != null ? confirmPasswordField.getText() : null);
        // The checks run in order: missing old or new, then missing confirm, then new versus
        // confirm, and only then the stored old password. The first failure marks its field and
        // stops.
        if (!TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword)) {
            // An empty confirm field is reported before any mismatch, so "abcd" with an empty
            // confirm shows required rather than mismatch.
            if (TextUtils.isEmpty(confirmPassword)) {
                showError((EditText) findCachedView(ResourceIds.etConfirmPassword), getString(R.string.required));
                return;
            } else if (Intrinsics.areEqual(newPassword, confirmPassword)) {
                // The database is opened only once the new and confirm values agree. A wrong old
                // password is therefore not reported while those two still differ.
                ParentalControlDb parentalControlDb = new ParentalControlDb(getContext());
                if (Intrinsics.areEqual(oldPassword, parentalControlDb.getPassword(""))) {
                    passwordMatches = true;
                }
                if (passwordMatches) {
                    // A count above zero is taken as success; zero or less shows the retry toast
                    // and keeps the old password.
                    if (parentalControlDb.updatePassword(newPassword) > 0) {
                        ToastUtils.INSTANCE.showShortToastApp(getString(R.string.password_update_success_message));
                        return;
                    } else {
                        ToastUtils.INSTANCE.showLongToastApp("Something went wrong, Please try again");
                        return;
                    }
                } else {
                    showError((EditText) findCachedView(ResourceIds.etOldPassword), getString(R.string.invalid_password));
                    return;
                }
            } else {
                showError((EditText) findCachedView(ResourceIds.etConfirmPassword), getString(R.string.mismatch));
                return;
            }
        }
        // Reached only when old or new is empty. An empty old field is flagged first; for example,
        // old "1234" with new "" marks the new field.
        showError((EditText) findCachedView(TextUtils.isEmpty(oldPassword) ? ResourceIds.etOldPassword : ResourceIds.etNewPassword), getString(R.string.required));
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_update_parental_password_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        Button positiveButton = (Button) findCachedView(ResourceIds.btn_positive);
        if (positiveButton != null) {
            positiveButton.setText(getString(R.string.update));
        }
        Context context = getContext();
        if (context != null) {
            positiveButton.setOnFocusChangeListener(new ButtonFocusListener(positiveButton, context));
        }
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PasswordUpdateFragment.this.changePassword();
                }
            });
        }
        // Hiding the negative button leaves update as the form's only action.
        Button negativeButton = (Button) findCachedView(ResourceIds.btn_negative);
        if (negativeButton != null) {
            negativeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the map stops views of the destroyed layout from being handed out after the
        // view is created again.
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Looks a view up by id once and keeps it for later calls.
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        // A miss, including a stored null from an earlier failed lookup, searches the root view
        // again.
        if (view == null) {
            View view2 = getView();
            // Before the view exists or after it is destroyed there is no root view, so null is
            // returned and nothing is cached.
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @NotNull
        public final PasswordUpdateFragment newInstance() {
            return new PasswordUpdateFragment();
        }
    }
}
