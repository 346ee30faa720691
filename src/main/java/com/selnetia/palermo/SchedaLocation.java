package com.selnetia.palermo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;

import java.util.ArrayList;

/**
 * Card of the place in g.locationscelta, for a place with two or more gallery images: info and
 * contacts (A), gallery (B), map (C) and street view (D), one page each.
 */
public class SchedaLocation extends ActionBarActivity {

    protected final Globals g = Globals.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheda_location);
        avvia();
    }

    /** The place is already chosen: the sections are shown at once. */
    protected void avvia() {
        mostraSezioni();
    }

    /** The sections of this card, in page order. */
    protected ArrayList<Fragment> sezioni() {
        ArrayList<Fragment> sezioni = new ArrayList<>();
        sezioni.add(new SchedaLocationA());
        sezioni.add(new SchedaLocationB());
        sezioni.add(new SchedaLocationC());
        sezioni.add(new SchedaLocationD());
        return sezioni;
    }

    protected void mostraSezioni() {
        getSupportActionBar().setTitle(Html.fromHtml(g.locationscelta.Nome).toString());
        final ArrayList<Fragment> sezioni = sezioni();
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setOffscreenPageLimit(sezioni.size());
        pager.setAdapter(new android.support.v4.app.FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return sezioni.get(position);
            }

            @Override
            public int getCount() {
                return sezioni.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                Fragment f = sezioni.get(position);
                int titolo = f instanceof SchedaLocationA ? R.string.schedainfo
                        : f instanceof SchedaLocationB ? R.string.schedafoto
                        : f instanceof SchedaLocationC ? R.string.schedamappa : R.string.schedastreetview;
                return getString(titolo);
            }
        });
    }
}
