package com.pelnenex.utils;

import java.util.Date;

public final class DateUtils {
    private DateUtils() {
    }

    /**
     * Time since the date in words at minute resolution, e.g. "5 minutes ago".
     */
    public static String getElapsedTime(Date aDate) {
        // Measured against the device clock. A future date reads as "in ..." rather than "ago".
        return android.text.format.DateUtils.getRelativeTimeSpanString(aDate.getTime(),
                System.currentTimeMillis(), android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
