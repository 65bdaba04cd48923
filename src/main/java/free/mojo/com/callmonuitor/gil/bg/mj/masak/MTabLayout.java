package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.design.widget.bz;
import android.support.v4.view.ViewPager;
import android.support.v7.a.u;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.d_2;

import free.mojo.com.callmonuitor.R;
import free.mojo.com.callmonuitor.gil.bg.mj.adapter.TabPagerAdapter;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;

public class MTabLayout extends u {
    static int pageIndex;
    TabPagerAdapter adapter;
    private int selectedTab = 0;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private Context getContext() {
        return MTabLayout.this;
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.m_tab_tablayout);
        viewPager = (ViewPager) findViewById(R.id.m_tab_vpager);
        setupTabs();
    }

    private void setListeners() {

    }

    private void loadData() {

    }

    private void setupActions() {

    }

    private void setupTabs() {
        setupPager();

        tabLayout.a(android.support.v4.b.c.b(getContext(), R.color.tab_text),
                android.support.v4.b.c.b(getContext(), R.color.tab_text_select));
        tabLayout.setSelectedTabIndicatorColor(android.support.v4.b.c.b(getContext(), R.color.tab_text_select));
        tabLayout.setupWithViewPager(viewPager);
        try {
            tabLayout.a(0).c(R.drawable.fb_call_details);
            tabLayout.a(1).c(R.drawable.fb_sms_details);
            tabLayout.a(2).c(R.drawable.f_data_details);

            bz tab = tabLayout.a(selectedTab);
            if (tab != null)
                tab.e();
        } catch (Exception e) {
        }
    }

    private void setupPager() {
        pageIndex = 0;
        adapter = new TabPagerAdapter(f());
        adapter.a(new CallOutFragment(), "Calls");
        adapter.a(new SmsSentFragment(), "Sms");
        adapter.a(new DataTrafficFragment(), "Data");
        viewPager.setAdapter(adapter);
        viewPager.a(new TabPageChangeListener(this));
    }

    private void setUpAd() {
        try {
            AdView adView = (AdView) findViewById(R.id.m_tab_adView);
            d_2 request = new com.google.android.gms.ads.f().a();
            adView.a(request);
        } catch (Exception e1) {
            AppUtils.logDebug("setUpAd", "" + e1.getLocalizedMessage());
        }
    }


    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.m_tab_layout);
        Intent intent = getIntent();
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
