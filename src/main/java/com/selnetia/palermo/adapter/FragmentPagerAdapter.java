/*
 * Supplies a pager with one ImmagineFragment per image URL in the given list, and the page count
 * equals the list size. As a state pager adapter it lets the base class destroy and restore page
 * fragments, so getItem builds a new fragment whenever a page is needed.
 */
package com.selnetia.palermo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.selnetia.palermo.ImmagineFragment;

import java.util.ArrayList;

public class FragmentPagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<String> immagini;
    int posizione;
	
	public FragmentPagerAdapter(FragmentManager fm, ArrayList<String> immagini,int posizione) {
		super(fm);
		this.immagini=immagini;
        this.posizione=posizione;
	}

    @Override
    public int getCount() {
        return immagini.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = ImmagineFragment.newInstance();

        ((ImmagineFragment)fragment).setUrl(immagini.get(position));

        return fragment;
    }




}
