/*
 * Supplies a ViewPager with one AdsFragment per entry of the image list, handing each fragment the
 * whole list, the host AddMoneyToChipActivity and its own position. Because getItemPosition
 * returns POSITION_NONE, every notifyDataSetChanged rebuilds all pages instead of keeping existing
 * fragments.
 */
package com.zalneren.chipapp.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalneren.chipapp.view.activities.AddMoneyToChipActivity;
import com.zalneren.chipapp.view.fragment.AdsFragment;

import java.util.ArrayList;

public class AdapterTest extends FragmentStatePagerAdapter {
    private ArrayList<String> image;
    private AddMoneyToChipActivity context;
    private String[] content;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        return super.instantiateItem(container, position);
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches a view only if the object is the fragment whose root view is that view; a
        // null object never matches.
        if (object != null) {
            return ((Fragment) object).getView() == view;
        } else {
            return false;
        }
    }
    public AdapterTest(FragmentManager fm,AddMoneyToChipActivity context, ArrayList<String> image) {
        super(fm);
        this.context=context;
        this.image=image;
    }
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    @Override
    public Fragment getItem(int position) {
        // Each page receives the full image list plus its index, so the fragment picks its own
        // entry.
        return AdsFragment.newInstance(image,context,position);

    }

    @Override
    public int getCount() {
        return image.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return content[position];
    }
}
