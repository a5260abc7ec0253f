package com.calrito.lib.framework.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.ViewBinder;

/**
 * Inflates the layout named by @ContentView, binds the @FindView fields, then calls
 * afterCreateView. Runs again each time the view is created anew.
 */
public abstract class PuzzFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ContentView contentView = getClass().getAnnotation(ContentView.class);
        View view = null;
        if (contentView != null) {
            view = inflater.inflate(contentView.id(), container, false);
            ViewBinder.bind(this, PuzzFragment.class, view);
        }
        afterCreateView(view, container, savedInstanceState);
        return view;
    }

    public abstract void afterCreateView(View contentView, ViewGroup container, Bundle savedInstanceState);
}
