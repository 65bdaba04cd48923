/*
 * Shows the credits screen by inflating its layout; it wires no views, listeners or state of its
 * own.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import android.app.Activity;
import android.os.Bundle;

import free.mojo.com.callmonuitor.R;

/**
 * UI class for the credits screen.
 **/
public class CreditsUI extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credits_layout);
    }

}
