/*
 * Hosts the electronic programme guide by placing a new EpgFragment into the epgContainer view of
 * its layout. onCreate sets the layout and then calls showFragment, which swaps the fragment in
 * through a single transaction.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tvonteams.mediadev.R;

import app.category.EpgFragment;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class EPGActivity extends AppCompatActivity {
    /**
     * Replace removes any fragment already in epgContainer. Commit schedules the change rather
     * than running it at once, so the fragment appears after onCreate returns.
     */
    private final void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "fragmentManager.beginTransaction()");
        transaction.replace(R.id.epgContainer, fragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_e_p_g);
        // This runs on every creation, so after recreation a fresh EpgFragment replaces any
        // fragment the manager restored.
        showFragment(new EpgFragment());
    }
}
