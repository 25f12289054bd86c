/*
 * Builds the two dialogs used to put a stream into a playlist and links them. showPlaylistDialog
 * lists the saved playlists of the stream's type. A row tap there adds the stream, and the
 * new-playlist text or icon closes the list and opens the create dialog. The create dialog keeps
 * the chosen type in a Ref.ObjectRef shared by the spinner and Create button listeners. A
 * successful create closes that dialog and reopens the list, so the new playlist can be picked.
 * The listeners reach these methods through the shared instance.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import app.database.StreamDbHelper;
import app.ui.adapters.PlaylistAdapter;
import app.listener.RefreshCallback;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlaylistDialog
{

    /**
     * Single shared instance. The private constructor keeps it the only one, and the static
     * forwarders at the end take it explicitly.
     */
    public final static PlaylistDialog instance = new PlaylistDialog();

    private PlaylistDialog()
    {

    }

    private final void createPlaylist(final Context context, final String playlistName, final Dialog dialog, final StreamDataModel model, final String categoryType, final RefreshCallback refreshCallback)
    {
        // Names must be unique. A name that already exists shows an error toast and returns, with
        // the create dialog still open for another try.
        boolean isAvailable = new StreamDbHelper(context).hasPlaylist(playlistName);
        if (isAvailable)
        {
            ToastUtils.INSTANCE.showLongToastApp(context.getString(R.string.playlist_name_exist_error));
            return;
        }
        CategoryModel categoryModel = new CategoryModel();
        categoryModel.setCategoryName(playlistName);
        // The category type is the spinner's choice, which need not be the stream's own type.
        categoryModel.setCategoryType(categoryType);
        categoryModel.setCategoryId(AppUtils.getTimestamp());
        ArrayList<CategoryModel> categoryModelList = new ArrayList();
        categoryModelList.add(categoryModel);
        // Playlists are stored as categories in the "playlist_category" table, the same table
        // showPlaylistDialog reads from.
        long insertResult = new StreamDbHelper(context).insertCategories(categoryModelList, "playlist_category", false);
        if (insertResult > 0)
        {
            ToastUtils.INSTANCE.showShortToastApp(context.getString(R.string.playlist_successfully_created));
            dialog.dismiss();
            // Reopens the list with a fresh query so the new playlist shows up. It is listed only
            // if its type matches the stream's type, because the list is filtered by
            // model.getStreamType().
            showPlaylistDialog(context, model, refreshCallback);
        }
        else
        {
            // On a failed insert, the create dialog stays open and the list is not reopened.
            ToastUtils.INSTANCE.showLongToastApp(context.getString(R.string.error_add_playlist_data));
        }
    }

    private final void showCreatePlaylistDialog(final Context context, final StreamDataModel model, final RefreshCallback refreshCallback)
    {
        String selectedType;

        // Mutable holder shared with PlaylistTypeListener, which writes the spinner's type into
        // it, and with CreatePlaylistClickListener, which reads it on Create. It starts as the
        // stream's own type.
        Ref.ObjectRef selectedType3 = new Ref.ObjectRef();
        selectedType3.element = model.getStreamType();

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.create_new_playlist_alertbox);
        // If the dialog has no window, nothing is wired up or shown.
        if (dialog.getWindow() != null)
        {
            Button btnCreate = (Button)dialog.findViewById(R.id.btn_create);
            Button btnCancel = (Button)dialog.findViewById(R.id.btn_cancel);
            final Spinner spinner = (Spinner)dialog.findViewById(R.id.spinner);

            List spinnerArray = new ArrayList();
            // The label order here (movies, series, then live) must match positions 0, 1 and 2.
            // PlaylistTypeListener maps those positions to "movie", "series" and "live", and the
            // indices chosen below rely on the same order.
            spinnerArray.add(context.getString(R.string.movies));
            spinnerArray.add(context.getString(R.string.series));
            spinnerArray.add(context.getString(R.string.live));

            ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, spinnerArray);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinner.setAdapter(spinnerArrayAdapter);
            selectedType = (String)selectedType3.element;

            if (selectedType != null)
            {
                // This is a switch on the string's hash code with an equals check in each case. It
                // preselects the spinner item for the stream's type. A null or any other type
                // leaves the adapter's first item, movies, selected.
                switch(selectedType.hashCode())
                {
                    case -905838985:
                        if (selectedType.equals("series"))
                        {
                            spinner.setSelection(1);
                        }
                        break;

                    case 3322092:
                        if (selectedType.equals("live"))
                        {
                            spinner.setSelection(2);
                        }
                        break;
                    case 104087344:
                        if (selectedType.equals("movie"))
                        {
                            spinner.setSelection(0);
                        }
                        break;

                    default:
                        break;
                }
            }

            // The selection listener is attached after setSelection. From then on it overwrites
            // the holder with whatever position the spinner reports.
            spinner.setOnItemSelectedListener(new PlaylistTypeListener(dialog, context, selectedType3, model, refreshCallback));
            btnCancel.setOnClickListener(new CancelDialogListener(dialog, context, selectedType3, model, refreshCallback));

            final EditText etCreatePlaylist = (EditText)dialog.findViewById(R.id.et_create_playlist);
            btnCreate.setOnClickListener(new CreatePlaylistClickListener(etCreatePlaylist, dialog, context, selectedType3, model, refreshCallback));

            btnCreate.setOnFocusChangeListener(new ButtonFocusListener(btnCreate, context));

            btnCancel.setOnFocusChangeListener(new ButtonFocusListener(btnCancel, context));

            Window window = dialog.getWindow();
            if (window != null)
            {
                // Clears the default dialog background so only the inflated layout is drawn.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.show();
        }
    }

    public final void showPlaylistDialog(@NotNull final Context context, @NotNull final StreamDataModel model, @Nullable final RefreshCallback refreshCallback)
    {
        final Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        if (window != null)
        {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null)
            {
                attributes.windowAnimations = R.style.DialogAnimationBottomToTop;
            }
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_playlist_dialog);
        if (dialog.getWindow() != null)
        {
            final RecyclerView recyclerView = (RecyclerView)dialog.findViewById(R.id.playlist_recyclerView);
            final TextView tvNewPlaylist = (TextView)dialog.findViewById(R.id.tv_new_playlist);
            final ImageView ivCreatePlaylist = (ImageView)dialog.findViewById(R.id.iv_create_playlist);

            if (recyclerView != null)
            {
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            }

            if (tvNewPlaylist != null)
            {
                tvNewPlaylist.setOnClickListener(new NewPlaylistButtonListener(dialog, context, model, refreshCallback));
            }

            if (ivCreatePlaylist != null)
            {
                ivCreatePlaylist.setOnClickListener(new NewPlaylistIconListener(dialog, context, model, refreshCallback));
            }

            // Only playlists whose stored type equals the stream's type are offered.
            ArrayList<CategoryModel> categories = new StreamDbHelper(context).getCategories("playlist_category", model.getStreamType());
            // Row taps go to CategoryPickListener, which adds the stream and then closes this
            // dialog.
            PlaylistAdapter.OnCategoryClickListener categoryClickListener = new CategoryPickListener(dialog, context, model, refreshCallback);
            PlaylistAdapter adapter = new PlaylistAdapter(context, categories, categoryClickListener);
            if (recyclerView != null)
            {
                recyclerView.setAdapter(adapter);
            }

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null)
            {
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.show();
        }
    }

    /**
     * These static forwarders take the instance explicitly, which lets the package's listener
     * classes reach the private dialog methods.
     */
    public static final void openCreatePlaylistDialog(PlaylistDialog $this, Context context, StreamDataModel model, RefreshCallback refreshCallback) {
        $this.showCreatePlaylistDialog(context, model, refreshCallback);
    }

    public static final void submitPlaylist(PlaylistDialog $this, Context context, String playlistName, Dialog dialog, StreamDataModel model, String categoryType, RefreshCallback refreshCallback) {
        $this.createPlaylist(context, playlistName, dialog, model, categoryType, refreshCallback);
    }
}
