/*
 * Builds and shows the app's modal dialogs: a delete confirmation, file and folder details, a
 * per-file action menu, a rate prompt, a resume-or-restart choice and a sort picker. Every method
 * follows the same steps: create a Dialog, put the bottom-to-top animation on its window, drop the
 * title before setting the layout, block dismissal by outside touches, wire the buttons, make the
 * window background transparent, then show. Choices leave through the listener interfaces passed
 * in, and every button dismisses the dialog. A null context makes each method that accepts one
 * return without showing anything.
 */
package app.media.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;
import com.zenvizo.xtreamproiptv.ndplayer.models.FolderModel;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.ButtonFocusListener;
import com.zenvizo.xtreamproiptv.utils.FocusScaleListener;

import app.files.listener.DismissCallback;
import app.files.listener.FileActionListener;
import app.files.listener.FileIndexCallback;
import app.files.listener.FileSortCallback;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DialogHelper {
    /**
     * Asks the user to confirm a deletion. Only the positive button reports back, through
     * onDismiss. The negative button and the back key close the dialog without calling the
     * callback, because only outside touches are blocked.
     */
    public static final void showDeleteConfirmation(@Nullable final Context context, @NotNull final DismissCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "alertBoxCallBack");
        if (context == null) return;

        // Create a dialog
        final Dialog dialog = new Dialog(context);

        // Set the animation style
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                // Setting windowAnimations on the window attributes makes showing and dismissing
                // use the slide-in style.
                layoutParams.windowAnimations = R.style.DialogAnimationBottomToTop;
            }
        }

        // Hide the title and set content view
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView, because Android throws if a
        // feature is requested after content is added.
        dialog.setContentView(R.layout.delete_conformation_alert);

        // Keep open on outside touches
        dialog.setCanceledOnTouchOutside(false);

        // If the dialog has no window, nothing is wired or shown, so the callback can never fire.
        if (dialog.getWindow() != null) {
            // Initialize views
            Button btnPositive = (Button) dialog.findViewById(R.id.btn_positive);
            Button btnNegative = (Button) dialog.findViewById(R.id.btn_negative);

            // Set text and listeners for buttons
            Intrinsics.checkNotNullExpressionValue(btnPositive, "btnPositive");
            // The positive label is set in code to the delete string and overrides whatever the
            // layout holds.
            btnPositive.setText(context.getString(R.string.delete));

            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dialog.dismiss();
                }
            });

            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The callback runs while the dialog is still showing, and dismiss only
                    // follows if the callback returns normally.
                    callback.onDismiss();
                    dialog.dismiss();
                }
            });

            // Apply focus listener
            btnPositive.setOnFocusChangeListener(new ButtonFocusListener(btnPositive, context));
            Intrinsics.checkNotNullExpressionValue(btnNegative, "btnNegative");
            // Both buttons get a ButtonFocusListener bound to the same context, so focus changes
            // on either are handled the same way.
            btnNegative.setOnFocusChangeListener(new ButtonFocusListener(btnNegative, context));

            // Set transparent background
            Window window2 = dialog.getWindow();
            if (window2 != null) {
                // A transparent window background leaves only the layout's own views drawn,
                // without the default dialog background behind them.
                window2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            // Show the dialog
            dialog.show();
        }
    }

    /**
     * Shows details of one media file. Path, name, size and duration come from the model, and the
     * date comes from the path on disk. Artist, album, genre and resolution are read from the file
     * itself with MediaMetadataRetriever. Any exception is caught and printed, and the dialog is
     * then never shown.
     */
    public static final void showFileInfo(@Nullable Context context, @NotNull FileModel model) {
        Intrinsics.checkNotNullParameter(model, "model");
        if (context == null) {
            return;
        }
        try {
            // Create a dialog
            final Dialog dialog = new Dialog(context);

            // Set the animation style
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                if (layoutParams != null) {
                    layoutParams.windowAnimations = R.style.DialogAnimationBottomToTop;
                }
            }

            // Hide the title and set content view
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.file_info_alert);

            // Keep open on outside touches
            dialog.setCanceledOnTouchOutside(false);

            if (dialog.getWindow() != null) {
                // Initialize views
                TextView tvFolderName = (TextView) dialog.findViewById(R.id.tv_folder_name);
                TextView tvPath = (TextView) dialog.findViewById(R.id.tv_path);
                TextView tvSize = (TextView) dialog.findViewById(R.id.tv_size);
                TextView tvFolderTime = (TextView) dialog.findViewById(R.id.tv_folder_time);
                TextView tvResolution = (TextView) dialog.findViewById(R.id.tv_resolution);
                TextView tvArtist = (TextView) dialog.findViewById(R.id.tv_artist);
                TextView tvAlbum = (TextView) dialog.findViewById(R.id.tv_album);
                TextView tvGenre = (TextView) dialog.findViewById(R.id.tv_genre);
                LinearLayout llResolution = (LinearLayout) dialog.findViewById(R.id.ll_resolution);
                LinearLayout llArtist = (LinearLayout) dialog.findViewById(R.id.ll_artist);
                LinearLayout llAlbum = (LinearLayout) dialog.findViewById(R.id.ll_album);
                LinearLayout llGenre = (LinearLayout) dialog.findViewById(R.id.ll_genre);
                TextView tvDuration = (TextView) dialog.findViewById(R.id.tv_duration);
                Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);

                // Set text from the model
                Intrinsics.checkNotNullExpressionValue(tvPath, "tvPath");
                tvPath.setText(model.getPath());
                Intrinsics.checkNotNullExpressionValue(tvFolderName, "tvFolderName");
                tvFolderName.setText(model.getFolderName());
                Intrinsics.checkNotNullExpressionValue(tvSize, "tvSize");
                // The size text is the model's stored size formatted by FileSizeFormatter. It is
                // not measured from the file on disk.
                tvSize.setText(FileSizeFormatter.INSTANCE.formatFileSize(model.getSize()));
                Intrinsics.checkNotNullExpressionValue(tvFolderTime, "tvFolderTime");
                // The date is looked up from the path on disk rather than taken from the model.
                tvFolderTime.setText(FileSizeFormatter.INSTANCE.getFileDate(model.getPath()));

                // Releasing in finally frees the retriever even when extraction throws. The
                // exception still reaches the outer catch.
                MediaMetadataRetriever mediaMetadata = new MediaMetadataRetriever();
                String height, width, artist, album, genre;
                try {
                    // setDataSource throws for a path it cannot open, which skips everything below
                    // and goes straight to the outer catch.
                    mediaMetadata.setDataSource(model.getPath());

                    // extractMetadata returns null for keys the file does not carry, such as the
                    // video size keys on an audio file. The checks below rely on that.
                    height = mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    width = mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    artist = mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    album = mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    genre = mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
                } finally {
                    mediaMetadata.release();
                }

                // Each optional row is filled and shown only when its value is non-empty, and
                // hidden otherwise, so no blank label appears.
                if (artist != null && (!artist.isEmpty())) {
                    Intrinsics.checkNotNullExpressionValue(tvArtist, "tvArtist");
                    tvArtist.setText(artist);
                    Intrinsics.checkNotNullExpressionValue(llArtist, "llArtist");
                    llArtist.setVisibility(View.VISIBLE);
                } else {
                    Intrinsics.checkNotNullExpressionValue(llArtist, "llArtist");
                    llArtist.setVisibility(View.GONE);
                }

                if (album != null && (!album.isEmpty())) {
                    Intrinsics.checkNotNullExpressionValue(tvAlbum, "tvAlbum");
                    tvAlbum.setText(album);
                    Intrinsics.checkNotNullExpressionValue(llAlbum, "llAlbum");
                    llAlbum.setVisibility(View.VISIBLE);
                } else {
                    Intrinsics.checkNotNullExpressionValue(llAlbum, "llAlbum");
                    llAlbum.setVisibility(View.GONE);
                }

                if (genre != null && (!genre.isEmpty())) {
                    Intrinsics.checkNotNullExpressionValue(tvGenre, "tvGenre");
                    tvGenre.setText(genre);
                    Intrinsics.checkNotNullExpressionValue(llGenre, "llGenre");
                    llGenre.setVisibility(View.VISIBLE);
                } else {
                    Intrinsics.checkNotNullExpressionValue(llGenre, "llGenre");
                    llGenre.setVisibility(View.GONE);
                }

                // Resolution needs both dimensions: width 1920 and height 1080 become 1920x1080,
                // while a missing or empty value hides the whole row.
                if (width != null && height != null && (!width.isEmpty()) && (!height.isEmpty())) {
                    Intrinsics.checkNotNullExpressionValue(tvResolution, "tvResolution");
                    tvResolution.setText(width + "x" + height);
                    Intrinsics.checkNotNullExpressionValue(llResolution, "llResolution");
                    llResolution.setVisibility(View.VISIBLE);
                } else {
                    Intrinsics.checkNotNullExpressionValue(llResolution, "llResolution");
                    llResolution.setVisibility(View.GONE);
                }

                Intrinsics.checkNotNullExpressionValue(tvDuration, "tvDuration");
                // Duration is formatted from the model's stored value, not from the retriever.
                tvDuration.setText(FileSizeFormatter.INSTANCE.formatDuration(model.getDuration()));

                // Set listener for the OK button
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // Set transparent background
                Window window2 = dialog.getWindow();
                if (window2 != null) {
                    window2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                // Show the dialog
                dialog.show();
            }
        } catch (Exception e) {
            // A failure anywhere above lands here, so the user sees no dialog and the caller is
            // not told.
            e.printStackTrace();
        }
    }

    /**
     * Shows details of a folder: path, name, the media count held in the model, total size on disk
     * and date. Errors are caught and printed as in showFileInfo, leaving no dialog on screen.
     */
    public static final void showFolderInfo(@Nullable Context context, @NotNull FolderModel model) {
        Intrinsics.checkNotNullParameter(model, "model");
        if (context == null) {
            return;
        }
        try {
            // Create a dialog
            final Dialog dialog = new Dialog(context);

            // Set the animation style
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                if (layoutParams != null) {
                    layoutParams.windowAnimations = R.style.DialogAnimationBottomToTop;
                }
            }

            // Hide the title and set content view
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.folder_info_alert);

            // Keep open on outside touches
            dialog.setCanceledOnTouchOutside(false);

            // Same guard as the other dialogs: without a window nothing is filled in or shown.
            if (dialog.getWindow() != null) {
                // Initialize views
                TextView tvFolderName = (TextView) dialog.findViewById(R.id.tv_folder_name);
                TextView tvPath = (TextView) dialog.findViewById(R.id.tv_path);
                TextView tvSize = (TextView) dialog.findViewById(R.id.tv_size);
                TextView tvCount = (TextView) dialog.findViewById(R.id.tv_count);
                TextView tvFolderTime = (TextView) dialog.findViewById(R.id.tv_folder_time);
                Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);

                // Set text
                Intrinsics.checkNotNullExpressionValue(tvPath, "tvPath");
                tvPath.setText(model.getPath());
                Intrinsics.checkNotNullExpressionValue(tvFolderName, "tvFolderName");
                tvFolderName.setText(model.getName());
                Intrinsics.checkNotNullExpressionValue(tvCount, "tvCount");
                // The count is the model's stored number with a fixed English suffix. It is not
                // recounted from disk and not taken from string resources.
                tvCount.setText(model.getItemCount() + " Media files");

                // Set folder size
                long folderSize = FileSizeFormatter.INSTANCE.getDirectorySize(new File(model.getPath()));
                Intrinsics.checkNotNullExpressionValue(tvSize, "tvSize");
                // For a folder of 1536 bytes, the text is the formatted size followed by " (1536
                // bytes)".
                tvSize.setText(FileSizeFormatter.INSTANCE.formatFileSize(folderSize) + " (" + folderSize + " bytes)");
                Intrinsics.checkNotNullExpressionValue(tvFolderTime, "tvFolderTime");
                tvFolderTime.setText(FileSizeFormatter.INSTANCE.getFileDate(model.getPath()));

                // Set button click listener
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // Set transparent background
                Window window2 = dialog.getWindow();
                if (window2 != null) {
                    window2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                // Show dialog
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action menu for one file. Rename is hidden right away, leaving cancel, delete, info and
     * share. Delete, info and share each dismiss the menu first and then call their listener
     * method with the model. Delete also passes the position given here.
     */
    public static final void showFileOptions(@Nullable Context context, @NotNull final FileModel model, final int position, @NotNull final FileActionListener callback) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(callback, "fileOptionCallBack");
        if (context == null) return;

        // Create a dialog
        final Dialog dialog = new Dialog(context);

        // Set animation style
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                layoutParams.windowAnimations = R.style.DialogAnimationBottomToTop;
            }
        }

        // Hide the title and set view
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Uses the folder option layout for a file menu; the rename row it contains is hidden just
        // below.
        dialog.setContentView(R.layout.folder_option_alert);

        // Keep open on outside touches
        dialog.setCanceledOnTouchOutside(false);

        if (dialog.getWindow() != null) {
            // Initialize views
            ImageView ivCancel = (ImageView) dialog.findViewById(R.id.iv_cancel);
            LinearLayout llRename = (LinearLayout) dialog.findViewById(R.id.ll_rename);
            Intrinsics.checkNotNullExpressionValue(llRename, "llRename");
            llRename.setVisibility(View.GONE);
            LinearLayout llDelete = (LinearLayout) dialog.findViewById(R.id.ll_delete);
            LinearLayout llInfo = (LinearLayout) dialog.findViewById(R.id.ll_info);
            LinearLayout llShare = (LinearLayout) dialog.findViewById(R.id.ll_share);

            // Set click listeners
            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dialog.dismiss();
                }
            });

            llRename.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Rename is the only action that calls its listener before dismissing.
                    callback.onFileRename(model);
                    dialog.dismiss();
                }
            });

            llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Dismissing before the callback closes this menu before the listener acts.
                    dialog.dismiss();
                    callback.onFileSelected(model, position);
                }
            });

            llInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dialog.dismiss();
                    // Info, share and rename hand back only the model; no position is passed.
                    callback.onFileDetails(model);
                }
            });

            llShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dialog.dismiss();
                    callback.onFileShare(model);
                }
            });

            // Set focus listener
            Intrinsics.checkNotNullExpressionValue(ivCancel, "ivCancel");
            // The cancel icon is the only view in this dialog given a focus listener, a
            // FocusScaleListener with factor 1.2.
            ivCancel.setOnFocusChangeListener(new FocusScaleListener(ivCancel, 1.2f));

            // Set background to transparent
            Window window2 = dialog.getWindow();
            if (window2 != null) {
                window2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            // Show dialog
            dialog.show();
        }
    }

    /**
     * Prompts the user to rate the app. Unlike the other methods, the context must be non-null and
     * is checked at entry. The positive button, relabelled with the ok string, hands off to
     * AppUtils.rateApp and closes. The negative button only closes.
     */
    public static final void showRateUs(@NotNull final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        // Create a dialog
        final Dialog dialog = new Dialog(context);

        // Set animation style
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                layoutParams.windowAnimations = R.style.DialogAnimationBottomToTop;
            }
        }

        // Hide the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.app_rateus_alert);

        // Keep open on outside touches
        dialog.setCanceledOnTouchOutside(false);

        if (dialog.getWindow() != null) {
            // Initialize views
            Button btnPositive = (Button) dialog.findViewById(R.id.btn_positive);
            if (btnPositive != null) {
                btnPositive.setText(context.getString(R.string.ok));
            }

            // Set listeners
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    AppUtils.rateApp(context, null, 2, null);
                    dialog.dismiss();
                }
            });

            Button btnNegative = (Button) dialog.findViewById(R.id.btn_negative);
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Apply focus listener
            Intrinsics.checkNotNullExpressionValue(btnPositive, "btnPositive");
            btnPositive.setOnFocusChangeListener(new ButtonFocusListener(btnPositive, context));
            Intrinsics.checkNotNullExpressionValue(btnNegative, "btnNegative");
            btnNegative.setOnFocusChangeListener(new ButtonFocusListener(btnNegative, context));

            // Set background to transparent
            Window window2 = dialog.getWindow();
            if (window2 != null) {
                window2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            // Show dialog
            dialog.show();
        }
    }

    /**
     * Asks whether to resume the named video or start it over, and reports the choice as a number
     * through onIndexChanged: 1 for start over, 2 for resume, 3 for the close icon. The back key
     * closes the dialog with no report.
     */
    public static final void showResumeStart(@Nullable Context context, @NotNull String name, @NotNull final FileIndexCallback callback) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(callback, "callBack");
        if (context == null) {
            return;
        }
        // Create a dialog
        final Dialog dialog = new Dialog(context);

        // Set animation style
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                layoutParams.windowAnimations = R.style.DialogAnimationBottomToTop;
            }
        }

        // Hide the title and set view
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.resume_start_alert);

        // Keep open on outside touches
        dialog.setCanceledOnTouchOutside(false);

        if (dialog.getWindow() != null) {
            // Initialize views
            Button btnStartOver = (Button) dialog.findViewById(R.id.btn_positive);
            Intrinsics.checkNotNullExpressionValue(btnStartOver, "btnStartOver");
            btnStartOver.setText(context.getString(R.string.start_over));

            Button btnResume = (Button) dialog.findViewById(R.id.btn_negative);
            Intrinsics.checkNotNullExpressionValue(btnResume, "btnResume");
            btnResume.setText(context.getString(R.string.resume));

            TextView tvVideoName = (TextView) dialog.findViewById(R.id.tv_video_name);
            ImageView icCancel = (ImageView) dialog.findViewById(R.id.ic_cancel);

            // Set text and listeners
            Intrinsics.checkNotNullExpressionValue(tvVideoName, "tvVideoName");
            // The name is shown as given; this method does not read the file.
            tvVideoName.setText(name);
            icCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Code 3 lets the caller tell an explicit cancel apart from either choice.
                    callback.onIndexChanged(3);
                    dialog.dismiss();
                }
            });

            btnResume.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    callback.onIndexChanged(2);
                    dialog.dismiss();
                }
            });

            btnStartOver.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    callback.onIndexChanged(1);
                    dialog.dismiss();
                }
            });

            // Apply focus listener
            btnStartOver.setOnFocusChangeListener(new ButtonFocusListener(btnStartOver, context));
            btnResume.setOnFocusChangeListener(new ButtonFocusListener(btnResume, context));

            // Set background to transparent
            Window window2 = dialog.getWindow();
            if (window2 != null) {
                window2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            // Show dialog
            dialog.show();
        }
    }

    /**
     * Lets the user pick a sort order. currentSort selects the starting radio button, and Save
     * reports the checked one through onSortChanged using the same codes: 1 for A to Z, 2 for Z to
     * A, 0 for default. Cancel and the back key close the dialog without reporting anything.
     */
    public static final void showSortOptions(@Nullable Context context, int currentSort, @NotNull final FileSortCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "sortingCallBack");
        if (context == null) return;

        // Create a dialog
        final Dialog dialog = new Dialog(context);

        // Set animation style
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                layoutParams.windowAnimations = R.style.DialogAnimationBottomToTop;
            }
        }

        // Hide the title and set view
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sort_alert_box);

        // Keep open on outside touches
        dialog.setCanceledOnTouchOutside(false);

        if (dialog.getWindow() != null) {
            // Initialize views
            final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.rg_radiogroup);
            Button btnPositive = (Button) dialog.findViewById(R.id.btn_positive);
            Intrinsics.checkNotNullExpressionValue(btnPositive, "btnPositive");
            // The Save label is set in code on the layout's positive button.
            btnPositive.setText(context.getString(R.string.save));

            Button btnCancel = (Button) dialog.findViewById(R.id.btn_negative);
            RadioButton rbDefault = (RadioButton) dialog.findViewById(R.id.rb_Default);
            RadioButton rbAtoZ = (RadioButton) dialog.findViewById(R.id.rb_atoz);
            RadioButton rbZtoA = (RadioButton) dialog.findViewById(R.id.rb_ztoa);
            RadioButton rbTopAdded = (RadioButton) dialog.findViewById(R.id.rb_top_added);
            // The top-added option is hidden, so the group offers only three choices here.
            if (rbTopAdded != null) {
                rbTopAdded.setVisibility(View.GONE);
            }

            // Set the selected radio button based on sorting order
            if (currentSort == 1) {
                Intrinsics.checkNotNullExpressionValue(rbAtoZ, "rbAtoz");
                rbAtoZ.setChecked(true);
            } else if (currentSort == 2) {
                Intrinsics.checkNotNullExpressionValue(rbZtoA, "rbZtoa");
                rbZtoA.setChecked(true);
            } else {
                Intrinsics.checkNotNullExpressionValue(rbDefault, "rbDefault");
                rbDefault.setChecked(true);
            }

            // Set listeners for buttons
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    RadioGroup rgRadioGroup = radioGroup;
                    Intrinsics.checkNotNullExpressionValue(rgRadioGroup, "rgRadiogroup");
                    // The id is -1 when nothing is checked. That case and Default both fall
                    // through to the else branch and report 0.
                    int checkedId = rgRadioGroup.getCheckedRadioButtonId();
                    int sortOrder = 0;
                    if (checkedId == R.id.rb_atoz) {
                        sortOrder = 1;
                        // Each branch calls the callback exactly once before the dialog closes.
                        callback.onSortChanged(1);
                    } else if (checkedId == R.id.rb_ztoa) {
                        sortOrder = 2;
                        callback.onSortChanged(2);
                    } else {
                        callback.onSortChanged(sortOrder);
                    }
                    dialog.dismiss();
                }
            });

            // Apply focus listener
            btnPositive.setOnFocusChangeListener(new ButtonFocusListener(btnPositive, context));
            Intrinsics.checkNotNullExpressionValue(btnCancel, "btnCanel");
            btnCancel.setOnFocusChangeListener(new ButtonFocusListener(btnCancel, context));

            // Set background to transparent
            Window window2 = dialog.getWindow();
            if (window2 != null) {
                window2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            // Show dialog
            dialog.show();
        }
    }
}
