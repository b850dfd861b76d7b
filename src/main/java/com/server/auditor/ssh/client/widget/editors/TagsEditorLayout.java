/*
 * Edits a tag list as chips in an auto-complete text view, with a button that opens a tag chooser
 * screen. Chips are typed in or filled by populateChips. getTagsList turns the chips into stored
 * tags and creates any that are new. The chooser's callbacks edit or replace the tags list of the
 * GroupEditorState given to setHostEditModel. setFragmentManager and setHostEditModel must run
 * before the chooser is opened or sends changes.
 */
package com.server.auditor.ssh.client.widget.editors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.database.models.TagHostDBModel;
import com.server.auditor.ssh.client.group.editor.GroupEditorState;
import com.server.auditor.ssh.client.feature.hosts.pickers.TagChooserFragment;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.widget.TagChipsCompletionView;
import com.server.auditor.ssh.client.widget.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TagsEditorLayout extends LinearLayout {

    private final Context context;
    private ImageButton chooserButton;
    private TagChipsCompletionView chipsView;
    private AppCompatTextView hintText;
    /**
     * Shared editor state. Chooser callbacks edit its tags list in place or swap in a new list.
     */
    private GroupEditorState hostEditModel;
    private FragmentManager fragmentManager;

    public TagsEditorLayout(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    public TagsEditorLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;

        initViews();
    }

    public TagsEditorLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;

        initViews();
    }

    /**
     * Removes the tag from the editor state only; the chips are not touched here.
     */
    private void removeTag(TagDBModel tag) {
        hostEditModel.tags.remove(tag);
    }

    /**
     * Loads a connection's tags through the tag-host link rows. Example: connection id 5 gives the
     * filter host_id=5 AND status!=2. Each link row is resolved by its local tag id, and the
     * result is sorted by TagDBModel's natural ordering.
     */
    public static List<TagDBModel> getTagsForConnection(Connection connection) {
        String whereStatement = String.format("%s=%s AND %s!=%s",
                "host_id", connection.getId(), "status", 2);
        List<TagHostDBModel> tagHostDBModels = SAFactory.getInstance().getTagHostDBAdapter().getItemList(whereStatement);
        List<TagDBModel> tagModels = new ArrayList<>();
        for (TagHostDBModel tagHostModel : tagHostDBModels) {
            TagDBModel tagModel = SAFactory.getInstance().getTagDBAdapter().getItemByLocalId(tagHostModel.getTagId());
            tagModels.add(tagModel);
        }
        Collections.sort(tagModels);
        return tagModels;
    }

    /**
     * Routes the chooser's callbacks for renamed tags, removed tags and a changed list into the
     * editor state.
     */
    private TagChooserFragment.OnChangeTagsListener getOnChangeTagsListener() {
        return new TagChooserFragment.OnChangeTagsListener() {
            @Override
            public void onTagUpdated(TagDBModel tag) {
                TagsEditorLayout.this.updateTag(tag);
            }

            @Override
            public void onTagRemoved(TagDBModel tag) {
                TagsEditorLayout.this.removeTag(tag);
            }

            @Override
            public void onTagsChanged(List<TagDBModel> tagList) {
                TagsEditorLayout.this.setSelectedTags(tagList);
            }
        };
    }

    /**
     * The auto-complete adapter starts with an empty list. Duplicate chips are disallowed, and
     * chip clicks use the Delete click style.
     */
    private void initViews(){
        LinearLayout parent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tags_editor_item_layout, this);
        chooserButton = parent.findViewById(R.id.tag_chooser_image_button);
        hintText = parent.findViewById(R.id.tag_hint_text_view);
        chipsView = parent.findViewById(R.id.tags_chips_multi_auto_complete);
        ArrayAdapter<String> autocompleteAdapter = new ArrayAdapter<>(getContext(), R.layout.tag_chip_item_layout, new ArrayList<>());
        chipsView.setAdapter(autocompleteAdapter);
        TagsEditorLayout.TagChooserClickListener tagChooserClickListener = new TagsEditorLayout.TagChooserClickListener();
        chooserButton.setOnClickListener(tagChooserClickListener);
        chipsView.allowDuplicates(false);
        chipsView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
    }

    private void openTagChooser() {
        // getTagsList runs first, so typed text is committed and new tags are stored before the
        // chooser receives them.
        List<TagDBModel> tags = getTagsList();
        TagChooserFragment tagChooserFragment = new TagChooserFragment();
        tagChooserFragment.setup(getOnChangeTagsListener(), tags);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, tagChooserFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Matches tags by database id and copies the new title into every matching entry of the editor
     * state.
     */
    private void updateTag(TagDBModel tagDBModel){
        for (TagDBModel tag : hostEditModel.tags){
           if (tag.getIdInDatabase() == tagDBModel.getIdInDatabase()) {
               tag.setTitle(tagDBModel.getTitle());
           }
        }

    }

    /**
     * Keeps only the tags marked selected and replaces the editor state's list with that new list.
     */
    private void setSelectedTags(List<TagDBModel> tags){
        List<TagDBModel> selectedTags = new ArrayList<>();
        for (TagDBModel tag: tags){
            if (tag.isSelected()) {
                selectedTags.add(tag);
            }
        }
        setTags(selectedTags);
    }

    private class TagChooserClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TagsEditorLayout.this.openTagChooser();
        }
    }

    public void populateChips(List<TagDBModel> tags){
        //remove all chips first
        List<Object> chipsList = new ArrayList<>(chipsView.getObjects());
        // Removes the chips from a snapshot so that removals don't disturb the loop. A null tags
        // list just leaves the view empty.
        for (Object chipObject : chipsList){
            chipsView.removeObject(chipObject);
        }
        if (tags != null){
            for (TagDBModel tagModel : tags){
                try {
                    // A failure while adding one chip is swallowed, so the remaining tags are
                    // still added.
                    chipsView.addObject(tagModel);
                } catch (Exception ignored){

                }
            }
        }
    }

    public List<TagDBModel> getTagsList(){
        //commit last chip if present
        chipsView.performCompletion();
        List<Object> objects = chipsView.getObjects();
        List<TagDBModel> tagsList = new ArrayList<>();
        if (objects != null){
          for (TagDBModel tag : (List<TagDBModel>)(Object)objects){
              // Chips titled default_empty_tag are skipped.
              if (!tag.getTitle().equals("default_empty_tag")){
                  // An id of 0 or less means the tag is not stored yet. It is marked selected,
                  // then looked up by title; if no stored tag has that title, it is posted through
                  // the API adapter and reloaded by the returned local id. Example: a typed chip
                  // "prod" with no stored match is posted, and the stored copy replaces it in the
                  // result.
                  if (tag.getIdInDatabase() <= 0){
                      tag.setSelected(true);
                      TagDBModel tagModel = SAFactory.getInstance().getTagDBAdapter().getDBItemByLabel(tag.getTitle());
                      if (tagModel == null){
                          long id = SAFactory.getInstance().getTagApiAdapter().postItem(tag);
                          tagModel = SAFactory.getInstance().getTagDBAdapter().getItemByLocalId(id);
                      }
                      tag = tagModel;
                  }
                  tagsList.add(tag);
              }
          }
        }
        return tagsList;
    }

    /**
     * Returns the chips as they are: no database lookup, no creation, and only objects that are
     * TagDBModel instances.
     */
    public List<TagDBModel> getTagsListNew(){
        //commit last chip if present
        chipsView.performCompletion();
        List<Object> objects = chipsView.getObjects();
        List<TagDBModel> tagsList = new ArrayList<>();
        for (final Object o : objects) {
            if (o instanceof TagDBModel) {
                tagsList.add((TagDBModel) o);
            }
        }
        return tagsList;
    }

    public void setFragmentManager(FragmentManager fragmentManager){
        this.fragmentManager =  fragmentManager;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The chooser button, the chips view and the hint are set explicitly because a layout's
        // enabled state does not reach its children.
        super.setEnabled(enabled);
        chooserButton.setEnabled(enabled);
        chipsView.setEnabled(enabled);
        hintText.setEnabled(enabled);
    }

    public void setHostEditModel(GroupEditorState connectionFragmentModel) {
        this.hostEditModel = connectionFragmentModel;
    }

    /**
     * Replaces the editor state's list reference rather than copying the elements into it.
     */
    public void setTags(List<TagDBModel> tags) {
        hostEditModel.tags = tags;
    }

}
