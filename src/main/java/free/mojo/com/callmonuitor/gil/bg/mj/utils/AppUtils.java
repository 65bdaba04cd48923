/*
 * Static helpers for a usage monitor that turn counts of calls, SMS and bytes into remaining
 * amounts, percentages and display text, measured against thresholds read from UserPrefs.
 * formatBytes and formatMegabytes return a KeyValue holding a number as key and a unit as value,
 * which toStyledSize joins into one styled string. It also shows toasts, hides the keyboard,
 * checks the network and looks up contact names through Android system services.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import free.mojo.com.callmonuitor.gil.bg.mj.model.KeyValue;
import free.mojo.com.callmonuitor.gil.bg.mj.masak.MapuHomeUI;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;

public class AppUtils {

    /**
     * Scales by 100, rounds half up and scales back, e.g. 3.14159 gives 314.159, then 314, then
     * 3.14.
     */
    public static double round2(double value) {
        return (double) Math.round(value * 100) / 100;
    }

    public static double remainingSize(Context context, double usedSize) {
        // Negative once usedSize passes the data threshold.
        return round2(UserPrefs.getThresholdData(context) - usedSize);
    }

    /**
     * Float division keeps fractions before truncation, e.g. 1 of 3 gives 33; with total 0 a
     * positive used gives Infinity, cast to Integer.MAX_VALUE, and 0/0 gives NaN, cast to 0.
     */
    public static int percent(int used, int total) {
        return (int) (((float) used / total) * 100);
    }

    public static int toMinutesCeil(int secs) {
        // Dividing by 60.0 keeps the fraction so ceil rounds any partial minute up, e.g. 61 gives
        // 2.
        return (int) Math.ceil(secs / 60.0);
    }


    public static int remainingCalls(Context context, int value) {
        // The result turns negative once value exceeds the threshold.
        return (UserPrefs.getThresholdCalls(context) - value);
    }

    public static int remainingSms(Context context, int value) {
        return (UserPrefs.getThresholdSms(context) - value);
    }

    public static int smsUsagePercent(Context context, int value) {
        return percent(value, UserPrefs.getThresholdSms(context));
    }

    public static int callUsagePercent(Context context, int value) {
        return percent(value, UserPrefs.getThresholdCalls(context));
    }

    /**
     * Below 60 only seconds appear; 125 gives "2min 5sec", while 120 gives "2min " because zero
     * seconds are dropped but the space stays.
     */
    public static String formatDuration(int secs) {
        String text = secs + "sec";
        if (secs >= 60) {
            int mins = secs / 60;
            secs = secs % 60;
            text = mins + "min " + (secs > 0 ? secs + "sec" : "");
        }
        return text;
    }

    public static int dataUsagePercent(Context context, int value) {
        return percent(value, UserPrefs.getThresholdData(context));
    }

    public static int getExcludeStatus(Context context, long time) {
        // 13 counts a time after the cycle start; equal values fall through to 25.
        if (DateUtils.getCycleStartMillis(context) < time) {
            return 13;
        } else {
            return 25;
        }
    }

    /**
     * Key and value are joined in that order, so the span indices count back from the end of the
     * text to cover the unit.
     */
    public static SpannableString toStyledSize(KeyValue keyValue) {
        String text = keyValue.getKey() + keyValue.getValue();
        SpannableString ss1 = new SpannableString(text);

        // Shrink a two-letter unit suffix such as "MB"
        if (keyValue.getValue().length() == 2) {
            ss1.setSpan(new RelativeSizeSpan(0.6f), text.length() - 2, text.length(), 0);
        }
        return ss1;
    }

    public static void openHome(Context context) {
        Intent intent = new Intent(context, MapuHomeUI.class);
        // CLEAR_TOP removes the activities above an existing home screen in the task instead of
        // stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Divides by 1024 once for KB, and twice more for GB, but the middle step keeps the initial
     * "MB" label. E.g. 1536 gives "1.5" KB and 5242880 gives "5" MB; exactly 1048576 is not above
     * 1024 KB and stays "1024" KB.
     */
    public static KeyValue formatBytes(long size) {
        KeyValue kv = new KeyValue();

        if (size > 0) {

            double isize = ((double) size) / 1024D;
            String prefix = "MB";

            if (isize > 1024) {
                isize = isize / 1024D;
                if (isize > 1024) {
                    isize = isize / 1024D;
                    prefix = "GB";
                }
            } else {
                prefix = "KB";
            }
            isize = AppUtils.round2(isize);
            // Whole numbers are written as int so "5" shows instead of "5.0".
            if (((int) isize) == isize) {
                kv.setKey(((int) isize) + "");
                kv.setValue(prefix);
            } else {
                kv.setKey(isize + "");
                kv.setValue(prefix);
            }
        } else {
            kv.setKey("0");
            // Empty unit means toStyledSize applies no span.
            kv.setValue("");
        }
        return kv;
    }


    /**
     * Input is already megabytes; above 1024 it becomes GB, e.g. 2048 gives "2.0" GB. Both
     * branches write the double's own text, so whole values keep ".0".
     */
    public static KeyValue formatMegabytes(double size) {
        KeyValue kv = new KeyValue();

        String prefix = "MB";

        if (size > 0) {

            if (size > 1024) {
                prefix = "GB";
                size = size / 1024D;
            }

            size = AppUtils.round2(size);
            if (((int) size) == size) {
                kv.setKey(size + "");
                kv.setValue(prefix);
            } else {
                kv.setKey(size + "");
                kv.setValue(prefix);
            }
        } else {
            // Zero and negative values keep the MB unit, e.g. -3.456 gives "-3.46".
            size = AppUtils.round2(size);
            kv.setKey(size + "");
            kv.setValue(prefix);
        }
        return kv;
    }

    /**
     * The context must be an Activity, since ToastThread casts it to reach runOnUiThread.
     */
    public static void showToastOnUiThread(Context context, String msg) {
        ToastThread toastThread = new ToastThread(context, msg);
        toastThread.start();
    }

    public static String removeSpaces(String text) {
        String result = text;
        if (text != null)
            result = text.replace(" ", "");
        return result;
    }

    /**
     * A non-Activity context makes the cast throw; the catch swallows that, so the call then does
     * nothing.
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        try {
            View view = ((Activity) context).getCurrentFocus();

            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {

        }

    }

    public static void logDebug(String tag, String message) {
    }

    public static void logMessage(String tag, String message) {
    }

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static double bytesToMb(double bytes) {
        // Divides by 1024 × 1024.
        return bytes / 1048576;
    }

    /**
     * Only 1, 2 and 3 get their own suffix; any other positive value, e.g. 22, gets "th", and zero
     * or negative gives "".
     */
    public static String ordinalSuffix(int i) {
        String suffix = "";
        if (i > 0)
            switch (i) {
                case 1:
                    suffix = "st";
                    break;
                case 2:
                    suffix = "nd";
                    break;
                case 3:
                    suffix = "rd";
                    break;
                default:
                    suffix = "th";
                    break;
            }
        return suffix;
    }


    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network counts as usable only if there is an active network that is both available
        // and connected.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            System.out.println("&&&Network is available");
            return true;
        } else {
            System.out.println("&&&Network is not available");
        }
        return false;
    }


    /**
     * Returns "Unknown" when the query yields no cursor or no row; otherwise the display name of
     * the first matching contact.
     */
    public static String getContactName(Context context, String number) {
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = new String[]{PhoneLookup.DISPLAY_NAME};
        String contactName = "Unknown";
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
            }
            // Closed on both paths that have a cursor, whether or not a row was found.
            cursor.close();
        }
        return contactName;
    }
}
