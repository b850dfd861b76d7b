/*
 * Binds a host row in the hosts list. SwivelViewHolder handles the clicks and the check state, and
 * bindContent fills in the title, the OS icon and the tag footer, applying search highlighting.
 * When active-session display is off, bindContent then asks SessionManager for open terminal
 * connections to this host. It shows a progress bar while any of them is not yet connected, an
 * active icon and label, and a count with a drop-down arrow. Search queries must be set before
 * binding to take effect.
 */
package com.server.auditor.ssh.client.viewholders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.fragments.hostngroups.HostInfoClickListener;
import com.server.auditor.ssh.client.fragments.hostngroups.HostItem;
import com.server.auditor.ssh.client.fragments.hostngroups.HostSelectionModes.SelectionMode;
import com.server.auditor.ssh.client.fragments.hostngroups.OnItemInteractListener;
import com.server.auditor.ssh.client.fragments.hostngroups.listeners.HostActionsListener;
import com.server.auditor.ssh.client.icons.IconHolder;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.sessions.terminal.TerminalConnectionHolder;
import com.server.auditor.ssh.client.utils.HighlightUtils;
import com.server.auditor.ssh.client.utils.groupmanager.ConnectionTagFormatter;

import java.util.Arrays;
import java.util.Iterator;

public final class HostViewHolder extends SwivelViewHolder<HostItem> implements HostActionsListener {
    /**
     * An empty array means no search is active, so titles and tags are shown without highlighting.
     */
    private String[] searchQueries = new String[0];
    private SelectionMode selectionMode;
    /**
     * When true, bindContent skips the whole live-session pass, so the active icon set in
     * bindContent stays on the row.
     */
    private boolean showActiveSessions;
    private ConnectionTagFormatter subtitleFormatter;

    /**
     * The array reference is kept, not copied, and bindContent reads its length, so a null value
     * would fail on the next bind.
     */
    public final void setSearchQueries(String[] searchQueries) {
        this.searchQueries = searchQueries;
    }

    @Override
    protected void bindContent(HostItem item, boolean shouldBeShown) {
        View itemView = this.itemView;
        Context context = itemView.getContext();
        Host host = item.getHost();
        SpannableStringBuilder headerText = new SpannableStringBuilder(host.getHeaderText());
        String[] query = this.searchQueries;
        boolean isQueryEmpty = query.length == 0;
        // Highlighting runs only for a non-empty query list; otherwise the plain header text is
        // shown.
        if (!isQueryEmpty) {
            headerText = HighlightUtils.highlight(query, headerText);
        }

        View itemViewRoot = this.itemView;
        TextView headerTextView = (TextView) itemViewRoot.findViewById(ViewIds.header_text);
        headerTextView.setText(headerText);

        AppCompatImageView imageView = (AppCompatImageView) itemViewRoot.findViewById(ViewIds.imageView);
        // The active icon is set here first; updateActiveState replaces it with the plain icon
        // unless a session is found.
        imageView.setImageDrawable(IconHolder.forOsModel(host.getOsModelType()).getActiveIcon(context));

        ConnectionTagFormatter tagFormatter = this.subtitleFormatter;
        String[] queries = this.searchQueries;
        // The formatter gets its own copy of the queries, so it cannot change the array this
        // holder keeps.
        SpannableStringBuilder footerText = tagFormatter.formatConnectionTags(host, Arrays.copyOf(queries, queries.length));
        View footerRoot = this.itemView;
        TextView footerTextView = (TextView) footerRoot.findViewById(ViewIds.footer_text);
        footerTextView.setText(footerText);

        // An empty tag string hides the footer entirely rather than leaving a blank line under the
        // title.
        if (TextUtils.isEmpty(footerText)) {
            itemView = this.itemView;
            footerTextView = (TextView) itemView.findViewById(ViewIds.footer_text);
            footerTextView.setVisibility(View.GONE);
        } else {
            itemView = this.itemView;
            footerTextView = (TextView) itemView.findViewById(ViewIds.footer_text);
            footerTextView.setVisibility(View.VISIBLE);
        }

        // Reached only when showActiveSessions is false.
        if (!showActiveSessions) {
            updateActiveState(host);
        }
    }

