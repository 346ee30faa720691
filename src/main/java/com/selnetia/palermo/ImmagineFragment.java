package com.selnetia.palermo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;

/**
 * One full-size gallery image. The URL is kept in the arguments, so a page rebuilt by its pager
 * still has it.
 */
public class ImmagineFragment extends Fragment {

    public static ImmagineFragment newInstance() {
        ImmagineFragment fragment = new ImmagineFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setUrl(String url) {
        getArguments().putString("url", url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_immagine, container, false);
        new AQuery(rootView).id(R.id.immaginescelta).progress(R.id.progress).webImage(getArguments().getString("url"));
        return rootView;
    }
}
