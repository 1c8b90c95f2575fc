/*
 * Base for fragments hosted by an activity of type T: onAttach keeps the host cast to T, and
 * onCreateView inflates the subclass's layout and hands the root to setupViews before returning
 * it.
 */
package com.ixtafen.wordgame.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment<T extends Activity> extends Fragment {

    /**
     * Null until onAttach runs.
     */
    protected T activity;

    protected T getHostActivity() {
        return activity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (T) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        setupViews(view, savedInstanceState);
        return view;
    }

    protected abstract void setupViews(View view, Bundle savedInstanceState);

    protected abstract int getLayoutId();
}
