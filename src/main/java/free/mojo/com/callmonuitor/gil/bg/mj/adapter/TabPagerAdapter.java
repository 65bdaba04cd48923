/*
 * Backs a ViewPager with fragments and tab titles kept in two parallel lists, so the page count
 * and titles come from whatever addFragment registered, in call order.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List fragments;
    private List titles;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragments = new ArrayList();
        this.titles = new ArrayList();
    }

    @Override
    public Fragment getItem(int pos) {
        // Returns the fragment stored at pos; a position that was never added throws
        // IndexOutOfBoundsException.
        return (Fragment)this.fragments.get(pos);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        // A fragment restored by the FragmentManager replaces the new one, so getItem gives the page shown.
        Object frag = super.instantiateItem(container, pos);
        this.fragments.set(pos, frag);
        return frag;
    }

    public void addFragment(Fragment frag, String title) {
        // Both lists grow together, so the title at index i always belongs to the fragment at
        // index i.
        this.fragments.add(frag);
        this.titles.add(title);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        return (CharSequence)this.titles.get(pos);
    }
}
