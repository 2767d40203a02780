/*
 * Backs a FragmentPagerAdapter with a list filled through Add_Fragment, so page i shows the i-th
 * fragment added.
 */
package edu.tellelio.aas.android.core.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPager_Adapter extends FragmentPagerAdapter {

    private List<Fragment> Fragment_List = new ArrayList<Fragment>();

    public ViewPager_Adapter(FragmentManager fragment_Manager) {
        super(fragment_Manager);
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException. getCount keeps the pager
        // within the list size.
        return Fragment_List.get(position);
    }

    @Override
    public int getCount() {
        return Fragment_List.size();
    }

    public void Add_Fragment(Fragment fragment) {
        this.Fragment_List.add(fragment);
    }
}
