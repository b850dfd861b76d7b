/*
 * Gives fragments helpers that nest their own view inside an outer layout, which must contain a
 * ViewGroup with the id container.
 */
package com.server.auditor.ssh.client.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;

/**
 * A fragment whose content is placed inside a shared outer layout.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Inflates the outer layout and puts the content into its container, below a top margin of
     * the given dimension. The outer layout is returned, so it becomes the fragment's view.
     */
    protected View wrapInBaseLayout(View content, int baseLayoutRes, int topMarginRes) {
        // No parent is given, so the root's layout_ attributes are ignored until the fragment's
        // container attaches the view.
        View base = LayoutInflater.from(requireContext()).inflate(baseLayoutRes, null, false);
        // The outer layout must hold a ViewGroup with id container, or adding the content below
        // fails.
        ViewGroup container = base.findViewById(R.id.container);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dimension resource is converted to whole pixels for the current screen density.
        params.topMargin = getResources().getDimensionPixelSize(topMarginRes);
        container.addView(content, params);
        return base;
    }

    /**
     * Same result as wrapInBaseLayout under another name.
     */
    protected View wrapWithLayout(View content, int baseLayoutRes, int topMarginRes) {
        return wrapInBaseLayout(content, baseLayoutRes, topMarginRes);
    }

    /** The screen's own view, used as it is. */
    protected View prepareView(View content) {
        return content;
    }
}
