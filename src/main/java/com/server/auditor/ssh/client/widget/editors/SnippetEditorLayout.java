/*
 * Edits the startup snippet of a connection inside a form, using the same pattern as the proxy
 * editor. A clickable field shows the snippet title. The attach button opens a snippet picker, and
 * the detach button clears the snippet. A chosen snippet is stored in the ConnectionProperties
 * given to setConfig. A snippet inherited from a group appears only as hint text, with the group's
 * title when one exists. setConfig and setFragmentAndGroup must run before the field or the
 * buttons are clicked.
 */
package com.server.auditor.ssh.client.widget.editors;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.feature.hosts.pickers.SnippetSelector;
import com.server.auditor.ssh.client.fragments.snippets.SnippetSelectFragment;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.properties.ConnectionProperties;
import com.server.auditor.ssh.client.onboarding.OnboardingActivity;
import com.server.auditor.ssh.client.utils.animation.FlipAnimation;
import com.server.auditor.ssh.client.utils.groupconfig.SshConfigResolver;

public class SnippetEditorLayout extends ConstraintLayout {
    private final Context context;
    private ConstraintLayout rootLayout;
    private ConstraintLayout snippetLayout;
    private ImageButton attachButton;
    private ImageButton detachButton;
    private AppCompatTextView snippetText;
    private TextView fieldLabel;
    private FragmentManager fragmentManager;
    private GroupDBModel group;
    /**
     * Receives the own startup snippet. It is read by setMergeStartupSnippet, and it must be set
     * before an own value is applied.
     */
    private ConnectionProperties config;
    private TextView premiumTitle;
    private LinearLayout inheritedTitleLayout;
    private TextView inheritedTitle;
    private RelativeLayout flipLayout;

