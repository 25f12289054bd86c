package com.zenvizo.xtreamproiptv.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tvonteams.mediadev.R;

import app.category.EpgFragment;

import i.y.c.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class EPGActivity extends AppCompatActivity {
    private final void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Intrinsics.b(fragmentManager, "supportFragmentManager");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Intrinsics.b(transaction, "fragmentManager.beginTransaction()");
        transaction.l(R.id.epgContainer, fragment);
        transaction.f();
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_e_p_g);
        showFragment(new EpgFragment());
    }
}
