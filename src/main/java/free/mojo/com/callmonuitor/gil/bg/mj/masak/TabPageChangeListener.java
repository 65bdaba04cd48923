/*
 * Tells pager pages when they are shown or left. Each page from the adapter is cast to
 * ResultListener, so every page must implement it.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import android.support.v4.view.ViewPager;

import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.ResultListener;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final MTabLayout tabLayout;
    TabPageChangeListener(MTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    @Override
    public void onPageSelected(int position) {
        AppUtils.logMessage("viewPager", "onPageSelected"+position);
        // notify the newly shown page first, then the previously selected one
        ((ResultListener)tabLayout.adapter.getItem(position)).onSuccess();
        ((ResultListener)tabLayout.adapter.getItem(tabLayout.selectedTab)).onFailure();
        // Updated last so the getItem call above still sees the previous tab; moving from 0 to 2
        // calls onSuccess on page 2, then onFailure on page 0, then stores 2.
        tabLayout.selectedTab = position;
    }
    @Override
    public void onPageScrollStateChanged(int state) {
        AppUtils.logMessage("viewPager", "onPageScrollStateChanged");
    }
}