    public SnippetEditorLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SnippetEditorLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initViews();
    }

    public SnippetEditorLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
        initViews();
    }

    /**
     * Inflates the layout and caches its children, then picks the full editor or the premium
     * prompt from the login and premium status. In the full editor branch the label hint color is
     * not changed.
     */
    private void initViews() {
        rootLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.snippet_editor_item_layout, this);
        inheritedTitleLayout = rootLayout.findViewById(R.id.inherited_title_snippet_layout);
        inheritedTitle = rootLayout.findViewById(R.id.inherited_snippet_title);
        snippetLayout = rootLayout.findViewById(R.id.ssh_snippet_layout);
        fieldLabel = rootLayout.findViewById(R.id.snippet_field_label);
        snippetText = rootLayout.findViewById(R.id.ssh_snippet_text_view);
        premiumTitle = rootLayout.findViewById(R.id.premium_title);
        flipLayout = rootLayout.findViewById(R.id.ssh_flip_animation_snippet_layout);
        attachButton = rootLayout.findViewById(R.id.ssh_attach_snippet_button);
        detachButton = rootLayout.findViewById(R.id.ssh_detach_snippet_button);

        if (TermiusStorage.getInstance().isLoggedIn() && TermiusStorage.getInstance().isPremiumActive()) {
            premiumTitle.setVisibility(GONE);

            SnippetEditorLayout.SnippetClickListener clickListener = new SnippetEditorLayout.SnippetClickListener();

            snippetLayout.setOnClickListener(clickListener);
            attachButton.setOnClickListener(clickListener);
            detachButton.setOnClickListener(clickListener);
        } else {
            // Premium prompt state: the field and the detach button stay inert, and the attach
            // button starts onboarding for a result.
            premiumTitle.setVisibility(VISIBLE);

            int[] attr = {R.attr.clickableLayoutDescriptionColor};
            TypedArray typedArray = fieldLabel.getContext().obtainStyledAttributes(attr);

            fieldLabel.setHintTextColor(typedArray.getInt(0, 0));
            typedArray.recycle();
            attachButton.setBackgroundResource(R.drawable.circle_btn_inactive);

            attachButton.setOnClickListener((v) -> OnboardingActivity.startForResult((Activity) v.getContext(), 100));
        }
    }

    private void showInheritedTitle(String title){
        inheritedTitle.setText(title);
        inheritedTitleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the snippet picker in content_frame with an empty argument bundle. On a pick, the
     * snippet is applied as the own value with the flip animation, and the back stack is popped to
     * return to this editor.
     */
    protected void openSnippetList() {
        SnippetSelectFragment snippetSelectFragment = new SnippetSelectFragment();
        Bundle bundle = new Bundle();

        snippetSelectFragment.setArguments(bundle);
        SnippetSelector.OnItemSelectedListener<SnippetItem> onClickListener = new SnippetSelector.OnItemSelectedListener<SnippetItem>() {
            @Override
            public void onItemSelected(SnippetItem snippetModel) {
                SnippetEditorLayout.this.setStartupSnippet(snippetModel, false, true, "");
                SnippetEditorLayout.this.fragmentManager.popBackStack();
            }
        };

        snippetSelectFragment.setSelectionListener(onClickListener);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, snippetSelectFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    /**
     * Accepts any ConnectionProperties subtype, so the same widget can serve different kinds of
     * config.
     */
    public <T extends ConnectionProperties> void setConfig(T config) {
        this.config = config;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The children are toggled explicitly because a ViewGroup's enabled state does not pass
        // down to them.
        super.setEnabled(enabled);
        attachButton.setEnabled(enabled);
        detachButton.setEnabled(enabled);
        fieldLabel.setEnabled(enabled);
        snippetLayout.setEnabled(enabled);
        snippetText.setEnabled(enabled);
    }

    /**
     * Shows an inherited snippet only while the config has no startup snippet of its own.
     */
    public void setMergeStartupSnippet(SnippetItem snippetModel) {
        if (config == null || config.getStartupSnippet() == null) {
            setStartupSnippet(snippetModel, true, false, group != null ? group.getTitle() : "");
        }
    }

    public void setStartupSnippet(SnippetItem snippetModel, boolean isMerge, boolean isAnimation, String groupTitle) {
        // Inherited case: the snippet title becomes the hint. The inherited title appears only
        // when groupTitle is non-empty, so a merge without a group shows just the hint.
        if(isMerge && snippetModel != null){
            snippetText.setHint(snippetModel.getTitle());
            if (!TextUtils.isEmpty(groupTitle)) {
                showInheritedTitle(groupTitle);
            }
        } else {
            // Own value, or a merge with a null snippet: the old hint and the inherited title are
            // cleared. The config is written only when isMerge is false.
            snippetText.setHint("");
            hideInheritedTitle();
            if (!isMerge) {
                config.setStartupSnippet(snippetModel);
            }
            if (snippetModel != null) {
                String snippetName = snippetModel.getTitle();
                snippetText.setText(snippetName);
                // Keeps the SnippetItem on the text view next to its title.
                snippetText.setTag(snippetModel);
            } else {
                snippetText.setText("");
            }
            animateSnippet(snippetModel, isAnimation);
        }
    }

    /**
     * Moves an editor from the premium prompt state to the full editor by hiding the premium
     * title, restoring the active button background and wiring all three controls. The label hint
     * color is left as it is.
     */
    public void resetSnippetButtons() {
        premiumTitle.setVisibility(GONE);
        attachButton.setBackgroundResource(R.drawable.circle_btn);
        SnippetEditorLayout.SnippetClickListener clickListener = new SnippetEditorLayout.SnippetClickListener();

        snippetLayout.setOnClickListener(clickListener);
        attachButton.setOnClickListener(clickListener);
        detachButton.setOnClickListener(clickListener);
    }

    public void setFragmentAndGroup(FragmentManager fragmentManager, GroupDBModel groupDBModel){
        this.fragmentManager = fragmentManager;
        this.group = groupDBModel;
    }

    /**
     * With animation, flips from attach to detach, or reverses the flip for a null snippet.
     * Without animation, only a non-null snippet swaps the buttons.
     */
    private void animateSnippet(SnippetItem snippetModel, boolean animation){
        if (animation){
            FlipAnimation flipAnimation = new FlipAnimation(attachButton, detachButton);
            if (snippetModel == null){
                flipAnimation.reverse();
            }
            flipLayout.startAnimation(flipAnimation);
        } else if(snippetModel != null){
            attachButton.setVisibility(GONE);
            detachButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideInheritedTitle(){
        inheritedTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Resolves the group's effective properties by its database id and offers their startup
     * snippet as the inherited value.
     */
    private void applyGroupSnippet() {
        setMergeStartupSnippet(SshConfigResolver.buildSshProperties(group.getIdInDatabase()).getStartupSnippet());
    }

    private class SnippetClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ssh_snippet_layout:
                case R.id.ssh_attach_snippet_button:
                    SnippetEditorLayout.this.openSnippetList();
                    break;
                case R.id.ssh_detach_snippet_button:
                    // Clears the own snippet with the reverse flip. With a group set, the group's
                    // snippet then shows as a hint, because the config's snippet is now null.
                    SnippetEditorLayout.this.setStartupSnippet(null, false, true, "");
                    if (group != null) {
                        applyGroupSnippet();
                    }
                    break;
            }
        }
    }

}
