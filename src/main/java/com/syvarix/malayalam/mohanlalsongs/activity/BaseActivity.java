/*
 * Gives screens a shared toolbar setup and a loading and empty overlay. Subclasses call
 * enableUpButton and setToolbarTitle first, then initToolbar once the content view is set.
 * initLoadingView must run before any show or hide call, because those calls use the looked-up
 * views directly.
 */
package com.syvarix.malayalam.mohanlalsongs.activity;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syvarix.malayalam.mohanlalsongs.R;

/**
 * Common screen parts: the layout's Toolbar as the action bar, and the loading and empty views
 * that show over the content.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private boolean upButton;
    private String toolbarTitle;

    private View loadingView;
    private View emptyView;

    /** Takes effect in initToolbar. */
    protected void enableUpButton(boolean enable) {
        upButton = enable;
    }

    /** Takes effect in initToolbar. */
    protected void setToolbarTitle(String title) {
        toolbarTitle = title;
    }

    protected void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was just given the
        // layout's toolbar, so the layout must contain R.id.toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(upButton);
        if (toolbarTitle != null) {
            getSupportActionBar().setTitle(toolbarTitle);
        }
    }

    protected void initLoadingView() {
        loadingView = findViewById(R.id.loading_view);
        emptyView = findViewById(R.id.empty_view);
    }

    protected void showLoadingView() {
        // Hiding the empty view first keeps the two overlays from being visible together;
        // showEmptyView keeps the same rule the other way round.
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void hideLoadingView() {
        // Leaves the empty view as it is, so it stays hidden unless showEmptyView was called.
        loadingView.setVisibility(View.GONE);
    }

    protected void showEmptyView() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
}
