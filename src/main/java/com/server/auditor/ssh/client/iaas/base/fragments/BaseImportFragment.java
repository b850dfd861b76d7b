/*
 * Base of a cloud import form. onCreateView inflates the shared layout, keeps its progress view
 * and then lets the subclass add its fields through initContentView. The subclass calls
 * showProgress around its own import, and importData and the chosen labels are protected so it can
 * fill them.
 */
package com.server.auditor.ssh.client.iaas.base.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A cloud import's form: the subclass fills the container with its fields and starts the import
 * with them; the group and tags the found servers get as hosts travel in importData.
 *
 * @param <T> what the provider lists, one per server
 */
public abstract class BaseImportFragment<T> extends Fragment {

    /** The group the imported hosts go into and the tags each of them gets. */
    public static final class ImportData {
        public GroupDBModel group;
        /**
         * Final, so tags are added to or removed from this one list instead of the list being
         * replaced.
         */
        public final List<TagDBModel> tags = new ArrayList<>();
    }

    protected final ImportData importData = new ImportData();
    protected String chosenGroupLabel;
    protected String chosenTagsLabel;
    private View progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_import_fragment, container, false);
        // Kept before initContentView runs, so a subclass may already call showProgress from
        // there.
        progress = view.findViewById(R.id.progress);
        initContentView(inflater, view);
        return view;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar takes no space; callable only after
     * onCreateView has set progress.
     */
    protected void showProgress(boolean show) {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected abstract void initContentView(LayoutInflater inflater, View parentView);

    protected abstract void startImport();

    public abstract int getTitleResId();
}
