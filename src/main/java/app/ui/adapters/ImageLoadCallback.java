package app.ui.adapters;

import android.view.View;
import android.widget.ProgressBar;

public final class ImageLoadCallback implements e.e.b.e_2 {
    final ProgressBar progressBar;

    ImageLoadCallback(ProgressBar progressBar1) {
        this.progressBar = progressBar1;
    }

    @Override
    public void a() {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void b() {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
    }
}
