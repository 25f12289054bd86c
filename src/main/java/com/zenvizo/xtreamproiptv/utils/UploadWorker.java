/*
 * Runs the user status check as WorkManager background work. doWork calls
 * UserStatusChecker.checkUserStatus on the worker thread and reports success once it returns, so
 * WorkManager does not retry this work based on its result.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.jetbrains.annotations.NotNull;

import app.userstatus.UserStatusChecker;

public final class UploadWorker extends Worker {
    public UploadWorker(@NotNull Context appContext, @NotNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    @NotNull
    public ListenableWorker.Result doWork() {
        UserStatusChecker.checkUserStatus();

        ListenableWorker.Result result = ListenableWorker.Result.success();
        return result;

    }
}
