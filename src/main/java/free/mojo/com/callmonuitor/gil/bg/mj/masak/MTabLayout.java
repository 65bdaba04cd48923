/*
 * Hosts three swipeable tabs for calls, SMS and data, each backed by a fragment in a
 * TabPagerAdapter, with a banner ad underneath. onCreate reads the TAB_SELECT extra into
 * selectedTab before initViews, because setupTabs uses that value to pick the starting tab once
 * the pager and the tab strip are linked. The adapter has to be on the ViewPager before
 * setupWithViewPager runs, so that tabs exist when the icons are set. A TabPageChangeListener is
 * given this activity to receive page changes.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import free.mojo.com.callmonuitor.R;
import free.mojo.com.callmonuitor.gil.bg.mj.adapter.TabPagerAdapter;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;

public class MTabLayout extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance; setupPager resets it to 0 each time a new pager
     * is built.
     */
    static int pageIndex;
    TabPagerAdapter adapter;
    /**
     * Tab to open at start. It defaults to 0 and is overwritten from the TAB_SELECT extra in
     * onCreate.
     */
    int selectedTab = 0;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private Context getContext() {
        return MTabLayout.this;
    }

    private void initViews() {
        tabLayout = findViewById(R.id.m_tab_tablayout);
        viewPager = findViewById(R.id.m_tab_vpager);
        setupTabs();
    }

    private void setListeners() {

    }

    private void loadData() {

    }

    private void setupActions() {

    }

    /**
     * Order matters: setupPager must attach the adapter first, because setupWithViewPager creates
     * one tab per adapter page. The icon calls below then address tabs 0 to 2.
     */
    private void setupTabs() {
        setupPager();

        tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.tab_text),
                ContextCompat.getColor(getContext(), R.color.tab_text_select));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.tab_text_select));
        tabLayout.setupWithViewPager(viewPager);
        // getTabAt returns null for a missing index, so an icon call would throw if the adapter
        // held fewer than three pages. The catch swallows that, and the tab selection is then
        // skipped as well.
        try {
            tabLayout.getTabAt(0).setIcon(R.drawable.fb_call_details);
            tabLayout.getTabAt(1).setIcon(R.drawable.fb_sms_details);
            tabLayout.getTabAt(2).setIcon(R.drawable.f_data_details);

            // An out-of-range TAB_SELECT value, e.g. 5, gives null here, and the current tab is
            // left unchanged.
            TabLayout.Tab tab = tabLayout.getTabAt(selectedTab);
            if (tab != null)
                tab.select();
        } catch (Exception e) {
        }
    }

    private void setupPager() {
        pageIndex = 0;
        adapter = new TabPagerAdapter(getSupportFragmentManager());
        // The adding order fixes the tab positions as Calls 0, Sms 1 and Data 2. These match the
        // icons set in setupTabs and the TAB_SELECT values 0 and 1 sent from MapuHomeUI.
        adapter.addFragment(new CallOutFragment(), "Calls");
        adapter.addFragment(new SmsSentFragment(), "Sms");
        adapter.addFragment(new DataTrafficFragment(), "Data");
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
    }

    private void setUpAd() {
        // Any failure while finding the view or loading the ad is only logged, so the rest of the
        // screen still works.
        try {
            AdView adView = findViewById(R.id.m_tab_adView);
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        } catch (Exception e1) {
            AppUtils.logDebug("setUpAd", "" + e1.getLocalizedMessage());
        }
    }


    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.m_tab_layout);
        Intent intent = getIntent();
        // If the extra is missing, this falls back to 0, the Calls tab.
        selectedTab = intent.getIntExtra("TAB_SELECT", 0);

        initViews();
        setListeners();
        loadData();
        setupActions();
        setUpAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.logMessage("MTabLayout", "onResume");
    }
}
