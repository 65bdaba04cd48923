package free.mojo.com.callmonuitor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import free.mojo.com.callmonuitor.gil.bg.mj.masak.MapuHomeUI;

/**
 * The app's start (see README): launches MapuHomeUI as Android would on a fresh install and prints
 * the visible texts of the home screen and of the screen it opens on top.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        MapuHomeUI home = Robolectric.buildActivity(MapuHomeUI.class).setup().get();
        print(home);
        Activity top = open(next(home));
        print(top);
        System.out.println("toast: " + toast());
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
