/*
 * Seeds one profile in the multi-user database, runs the backup screen to write it out, empties
 * the table, then runs the same screen in restore mode and checks that the profile comes back with
 * its username and panel URL. Both runs share the backup file whose path BackupPathUtils gives, so
 * the restore must follow a backup that has left content in that file.
 */
package com.tvonteams.mediadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.zenvizo.xtreamproiptv.activities.BackUpActivity;
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel;
import com.zenvizo.xtreamproiptv.utils.BackupPathUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.MultiUserDatabase;
import app.resources3.ResourceIds;

/** Backup writes the profiles to the backup file; restore reads them back into the profile list. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts BackUpActivity with the given intent action (the test passes "BackUp" or "restore")
     * and presses its positive button to start the chosen operation; the screen is returned so the
     * caller can watch its state.
     */
    private BackUpActivity run(String action) {
        BackUpActivity screen = Robolectric.buildActivity(BackUpActivity.class, new Intent(action)).setup().get();
        screen.findViewById(ResourceIds.btn_positive).performClick();
        return screen;
    }

    @Test
    public void backupThenRestoreBringsTheProfilesBack() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MultiUserDBModel model = new MultiUserDBModel();
        model.setName("Home");
        model.setUsername("demo");
        model.setPassword("demo123");
        model.setUrl("http://panel.test/");
        model.setType("xtream code api");
        MultiUserDatabase db = new MultiUserDatabase(app);
        db.addUser(model);

        run("BackUp");
        File backup = new File(BackupPathUtils.getBackupFilePath());
        Panel.until(() -> backup.length() > 0);

        // Emptying the table first means the later count of one can only come from what the
        // restore read back.
        db.resetTable();
        BackUpActivity restore = run("restore");
        Panel.until(restore::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(restore).getResultCode());
        assertEquals(1, db.getAllUsers().size());
        assertEquals("demo", db.getAllUsers().get(0).getUsername());
        assertTrue(db.getAllUsers().get(0).getUrl().startsWith("http://panel.test"));
    }
}
