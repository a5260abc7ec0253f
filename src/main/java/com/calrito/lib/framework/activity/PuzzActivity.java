/*
 * Base activity setup that runs before any subclass code, so subclasses do their work in
 * onPuzzCreate and find their annotated view fields already set.
 */
package com.calrito.lib.framework.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.ViewBinder;

/**
 * Shows the layout named by @ContentView, binds the @FindView fields, then calls onPuzzCreate.
 */
public abstract class PuzzActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the runtime class is checked, since ContentView is not marked inherited; without it
        // no layout is set, no fields are bound, and onPuzzCreate still runs.
        ContentView contentView = getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            setContentView(contentView.id());
            // Stopping at PuzzActivity.class limits the field walk to subclass fields.
            ViewBinder.bind(this, PuzzActivity.class, getWindow().getDecorView());
        }
        onPuzzCreate(savedInstanceState);
    }

    public abstract void onPuzzCreate(Bundle savedInstanceState);
}
