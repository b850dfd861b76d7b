/*
 * Edits a host's or a group's SSH proxy inside a form. A clickable field shows the chosen proxy as
 * host:port. The attach button opens a proxy list screen, and the detach button clears the proxy.
 * A proxy chosen here is written into the SshProperties given to setConfig. A proxy inherited from
 * the group is only shown as hint text, with the group's title above it. Callers must pass the
 * config, the FragmentManager and the optional group before any click reaches ProxyClickListener.
 */
package com.server.auditor.ssh.client.widget.editors;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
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
import com.server.auditor.ssh.client.feature.proxy.ProxyListFragment;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.proxy.Proxy;
import com.server.auditor.ssh.client.onboarding.OnboardingActivity;
import com.server.auditor.ssh.client.utils.animation.FlipAnimation;
import com.server.auditor.ssh.client.utils.groupconfig.SshConfigResolver;

public class ProxyEditorLayout extends ConstraintLayout {
    private final Context context;
    private TextView fieldLabel;
    private AppCompatTextView proxyText;
    private FragmentManager fragmentManager;
    /**
     * Holds the host's own proxy. setMergeProxy checks it so an inherited proxy never replaces one
     * set directly. It must be set before setProxy runs with isMerge false or the list is opened.
     */
    private SshProperties config;
    /**
     * Optional group whose resolved proxy is shown again as an inherited hint after a detach. When
     * null, that step is skipped and the inherited title stays empty.
     */
    private GroupDBModel group;
    private LinearLayout inheritedTitleLayout;
    private ImageButton attachButton;
    private ImageButton detachButton;
    private ConstraintLayout rootLayout;
    private ConstraintLayout proxyLayout;
    private TextView premiumTitle;
    private AppCompatTextView inheritedTitle;
    private RelativeLayout flipLayout;

    public ProxyEditorLayout(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    public ProxyEditorLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;

        initViews();
    }

    public ProxyEditorLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;

