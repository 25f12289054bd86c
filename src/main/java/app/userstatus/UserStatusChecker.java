package app.userstatus;

import com.zenvizo.xtreamproiptv.firebase.models.User;
import com.zenvizo.xtreamproiptv.utils.ApiService;
import com.zenvizo.xtreamproiptv.utils.AppSettings;
import com.zenvizo.xtreamproiptv.utils.RetrofitProvider;

import app.database.AppPreferences;
import app.database.AppPreferences2;
import retrofit2.Response;

/** Asks the account service whether this user may play; the answer is stored as AppPreferences.isActive. */
public final class UserStatusChecker {
    private UserStatusChecker() {
    }

    /** Runs on the worker's thread. A refusal or any status other than active marks the user inactive. */
    public static void checkUserStatus() {
        try {
            Response<User> response = RetrofitProvider.INSTANCE.buildRetrofit(AppSettings.getPortalUrl())
                    .create(ApiService.class)
                    .getUserByKey(AppPreferences2.instance.getUsername())
                    .execute();
            User user = response.body();
            boolean active = response.isSuccessful() && user != null && user.getFields() != null
                    && user.getFields().getStatus() != null
                    && "active".equalsIgnoreCase(user.getFields().getStatus().getValue());
            AppPreferences.instance.setActive(active);
        } catch (Exception e) {
            // No answer (no network): the stored status stays as it is.
        }
    }
}
