/*
 * Lets the user edit a stored multi-user profile that arrives in the launching Intent under the
 * "model" extra. onCreate inflates the login layout, wires the buttons, the password eye toggle
 * and the bar colors, then fills the name, username, password and URL fields from the model, or
 * leaves at once if no model came. The positive button, when DialogHelperKt.isPackageAuthorized()
 * allows it, runs saveProfileFields. That method checks the fields with validateInputs, copies
 * them into the same model object and passes it to MultiUserDatabase.updateUser before finishing
 * with RESULT_OK. Every view lookup goes through findCachedView.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel;
import com.zenvizo.xtreamproiptv.utils.AppSettings;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.ButtonFocusListener;
import com.zenvizo.xtreamproiptv.utils.DialogHelperKt;
import com.zenvizo.xtreamproiptv.utils.LanguageUtils;
import com.zenvizo.xtreamproiptv.utils.ShakeAnimation;
import com.zenvizo.xtreamproiptv.utils.ThemeHelper;
import com.zenvizo.xtreamproiptv.utils.ToastUtils;

import app.resources3.ResourceIds;
import app.database.AppPreferences;
import app.database.MultiUserDatabase;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Registers itself as the click listener for the terms text and both dialog buttons, so a single
 * onClick sorts taps by view id.
 */
