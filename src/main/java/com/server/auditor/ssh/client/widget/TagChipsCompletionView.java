/*
 * Plugs TagDBModel into TokenCompleteTextView: typed text becomes a tag titled with that text, and
 * each token shows its title. With duplicates turned off, tags are compared by title.
 */
package com.server.auditor.ssh.client.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.server.auditor.ssh.client.database.models.TagDBModel;

/** The tags of a host as tokens; a typed word becomes a new (not yet stored) tag. */
public class TagChipsCompletionView extends TokenCompleteTextView {

    public TagChipsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object defaultObject(String completionText) {
        return new TagDBModel(completionText);
    }

    @Override
    protected String textForObject(Object tag) {
        // The cast means only TagDBModel objects may be added.
        return ((TagDBModel) tag).getTitle();
    }
}
