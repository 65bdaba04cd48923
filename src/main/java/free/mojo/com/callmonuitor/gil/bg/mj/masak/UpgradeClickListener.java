package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's store page; it buys and unlocks nothing itself.
 */
class UpgradeClickListener implements View.OnClickListener {
    final UpgradeUI upgrade;

    UpgradeClickListener(UpgradeUI upgrade) {
        this.upgrade = upgrade;
    }

    @Override
    public void onClick(View v) {
        upgrade.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + upgrade.getApplicationContext().getPackageName())));
    }
}