    /**
     * Derives the live-session state for one host. It resets the spinner and icon left over from a
     * recycled row, then counts every active terminal connection whose host id equals this host's
     * id. For example, two connections to host 7, one still connecting, give active = 2 and a
     * visible spinner. The row then shows the active icon, the active label and the text "2" with
     * an arrow.
     */
    private void updateActiveState(Host host) {
        View itemView = this.itemView;
        Context context = itemView.getContext();
        View itemView1 = this.itemView;
        ProgressBar progressView = (ProgressBar) itemView1.findViewById(ViewIds.gridProgressView);
        // The spinner is hidden by default and only turned back on below for a connection that is
        // still connecting.
        progressView.setVisibility(View.GONE);

        View itemView2 = this.itemView;
        ((AppCompatImageView) itemView2.findViewById(ViewIds.imageView)).setImageDrawable(IconHolder.forOsModel(host.getOsModelType()).getIcon(context));
        SessionManager sessionManager = SessionManager.getInstance();
        int active = 0;
        // Connections with no host id cannot belong to this host and are skipped inside the loop.
        Iterator<ActiveConnection> iterator = sessionManager.getActiveTerminalConnection().iterator();
        while (iterator.hasNext()) {
            ActiveConnection temp = iterator.next();
            if (temp.getHostId() != null) {
                Long hostId = temp.getHostId();
                long id = host.getId();
                if (hostId != null && hostId.longValue() == id) {
                    ++active;
                    // The connection's id is narrowed to int to look up its terminal holder; a
                    // missing holder still counts as active but does not show the spinner.
                    TerminalConnectionHolder terminalConnection = SessionManager.getInstance().getTerminalConnectionHolder((int) temp.getId());
                    if (terminalConnection != null) {
                        // A holder with no session yet, or one not yet connected, counts as
                        // connecting, so the spinner is shown.
                        if (terminalConnection.getTerminalSession() == null || !terminalConnection.getTerminalSession().isConnected()) {
                            View itemView3 = this.itemView;
                            ProgressBar gridProgressView = (ProgressBar) itemView3.findViewById(ViewIds.gridProgressView);
                            gridProgressView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        // Any matching connection switches the row to its active appearance.
        if (active > 0) {
            View itemView4 = this.itemView;
            AppCompatImageView imageViewAfterAllSessionClosed = (AppCompatImageView) itemView4.findViewById(ViewIds.imageView);
            imageViewAfterAllSessionClosed.setImageDrawable(IconHolder.forOsModel(host.getOsModelType()).getActiveIcon(context));

            itemView4 = this.itemView;
            AppCompatTextView footerTextView = (AppCompatTextView) itemView4.findViewById(ViewIds.footer_text);
            // This replaces the tag text, but the footer keeps the visibility set in bindContent,
            // so a host with no tags keeps its footer hidden.
            footerTextView.setText(R.string.active);
        }

        SpannableString stringWithCloseIcon;
        // The count control is hidden when nothing is open and also in SFTP selection mode, even
        // if sessions exist. INVISIBLE keeps its space in the layout.
        if (active == 0 || selectionMode == SelectionMode.SFTP) {
            itemView = this.itemView;
            AppCompatTextView closeIcon = (AppCompatTextView) itemView.findViewById(ViewIds.additional_clickable_info);
            closeIcon.setVisibility(View.INVISIBLE);
        } else {
            String activeText = String.valueOf(active);
            // The trailing placeholder character is replaced by the drop-down icon span.
            stringWithCloseIcon = new SpannableString(activeText + "a");
            itemView1 = this.itemView;
            Drawable closeIcon = ContextCompat.getDrawable(itemView1.getContext(), R.drawable.ic_arrow_drop_down_black_24dp);
            // The drawable gets explicit bounds, which ImageSpan needs to draw it; the top starts
            // 10 pixels down.
            closeIcon.setBounds(0, 10, closeIcon.getIntrinsicWidth(), closeIcon.getIntrinsicHeight());
            // The span covers exactly the one placeholder character after the count digits.
            stringWithCloseIcon.setSpan(new ImageSpan(closeIcon), activeText.length(), activeText.length() + 1, 17);
            View itemView5 = this.itemView;
            AppCompatTextView additionalTextView = (AppCompatTextView) itemView5.findViewById(ViewIds.additional_clickable_info);
            additionalTextView.setText(stringWithCloseIcon);
            View itemView6 = this.itemView;
            AppCompatTextView visibleInfoView = (AppCompatTextView) itemView6.findViewById(ViewIds.additional_clickable_info);
            visibleInfoView.setVisibility(View.VISIBLE);
            // Tapping the count opens info for this host through HostInfoClickListener.
            View itemView7 = this.itemView;
            ((AppCompatTextView) itemView7.findViewById(ViewIds.additional_clickable_info)).setOnClickListener(new HostInfoClickListener(host));
        }
    }

    public HostViewHolder(View itemView,
                          OnItemInteractListener interactListener,
                          SelectionMode selectionMode,
                          boolean showActiveSessions) {
        // The superclass constructor wires the swivel and clickable layout listeners before any
        // field here is set.
        super(itemView, interactListener);
        this.selectionMode = selectionMode;
        this.showActiveSessions = showActiveSessions;
        this.subtitleFormatter = new ConnectionTagFormatter();
    }
}
