/*
 * Converts between the "yyyy-MM-dd HH:mm:ss" timestamps the app works with and epoch milliseconds,
 * display strings and intervals. Most methods build a fresh SimpleDateFormat per call, catch parse
 * or format failures, and return 0 or an empty string instead of throwing. Methods that take their
 * pattern from AppPreferences follow the user's chosen time format. The epoch helper shifts parsed
 * UTC times by AppUtils.getTimeOffset.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.database.AppPreferences;

public final class DateUtils {


    /**
     * Both strings are read in the device time zone, and the millisecond difference is truncated
     * to whole minutes. For example, 10:00:00 to 10:01:59 is 119 seconds, which gives 1. An end
     * before the start gives a negative count, and an unparsable string gives 0.
     */
    public static final long minutesBetween(@NotNull String startDate, @NotNull String endDate) {
        long elapsedMinute = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            Date endTime = simpleDateFormat.parse(endDate);
            Date startTime = simpleDateFormat.parse(startDate);

            long longTimeEnd = endTime.getTime();
            elapsedMinute = ((longTimeEnd - startTime.getTime()) / 1000) / 60;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return elapsedMinute;
    }

    @NotNull
    public static final String currentDateTime() {
        try {
            Calendar calendar = Calendar.getInstance();


            @SuppressLint("SimpleDateFormat") SimpleDateFormat mdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            String strDate = mdFormat.format(calendar.getTime());
            return strDate;

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @NotNull
    public static final String currentDateFormatted() {

        @SuppressLint("WrongConstant") SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        Calendar cal = Calendar.getInstance();

        String formattedDate = outputFormat.format(cal.getTime());


        return formattedDate;
    }

    @NotNull
    public static final String currentDateWithPattern() {
        // The pattern comes from user preferences. An invalid or missing pattern makes the
        // SimpleDateFormat constructor throw, which is caught and returned as an empty string.
        String pattern = AppPreferences.instance.getTimeFormat();
        try {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
            Calendar calendar = Calendar.getInstance();

            String strDate = formatter.format(calendar.getTime());
            return strDate;

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @NotNull
    public static final String getTimeZoneId() {
        @SuppressLint("WrongConstant") Calendar cal = Calendar.getInstance();

        TimeZone tz = cal.getTimeZone();

        String timeZoneId = tz.getID();
        return timeZoneId;
    }

    public static final long daysSince(@Nullable String createdData) {
        try {
            Calendar calendars = Calendar.getInstance();
            Date date = calendars.getTime();


            SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            Date currentDate = dates.parse(createdData);


            // The absolute difference is floor-divided by the milliseconds in a day, so times 36
            // hours apart in either direction give 1. Null or unparsable input throws into the
            // catch and yields 0.
            long daysBetween = ((Math.abs(date.getTime() - currentDate.getTime()) / (24 * 60 * 60 * 1000)));
            Log.e("HERE", "HERE: " + daysBetween);
            return daysBetween;
        } catch (Exception e) {
            return 0;
        }
    }

    @NotNull
    public static final String formatDateDisplay(@NotNull String createdData) {
        try {


            // Only the date part is read, because parse stops after the day. A full "yyyy-MM-dd
            // HH:mm:ss" string is therefore accepted too. The output uses the "dd-MMM-yyyy"
            // pattern with month abbreviations in the default locale.
            SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            Date currentDate = dates.parse(createdData);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat currentTFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());

            String time = currentTFormat.format(currentDate);

            return time;
        } catch (Exception e) {
            return "";
        }
    }

    @Nullable
    public static final String toEpgKey(@NotNull String createdData) {
        // Both formats use the device zone, so the clock time is not shifted; only the seconds are
        // dropped and the separators change. On a parse failure the empty initial value is
        // returned, never null.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
        String startDate = "";
        try {
            startDate = outputFormat.format(inputFormat.parse(createdData));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startDate;

    }

    public static final long parseUtcToLocalMillis(@Nullable String val) {
        long localMills = 0;
        if (val == null || val.length() == 0) {
            return 0;
        }
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // Set the timezone to UTC
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Parse the UTC time from the input time
            Date utcTime = simpleDateFormat.parse(val);
            // Set the timezone of the output format
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // Formatting the instant in the device zone and parsing it back in that same zone
            // gives back the instant parsed above, at whole-second precision. The result is
            // therefore that UTC epoch time plus AppUtils.getTimeOffset(). Null, empty or
            // unparsable input gives 0.
            outputFormat.setTimeZone(TimeZone.getTimeZone(DateUtils.getTimeZoneId()));
            // Use the format to convert the UTC time to the local time
            Date utcToCurrentTimeZone = outputFormat.parse(outputFormat.format(utcTime));

            long localTime = utcToCurrentTimeZone != null ? utcToCurrentTimeZone.getTime() : 0;
            localMills = localTime + AppUtils.getTimeOffset();

        } catch (Exception ignored) {
        }
        return localMills;
    }

    /**
     * Returns the share of the interval still remaining, not the share elapsed. For start 0, end
     * 1000 and a current time of 250, it gives (750 * 100) / 1000 = 75. At or before the start it
     * returns 100. At or after the end, or when start is not before end, it returns 0.
     */
    public static final int progressPercent(long startMilliseconds, long endMillies) {
        try {
            long duration = endMillies - startMilliseconds;
            long playingMilliseconds = System.currentTimeMillis();
            long elapsedTime = endMillies - playingMilliseconds;
            if (!((startMilliseconds >= endMillies) || (playingMilliseconds >= endMillies))) {
                if (playingMilliseconds > startMilliseconds) {
                    return (int) ((elapsedTime * 100) / duration);
                }
                return 100;
            }
        } catch (Exception ignored) {

        }
        return 0;

    }

    @NotNull
    public static final String formatTimestamp(long timesStamp) {
        // Shows the epoch millisecond value in the device zone using the user's preferred pattern.
        // An invalid or missing pattern gives an empty string.
        String pattern = AppPreferences.instance.getTimeFormat();
        try {
            @SuppressLint("WrongConstant") SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
            String strDate = formatter.format(new Date(timesStamp));
            return strDate;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @NotNull
    public static final String currentTimestampString() {
        try {
            // Produces the same output as currentDateTime, but builds its Date from
            // System.currentTimeMillis.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String strDate = formatter.format(new Date(System.currentTimeMillis()));
            return strDate;
        } catch (Exception e) {
            return "";
        }
    }


    @NotNull
    public static final String formatDateOnly(@NotNull String timeStamp) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // The input is read as UTC and the date is taken in the device zone, so the day can
            // change. For example, 23:30 UTC falls on the next day in a zone two hours ahead.
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat currentTFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            currentTFormat.setTimeZone(TimeZone.getTimeZone(getTimeZoneId()));
            Date dates = inputFormat.parse(timeStamp);
            String time = currentTFormat.format(dates);

            return time;

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


}
