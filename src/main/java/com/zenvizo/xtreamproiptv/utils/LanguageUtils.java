/*
 * Maps language codes to English names, lists the codes the app offers, and applies the stored
 * language to a context's resources. setAppLocale reads the code from AppPreferences. The
 * preference must be saved before setAppLocale is called for the change to reach resources loaded
 * afterwards.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.database.AppPreferences;

public final class LanguageUtils {

    @NotNull
    public static final String getLanguageName(@NotNull String code) {
        // The switch dispatches on the string's hash and then confirms with equals, so a different
        // code that shares a hash still falls through to "English". "en" and any unlisted code
        // also map to "English".
        switch (code.hashCode()) {
            case 3121:
                return !code.equals("ar") ? "English" : "Arabic";
            case 3201:
                return !code.equals("de") ? "English" : "German";
            case 3246:
                return !code.equals("es") ? "English" : "Spanish";
            case 3276:
                return !code.equals("fr") ? "English" : "French";
            case 3329:
                return !code.equals("hi") ? "English" : "Hindi";
            case 3371:
                return !code.equals("it") ? "English" : "Italian";
            case 3588:
                return !code.equals("pt") ? "English" : "Portuguese";
            case 3645:
                return !code.equals("ro") ? "English" : "Romanian";
            case 3710:
                return !code.equals("tr") ? "English" : "Turkish";
            default:
                return "English";
        }
    }

    @NotNull
    public static final String[] getSupportedLanguageCodes() {
        // Builds a new array on each call, so callers may change it freely. "en" comes first, and
        // the other nine are the codes getLanguageName names.
        return new String[]{"en", "ar", "fr", "de", "hi", "it", "pt", "ro", "es", "tr"};
    }


    public static final void setAppLocale(@Nullable Context context) {
        String languageCode = AppPreferences.instance.getLanguage();

        if (context != null) {
            Resources mainResources = context.getResources();
            Resources appResources = context.getApplicationContext().getResources();
            // Also sets the JVM-wide default locale. This affects default-locale formatting
            // elsewhere, including DateUtils formatters created afterwards.
            Locale locale = new Locale(languageCode);
            Locale.setDefault(locale);
            Configuration configurations = new Configuration();
            configurations.locale = locale;
            // Updates both the given context's resources and the application's, so strings looked
            // up through either follow the chosen language. A null context leaves everything
            // unchanged.
            mainResources.updateConfiguration(configurations, mainResources.getDisplayMetrics());
            appResources.updateConfiguration(configurations, mainResources.getDisplayMetrics());
            Configuration configuration = mainResources.getConfiguration();
            configuration.setLocale(locale);
            context.getApplicationContext().createConfigurationContext(configuration);
            context.createConfigurationContext(configuration);
        }
    }
}