        initViews();
    }

    /**
     * Callback for a pick in the proxy list. A picked proxy becomes the own proxy, with the flip
     * animation; a null pick leaves both the field and the config unchanged.
     */
    private void applyProxy(Proxy proxy) {
        if (proxy != null) {
            setProxy(proxy, false, true,"");
        }
    }

    private void showInheritedTitle(String title){
        inheritedTitle.setText(title);
        inheritedTitleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Resolves the effective SSH properties for the group by its database id and offers their
     * proxy as an inherited value.
     */
    private void applyGroupProxy() {
        setMergeProxy(SshConfigResolver.buildSshProperties(group.getIdInDatabase()).getProxy());
    }

    /**
     * With animation, flips from the attach button to the detach button, or back when proxy is
     * null. Without animation, it only switches to the detach button for a non-null proxy; a null
     * proxy leaves the buttons as they are.
     */
    private void animateProxy(Proxy proxy, boolean animation){
        if (animation){
            FlipAnimation flipAnimation = new FlipAnimation(attachButton, detachButton);
            if (proxy == null){
                flipAnimation.reverse();
            }
            flipLayout.startAnimation(flipAnimation);
        } else if(proxy != null){
            attachButton.setVisibility(GONE);
            detachButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideInheritedTitle(){
        inheritedTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Inflates the layout into this view and caches its children. It then wires either the full
     * editor or the premium prompt, depending on the login and premium status read from the
     * storage singleton.
     */
    private void initViews(){
        rootLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.proxy_editor_item_layout, this);
        inheritedTitleLayout = rootLayout.findViewById(R.id.inherited_proxy_title_layout);
        inheritedTitle = rootLayout.findViewById(R.id.inherited_proxy_title);
        proxyLayout = rootLayout.findViewById(R.id.ssh_proxy_layout);
        fieldLabel = rootLayout.findViewById(R.id.proxy_field_label);
        proxyText = rootLayout.findViewById(R.id.ssh_proxy_text_view);
        premiumTitle = rootLayout.findViewById(R.id.premium_title);
        flipLayout = rootLayout.findViewById(R.id.ssh_flip_animation_proxy_layout);
        attachButton = rootLayout.findViewById(R.id.ssh_attach_proxy_button);
        detachButton = rootLayout.findViewById(R.id.ssh_detach_proxy_button);

        if (TermiusStorage.getInstance().isLoggedIn() && TermiusStorage.getInstance().isPremiumActive()) {
            premiumTitle.setVisibility(GONE);

            int[] attr = {R.attr.clickableLayoutDescriptionColor};
            TypedArray typedArray = fieldLabel.getContext().obtainStyledAttributes(attr);

            fieldLabel.setHintTextColor(typedArray.getInt(0, 0));
            typedArray.recycle();

            ProxyClickListener clickListener = new ProxyClickListener();

            proxyLayout.setOnClickListener(clickListener);
            attachButton.setOnClickListener(clickListener);
            detachButton.setOnClickListener(clickListener);
        } else {
            // Not logged in or not premium: the field and the detach button get no listener, and
            // the attach button starts onboarding for a result instead of opening the list.
            premiumTitle.setVisibility(VISIBLE);
            attachButton.setBackgroundResource(R.drawable.circle_btn_inactive);
            int[] attr = {R.attr.clickableLayoutDescriptionColor};
            TypedArray typedArray = fieldLabel.getContext().obtainStyledAttributes(attr);

            fieldLabel.setHintTextColor(typedArray.getInt(0, 0));
            typedArray.recycle();

            attachButton.setOnClickListener((v) -> OnboardingActivity.startForResult((Activity) v.getContext(), 103));
        }
    }

    /**
     * Replaces content_frame with the proxy list, preselecting the current own proxy. Adding the
     * transaction to the back stack lets Back return to this editor.
     */
    protected void openProxyList() {
        ProxyListFragment proxyListFragment = ProxyListFragment.newInstance(config.getProxy());
        proxyListFragment.setOnProxySelectedListener(this::applyProxy);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, proxyListFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void setConfig(SshProperties config) {
        this.config = config;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The children are toggled one by one because enabling a ViewGroup does not pass the state
        // down to its children.
        super.setEnabled(enabled);
        attachButton.setEnabled(enabled);
        detachButton.setEnabled(enabled);
        proxyLayout.setEnabled(enabled);
        fieldLabel.setEnabled(enabled);
        proxyText.setEnabled(enabled);
    }

    /**
     * Shows an inherited proxy only when the config has no proxy of its own; otherwise the call
     * does nothing.
     */
    public void setMergeProxy(Proxy proxyModel) {
        if (config == null || config.getProxy() == null) {
            setProxy(proxyModel, true, false, group != null ? group.getTitle() : "");
        }
    }

    public void setProxy(Proxy proxy, boolean isMerge, boolean isAnimation, String groupTitle) {
        if(isMerge && proxy != null){
            String hint = proxy.getHost();
            if (proxy.getPort() > 0) {
                hint = hint.concat(":").concat(String.valueOf(proxy.getPort()));
            }
            proxyText.setHint(hint);
            showInheritedTitle(groupTitle);
        } else {
            // Own value, or a merge with a null proxy: any old hint and the inherited title are
            // cleared first.
            proxyText.setHint("");
            hideInheritedTitle();
            // A merge with a null proxy also reaches this branch, so the config is written only
            // for own values.
            if (!isMerge) {
                config.setProxy(proxy);
            }
            if (proxy != null) {
                String text = proxy.getHost();
                if (proxy.getPort() > 0) {
                    text = text.concat(":").concat(String.valueOf(proxy.getPort()));
                }
                proxyText.setText(text);
                proxyText.setTag(proxy);
            } else {
                proxyText.setText("");
            }
            animateProxy(proxy, isAnimation);
        }
    }

    public void setVisibilityProxyLayout(int visibility){
        rootLayout.setVisibility(visibility);
    }

    /**
     * Switches an editor that was built in the premium prompt state to the full editor. It hides
     * the premium title, restores the active button background, resets the label hint color and
     * wires all three controls.
     */
    public void resetProxyButtons(){
        premiumTitle.setVisibility(GONE);
        attachButton.setBackgroundResource(R.drawable.circle_btn);
        int[] attr = {R.attr.clickableLayoutDescriptionColor};
        TypedArray typedArray = fieldLabel.getContext().obtainStyledAttributes(attr);
        fieldLabel.setHintTextColor(typedArray.getInt(0, 0));
        typedArray.recycle();

        ProxyClickListener clickListener = new ProxyClickListener();

        proxyLayout.setOnClickListener(clickListener);
        attachButton.setOnClickListener(clickListener);
        detachButton.setOnClickListener(clickListener);
    }

    public void setFragmentAndGroup(FragmentManager fragmentManager, GroupDBModel groupDBModel){
        this.fragmentManager = fragmentManager;
        this.group = groupDBModel;
    }

    /**
     * One listener serves the field, the attach button and the detach button, dispatching on the
     * clicked view's id.
     */
    private class ProxyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ssh_proxy_layout:
                case R.id.ssh_attach_proxy_button:
                    ProxyEditorLayout.this.openProxyList();
                    break;
                case R.id.ssh_detach_proxy_button:
                    // Clears the own proxy with the reverse flip. If a group is set, its resolved
                    // proxy is then shown as an inherited hint; setMergeProxy accepts it because
                    // the config's proxy is now null.
                    ProxyEditorLayout.this.setProxy(null, false, true, "");
                    if (group != null) {
                        applyGroupProxy();
                    }
                    break;
            }
        }
    }

}
