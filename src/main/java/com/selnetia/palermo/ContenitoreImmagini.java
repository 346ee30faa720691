package com.selnetia.palermo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.selnetia.palermo.adapter.FragmentPagerAdapter;

/**
 * Full-screen gallery: pages through g.galleria, starting at the int extra "posizione".
 */
public class ContenitoreImmagini extends FragmentActivity {

    private final Globals g = Globals.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contenitore_immagini);
        int posizione = getIntent().getIntExtra("posizione", 0);
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), g.galleria, posizione));
        pager.setCurrentItem(posizione);
    }
}
