/*
 * Shows the live channels of one category in a full-screen dialog over the player, with the
 * current channel scrolled into view. The channels come from StreamDbHelper and go to
 * ChannelAdapter together with the current stream, the category and the callback. All state lives
 * only in constructor fields, so an instance the system recreates has none and closes itself.
 */
package app.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import java.util.ArrayList;
import java.util.Objects;

import app.database.StreamDbHelper;
import app.listener.StreamSelectCallback;
import app.ui.adapters.ChannelAdapter;

/** Channel list of a live category over the player; choosing a channel goes to the callback. */
public class LiveCategoryDialog extends DialogFragment {
    private StreamDataModel stream;
    private CategoryModel category;
    private StreamSelectCallback callback;

    /**
     * Needed so the system can recreate the fragment; such an instance has null fields.
     */
    public LiveCategoryDialog() {
    }

    public LiveCategoryDialog(StreamDataModel stream, @Nullable CategoryModel category, StreamSelectCallback callback) {
        this.stream = stream;
        this.category = category;
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // recreated by the system without its channel and callback: nothing to show
        if (stream == null || callback == null) dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title bar is turned off before any content is set, since Window requires features to
        // be requested that early.
        if (getDialog() != null) getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_live_channels, container, false);
        // Returns the bare layout while the dismissal from onCreate is pending.
        if (stream == null) return view;
        String categoryId = category != null && category.getCategoryId() != null ? category.getCategoryId() : stream.getCategoryId();
        ArrayList<StreamDataModel> channels = new StreamDbHelper(requireContext()).queryStreams(categoryId, "live", "live");
        // With no stored channels, the list shows just the current stream.
        if (channels.isEmpty()) channels.add(stream);
        ((TextView) view.findViewById(R.id.tv_live_channels_title)).setText(category != null ? category.getCategoryName() : null);
        RecyclerView list = view.findViewById(R.id.rv_live_channels);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(new ChannelAdapter(requireContext(), channels, stream, category, true, callback));
        for (int i = 0; i < channels.size(); i++) {
            // Objects.equals lets null ids match; if several rows match, the last one scrolled to
            // wins.
            if (Objects.equals(channels.get(i).getStreamId(), stream.getStreamId())) list.scrollToPosition(i);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        // There is no window when the fragment is shown embedded; otherwise the dialog fills the
        // screen.
        if (window != null) window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