public final class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created on first use; maps a view id to the View found for it. A null result is stored too,
     * but get then returns null, so that id is looked up again on the next call.
     */
    private HashMap _$_findViewCache;
    /**
     * Read from the Intent in onCreate. saveProfileFields changes this same object before it is
     * written back, so it must be non-null for any save to happen.
     */
    private MultiUserDBModel profileModel;
    @Nullable
    private MultiUserDatabase dbHelper;
    /**
     * Starts false, so the first tap on the eye icon shows the password as plain text.
     */
    private boolean passwordVisible;

    public EditProfileActivity() {
        super();
    }


    /**
     * Result code -1 is Activity.RESULT_OK, so the caller sees a successful edit with an empty
     * data Intent.
     */
    private void finishWithResult() {
        this.setResult(-1, new Intent());
        this.finish();
    }


    /**
     * The instanceof checks turn a missing or differently typed terms or button view into a no-op
     * instead of a crash. After the first lookup, later lookups of the same id come from the
     * cache.
     */
    private void setupViews() {
        View tvTerms = findCachedView(ResourceIds.tvTerms);
        if (tvTerms instanceof TextView) {
            ((TextView) (tvTerms)).setOnClickListener(this);
        }
        View btnNegative = findCachedView(ResourceIds.btn_negative);
        if (btnNegative instanceof Button) {
            ((Button) (btnNegative)).setText(this.getString(R.string.cancel));
        }
        View btnPositive = findCachedView(ResourceIds.btn_positive);
        if (btnPositive instanceof Button) {
            ((Button) (btnPositive)).setText(this.getString(R.string.save));
        }
        btnNegative = findCachedView(ResourceIds.btn_negative);
        if (btnNegative instanceof Button) {
            ((Button) (btnNegative)).setOnClickListener(this);
        }

        btnPositive = findCachedView(ResourceIds.btn_positive);
        if (btnPositive instanceof Button) {
            ((Button) (btnPositive)).setOnClickListener(this);
        }
        // Builds a new MultiUserDatabase that replaces the one onCreate assigned just before this
        // method ran.
        dbHelper = new MultiUserDatabase(this);
        new ArrayList<>();

        View positiveView = findCachedView(ResourceIds.btn_positive);
        if (positiveView != null) {
            // The listener receives the same view cast to Button, so a view with this id that is
            // not a Button would throw ClassCastException here.
            positiveView.setOnFocusChangeListener(
                    new ButtonFocusListener(
                            (Button) findCachedView(ResourceIds.btn_positive),
                            this
                    )
            );
        }
        View negativeView = findCachedView(ResourceIds.btn_negative);
        if (negativeView != null) {
            negativeView.setOnFocusChangeListener(
                    new ButtonFocusListener(
                            (Button) findCachedView(ResourceIds.btn_negative),
                            this
                    )
            );
        }

        View etName = findCachedView(ResourceIds.et_name);
        if (etName != null) {
            // Focus starts in the name field, so keyboard or remote input begins there.
            etName.requestFocus();
            etName.setFocusableInTouchMode(true);
        }
        // Under auto-refresh the URL views and the checkbox row become GONE. validateInputs reads
        // the same setting to skip its URL checks, so the two places must stay in step.
        if (AppSettings.INSTANCE.isAutoRefresh()) {
            View llCheckbox = findCachedView(ResourceIds.ll_checkbox);
            if (llCheckbox != null) {
                llCheckbox.setVisibility(View.GONE);
            }
            View etUrl = findCachedView(ResourceIds.et_url);
            if (etUrl != null) {
                etUrl.setVisibility(View.GONE);
            }
            View tvUrl = findCachedView(ResourceIds.text_url);
            if (tvUrl != null) {
                tvUrl.setVisibility(View.GONE);
            }

            View tilUrl = findCachedView(ResourceIds.textinputlayout_url);
            if (tilUrl != null) {
                tilUrl.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The eye icon's view is used without a null check, so the layout must contain ic_eyes or this
     * call throws.
     */
    private void setupPasswordToggle() {

        findCachedView(ResourceIds.ic_eyes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state flips first, so the branch below reads the new value. Starting from
                // false, the first tap sets true, shows plain text and sets the ic_eye drawable;
                // the second tap masks the text and sets ic_eye_hide.
                setPasswordVisible(!isPasswordVisible());
                if (isPasswordVisible()) {
                    EditText etPassword = (EditText) findCachedView(ResourceIds.et_password);
                    if (etPassword != null) {
                        etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                    ImageView eyeIcon = (ImageView) findCachedView(ResourceIds.ic_eyes);
                    if (eyeIcon != null) {
                        eyeIcon.setImageDrawable(ContextCompat.getDrawable(EditProfileActivity.this, R.drawable.ic_eye));
                    }
                } else {
                    ImageView eyeIcon = (ImageView) findCachedView(ResourceIds.ic_eyes);
                    if (eyeIcon != null) {
                        eyeIcon.setImageDrawable(ContextCompat.getDrawable(EditProfileActivity.this, R.drawable.ic_eye_hide));
                    }
                    EditText etPassword = (EditText) findCachedView(ResourceIds.et_password);
                    if (etPassword != null) {
                        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                }
            }
        });
    }

    /**
     * Writes profileModel through dbHelper and closes with RESULT_OK. With a null model nothing is
     * written and the screen stays open.
     */
    private void saveAndFinish() {

        if (dbHelper != null) {
        } else {
            new MultiUserDatabase(this);
        }

        if (this.profileModel != null) {
            MultiUserDatabase db = this.dbHelper;
            if (db != null) {
                db.updateUser(this.profileModel);
            }

            this.finishWithResult();
        }
    }

    /**
     * Both bars take the app background color. Any exception is only printed, so a coloring
     * failure never stops the screen from opening.
     */
    private void applySystemBarColors() {
        try {
            Window window2 = this.getWindow();
            if (window2 != null) {
                window2.setNavigationBarColor(AppUtils.getBackgroundColor(this));
            }
            window2 = this.getWindow();
            if (window2 != null) {
                window2.setStatusBarColor(AppUtils.getBackgroundColor(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing view makes String.valueOf receive null, which yields the four-letter text "null".
     * That text is non-empty, so it passes the emptiness checks in validateInputs.
     */
    private void saveProfileFields() {
        EditText etUsername = (EditText) findCachedView(ResourceIds.et_username);
        String username = String.valueOf(etUsername != null ? etUsername.getText() : null);
        EditText etPassword = (EditText) findCachedView(ResourceIds.et_password);
        String password = String.valueOf(etPassword != null ? etPassword.getText() : null);
        EditText etName = (EditText) findCachedView(ResourceIds.et_name);
        String profileName = String.valueOf(etName != null ? etName.getText() : null);
        EditText etUrl = (EditText) findCachedView(ResourceIds.et_url);
        String url = String.valueOf(etUrl != null ? etUrl.getText() : null);
        // Fields are copied into the model only after every check passes, so a rejected entry
        // leaves the profile object untouched.
        if (this.validateInputs(username, password, url, profileName)) {
            MultiUserDBModel model = this.profileModel;
            if (model != null) {
                model.setUsername(username);
            }

            model = this.profileModel;
            if (model != null) {
                model.setPassword(password);
            }

            model = this.profileModel;
            if (model != null) {
                model.setName(profileName);
            }

            model = this.profileModel;
            if (model != null) {
                model.setUrl(url);
            }

            this.saveAndFinish();
        }


    }

    /**
     * True only when the view exists and is GONE. An INVISIBLE or missing view counts as shown, so
     * its field is still required.
     */
    private boolean isFieldHidden(int viewId) {
        View view = findCachedView(viewId);
        return view != null && view.getVisibility() == View.GONE;
    }

    // Marks the first empty shown field (or a URL with spaces) and returns false; true when all is valid.
    private boolean validateInputs(String username, String password, String url, String profileName) {
        boolean valid = true;
        EditText editText;
        // Checks run in the order name, username, password, URL, and only the first failure is
        // marked. Marking sets the required error, shakes the field and focuses it. For example,
        // an empty name and an empty username mark only et_name.
        if (!profileName.trim().isEmpty()) {
            // A blank username passes only when the username field is GONE, as onCreate does for
            // the matching profile type; the password check below follows the same rule.
            if (!username.trim().isEmpty() || isFieldHidden(ResourceIds.et_username)) {
                if (!password.trim().isEmpty() || isFieldHidden(ResourceIds.et_password)) {
                    // The URL checks are skipped under auto-refresh, where setupViews hides the
                    // URL field.
                    if (!AppSettings.INSTANCE.isAutoRefresh()) {
                        if (url.trim().isEmpty()) {
                            editText = (EditText) this.findCachedView(ResourceIds.et_url);
                            if (editText != null) {
                                editText.setError(this.getString(R.string.required));
                            }
                            editText = (EditText) this.findCachedView(ResourceIds.et_url);
                            if (editText != null) {
                                editText.startAnimation(ShakeAnimation.INSTANCE.loadShake(this));
                            }
                            editText = (EditText) this.findCachedView(ResourceIds.et_url);
                            if (editText != null) {
                                editText.requestFocus();
                            }
                            editText = (EditText) this.findCachedView(ResourceIds.et_url);
                            if (editText != null) {
                                editText.requestFocusFromTouch();
                            }

                            valid = false;
                            return valid;
                        }
                    }

                    if (!AppSettings.INSTANCE.isAutoRefresh()) {
                        // trim() above already rejected an all-blank URL, so this catches only
                        // text that begins with a space, such as " abc". It shows a toast rather
                        // than a field error, and it sets valid to false without returning early.
                        if (StringsKt.startsWith(url, " ", false)) {
                            ToastUtils.INSTANCE.showLongToastApp("Please Remove whiteSpaces");
                            editText = (EditText) this.findCachedView(ResourceIds.et_url);
                            if (editText != null) {
                                editText.requestFocus();
                            }
                            editText = (EditText) this.findCachedView(ResourceIds.et_url);
                            if (editText != null) {
                                editText.startAnimation(ShakeAnimation.INSTANCE.loadShake(this));
                            }
                            editText = (EditText) this.findCachedView(ResourceIds.et_url);
                            if (editText != null) {
                                editText.requestFocusFromTouch();
                            }

                            valid = false;
                        }
                    }

                    // Reached only when name, username and password all passed, so the result here
                    // depends on the URL checks alone.
                    return valid;
                }

                editText = (EditText) this.findCachedView(ResourceIds.et_password);
                if (editText != null) {
                    editText.setError(this.getString(R.string.required));
                }
                editText = (EditText) this.findCachedView(ResourceIds.et_password);
                if (editText != null) {
                    editText.startAnimation(ShakeAnimation.INSTANCE.loadShake(this));
                }
                editText = (EditText) this.findCachedView(ResourceIds.et_password);
                if (editText != null) {
                    editText.requestFocus();
                }
                editText = (EditText) this.findCachedView(ResourceIds.et_password);
                if (editText != null) {
                    editText.requestFocusFromTouch();
                }

                valid = false;
                return valid;
            }

            editText = (EditText) this.findCachedView(ResourceIds.et_username);
            if (editText != null) {
                editText.setError(this.getString(R.string.required));
            }
            editText = (EditText) this.findCachedView(ResourceIds.et_username);
            if (editText != null) {
                editText.startAnimation(ShakeAnimation.INSTANCE.loadShake(this));
            }
            editText = (EditText) this.findCachedView(ResourceIds.et_username);
            if (editText != null) {
                editText.requestFocus();
            }
            editText = (EditText) this.findCachedView(ResourceIds.et_username);
            if (editText != null) {
                editText.requestFocusFromTouch();
            }

            valid = false;
            return valid;
        }

        editText = (EditText) this.findCachedView(ResourceIds.et_name);
        if (editText != null) {
            editText.setError(this.getString(R.string.required));
        }
        editText = (EditText) this.findCachedView(ResourceIds.et_name);
        if (editText != null) {
            editText.startAnimation(ShakeAnimation.INSTANCE.loadShake(this));
        }
        editText = (EditText) this.findCachedView(ResourceIds.et_name);
        if (editText != null) {
            editText.requestFocus();
        }
        editText = (EditText) this.findCachedView(ResourceIds.et_name);
        if (editText != null) {
            editText.requestFocusFromTouch();
        }

        valid = false;
        return valid;
    }

    /**
     * The cache memoises findViewById for each id. It holds views from the current content view
     * and is never cleared, so its entries stay valid only while setContentView is not called
     * again.
     */
    public View findCachedView(int viewId) {
        View view;
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }

        view = (View) (_$_findViewCache.get(viewId));
        if (view == null) {
            view = this.findViewById(viewId);
            _$_findViewCache.put(viewId, view);
        }
        return view;
    }

    public final boolean isPasswordVisible() {
        return this.passwordVisible;
    }

    public final void setPasswordVisible(boolean visible) {
        this.passwordVisible = visible;
    }

    /**
     * The negative id goes back without saving, and the positive id saves only while
     * DialogHelperKt.isPackageAuthorized() is true. Any other id, such as the terms text, does
     * nothing.
     */
    @Override
    public void onClick(@NotNull View v) {
        int id = v.getId();
        if (id != R.id.btn_negative) {
            if (id == R.id.btn_positive && DialogHelperKt.isPackageAuthorized()) {
                this.saveProfileFields();
            }
        } else {
            this.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        // Reapplies the full-screen setting for the new orientation after each configuration
        // change.
        super.onConfigurationChanged(newConfig);
        Resources resources = this.getResources();
        AppUtils.setFullScreen(resources.getConfiguration().orientation, this);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        // The login layout is reused for editing. Its checkbox row is hidden on every start here,
        // while setupViews hides it only under auto-refresh.
        this.setContentView(R.layout.activity_login);
        this.dbHelper = new MultiUserDatabase(this);
        View checkboxRow = this.findCachedView(ResourceIds.ll_checkbox);
        if (checkboxRow != null) {
            checkboxRow.setVisibility(View.GONE);
        }
        this.setupViews();
        this.setupPasswordToggle();
        this.applySystemBarColors();

        MultiUserDBModel model = null;
        Intent intent = this.getIntent();
        if (intent != null) {
            // getParcelableExtra returns null when there is no "model" extra, which leads to the
            // early exit below.
            model = (MultiUserDBModel) intent.getParcelableExtra("model");
        }

        this.profileModel = model;
        String dbTypeVal = null;
        if (this.profileModel != null) {
            model = this.profileModel;
            if (model != null) {
                dbTypeVal = model.getType();
            }

            // M3U profiles have no username or password fields
            if (dbTypeVal != null && dbTypeVal.hashCode() == 2037329665 && dbTypeVal.equals("xtream code m3u")) {
                View field = this.findCachedView(ResourceIds.et_username);
                if (field != null) {
                    field.setVisibility(View.GONE);
                }
                field = this.findCachedView(ResourceIds.et_password);
                if (field != null) {
                    field.setVisibility(View.GONE);
                }
            }
        }

        // Null model values become "", so a field never shows the text "null".
        if (this.profileModel != null) {
            View field = this.findCachedView(ResourceIds.et_name);
            if (field instanceof EditText) {
                String value = (model = this.profileModel) != null ? model.getName() : null;
                ((EditText) (field)).setText(value != null ? value : "");
            }

            field = this.findCachedView(ResourceIds.et_username);
            if (field instanceof EditText) {
                String value = (model = this.profileModel) != null ? model.getUsername() : null;
                ((EditText) (field)).setText(value != null ? value : "");
            }

            field = this.findCachedView(ResourceIds.et_password);
            if (field instanceof EditText) {
                String value = (model = this.profileModel) != null ? model.getPassword() : null;
                ((EditText) (field)).setText(value != null ? value : "");
            }

            field = this.findCachedView(ResourceIds.et_url);
            if (field instanceof EditText) {
                String value = (model = this.profileModel) != null ? model.getUrl() : null;
                ((EditText) (field)).setText(value != null ? value : "");
            }
        } else {
            // With no model there is nothing to edit, so the screen closes at once without
            // setResult being called.
            this.onBackPressed();
            this.finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The compare ignores case, so any language other than "en", in any casing, makes the app
        // locale be reapplied whenever the screen pauses.
        if (!StringsKt.equals(AppPreferences.instance.getLanguage(), "en", true)) {
            LanguageUtils.setAppLocale(this);
        }
    }

}
