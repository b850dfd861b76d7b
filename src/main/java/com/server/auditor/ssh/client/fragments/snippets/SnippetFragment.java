/*
 * Shows one stored snippet as a details page. newInstance stores the model in the arguments under
 * "snippet", and getSnippet reads it back on each call. The base class then gets the snippet's
 * title as the heading and its expression as the details text.
 */
package com.server.auditor.ssh.client.fragments.snippets;

import android.os.Bundle;

import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.ui.base.SectionDetailsFragment;

/**
 * One snippet: its title and the command it runs.
 */
public class SnippetFragment extends SectionDetailsFragment {

    public static SnippetFragment newInstance(SnippetDBModel snippet) {
        SnippetFragment fragment = new SnippetFragment();
        Bundle args = new Bundle();
        args.putSerializable("snippet", snippet);
        fragment.setArguments(args);
        return fragment;
    }

    private SnippetDBModel getSnippet() {
        return (SnippetDBModel) requireArguments().getSerializable("snippet");
    }

    @Override
    protected String getItemTitle() {
        return getSnippet().getTitle();
    }

    @Override
    protected String getItemDetails() {
        return getSnippet().getExpression();
    }
}
