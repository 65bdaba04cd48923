package free.mojo.com.callmonuitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.MojoAppClass;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the phone's data, background tasks run in place (their results arrive when
 * the main looper idles), and short ways to a plan, a screen's text and the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void setUpPhone() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PhoneData.install();
    }

    static MojoAppClass app() {
        return (MojoAppClass) RuntimeEnvironment.getApplication();
    }

    /** A saved plan after the first setup. */
    static void plan(int day, int calls, int sms, int data) {
        UserPrefs.setCyclePeriod(app(), day);
        UserPrefs.setThresholdCalls(app(), calls);
        UserPrefs.setThresholdSms(app(), sms);
        UserPrefs.setThresholdData(app(), data);
        UserPrefs.setOneTime(app(), false);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the screen an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }
}
