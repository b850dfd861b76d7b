/*
 * Builds a multiple-choice ListView of every not-deleted tag each time its view is made, and
 * checks a tag when an entry of the setup list has the same database id. The checked state is
 * copied into each tag's selected flag, first while the view is built and then on every tap. setup
 * must come before the view is created, because the marks are taken from selectedTags only then.
 */
package com.server.auditor.ssh.client.feature.hosts.pickers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.TagDBModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every stored tag with a check mark; the tags passed to setup start checked. Each tap
 * hands the whole list, with its selected flags, to the listener.
 */
public class TagChooserFragment extends Fragment {

    public interface OnChangeTagsListener {
        void onTagUpdated(TagDBModel tag);

        void onTagRemoved(TagDBModel tag);

        void onTagsChanged(List<TagDBModel> tagList);
    }

    private OnChangeTagsListener listener;
    /**
     * Starts empty, so a fragment shown without setup opens with no tag checked.
     */
    private List<TagDBModel> selectedTags = new ArrayList<>();

    public void setup(OnChangeTagsListener listener, List<TagDBModel> selectedTags) {
        this.listener = listener;
        // Keeps the caller's list itself, not a copy.
        this.selectedTags = selectedTags;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loaded anew on each view creation. The click lambda holds this same list, so taps update
        // these objects.
        List<TagDBModel> tags = SAFactory.getInstance().getTagDBAdapter().getItemListWhichNotDeleted();
        List<String> titles = new ArrayList<>();
        ListView listView = new ListView(inflater.getContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        for (TagDBModel tag : tags) {
            titles.add(tag.getTitle());
        }
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(),
                android.R.layout.simple_list_item_multiple_choice, titles));
        // Example: stored tag ids 3, 5 and 8 with a setup list holding id 5 check only row 1.
        // Every other tag gets its flag cleared rather than left as it was.
        for (int i = 0; i < tags.size(); i++) {
            boolean selected = false;
            for (TagDBModel tag : selectedTags) {
                if (tag.getIdInDatabase() == tags.get(i).getIdInDatabase()) selected = true;
            }
            tags.get(i).setSelected(selected);
            listView.setItemChecked(i, selected);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // In multiple-choice mode the list flips the row's checked state before this listener
            // runs, so isItemChecked gives the new state.
            tags.get(position).setSelected(listView.isItemChecked(position));
            // Every stored tag goes to the listener, not only the tapped one; with no listener the
            // flag still changes.
            if (listener != null) listener.onTagsChanged(tags);
        });
        return listView;
    }
}
