package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import android.view.View;

import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;
import free.mojo.com.callmonuitor.gil.bg.mj.task.SetValuesListener;

class MapuHomeRefreshListener implements SetValuesListener {
    final MapuHomeUI home;
    MapuHomeRefreshListener(MapuHomeUI home) {
        this.home = home;
    }

    @Override
    public void onValuesSet(int resultVal) {
        // Only a result of 1 acts. Run counts divisible by 3, e.g. 3, 6 or 9, load the ad; all
        // others hide the ad container.
        if(resultVal == 1){
            home.updateViews();
            int numRun = UserPrefs.getNumRun(home.getActivityContext());
            if(numRun%3 == 0) home.setUpAd();
            else home.adView.setVisibility(View.GONE);
        }
    }
}
