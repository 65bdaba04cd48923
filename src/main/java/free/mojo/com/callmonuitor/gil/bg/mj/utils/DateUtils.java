package free.mojo.com.callmonuitor.gil.bg.mj.utils;

import android.content.Context;

import free.mojo.com.callmonuitor.gil.bg.mj.model.IntTriple;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * month is 1-based. For example, (2, 2024) gives 29.
     */
    public static int getMaxDayOfMonth(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month-1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Days until the next cycle day. For cycle day 15: today 10 gives 5, today 15 gives maxDays,
     * and today 20 of a 30-day month gives 10 + 15 = 25. The last day of a short February before a
     * later cycle day gives 1.
     */
    public static int getRemainingDays(Context context, IntTriple date) {
        int maxDays = getMaxDayOfMonth(date.getSecond(), date.getThird());
        int cyclePeriod = UserPrefs.getCyclePeriod(context);
        if ((maxDays == 28 && date.getFirst() == maxDays && cyclePeriod > maxDays) ||
                (maxDays == 29 && date.getFirst() == maxDays && cyclePeriod > maxDays)) {
            return 1;
        } else if (date.getFirst() <= cyclePeriod) {
            if (date.getFirst() == cyclePeriod) {
                return maxDays;
            } else {
                return cyclePeriod - date.getFirst();
            }
        } else {
            return (maxDays - date.getFirst()) + cyclePeriod;
        }
    }

    /**
     * Midnight today in the default time zone.
     */
    public static long getTodayMillis() {
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        return parseDateMillis(today);
    }

    /**
     * The cycle began on the cycle day of this month if today is on or after it, else of the
     * previous month. For example, cycle 15 on 10/1/2024 gives 15/12/2023.
     */
    public static long getCycleStartMillis(Context context) {
        IntTriple today = millisToDate(0L);
        int cyclePeriod = UserPrefs.getCyclePeriod(context);
        if (cyclePeriod != today.getFirst()) {
            if (today.getFirst() < cyclePeriod) {
                if (today.getSecond() == 1) {
                    today.setSecond(12);
                    today.setThird(today.getThird() - 1);
                } else {
                    today.setSecond(today.getSecond() - 1);
                }
            }
            today.setFirst(cyclePeriod);
        }
        return dateToMillis(today);
    }

    public static long dateToMillis(IntTriple date) {
        String dateStr = date.getFirst() + "/" + date.getSecond() + "/" + date.getThird();
        return parseDateMillis(dateStr);
    }

    /**
     * Returns 0 when the string cannot be parsed. Lenient parsing rolls an overlong day into the
     * next month, so 31/2/2024 becomes 2/3/2024.
     */
    public static long parseDateMillis(String dateStr) {
        long millis = 0;
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date date = format.parse(dateStr);
            millis = date.getTime();
        } catch (ParseException ex) {
            AppUtils.logDebug("getLongFromDate", ex.getLocalizedMessage());
        }
        return millis;
    }

    /**
     * 0 means now. Returns day, 1-based month and year.
     */
    public static IntTriple millisToDate(long millis) {
        Date today = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String date = dateFormat.format((0 != millis) ? new Date(millis) : today);
        String[] parts = date.split("/");
        return new IntTriple(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]), Integer.valueOf(parts[2]));
    }

    public static String formatMillis(long millis, SimpleDateFormat dateFormat) {
        return dateFormat.format(new Date(millis));
    }

    public static long getMillisToTomorrow() {
        // Today's midnight plus 86400000 ms, minus the current time.
        return getTodayMillis() + 24 * 60 * 60 * 1000 - System.currentTimeMillis();
    }

    public static String formatDate(long millis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date today = new Date();
        return dateFormat.format((0 != millis) ? new Date(millis) : today);
    }

    public static long getMillisMonthAgo() {
        // Exactly 30 days before today's midnight, not one calendar month.
        return getTodayMillis() - 30L * 24 * 60 * 60 * 1000;
    }

    public static String formatLongDate(long millis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy");
        return dateFormat.format(new Date(millis));
    }
}
