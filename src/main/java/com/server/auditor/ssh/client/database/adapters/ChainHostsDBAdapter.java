/*
 * Maps chain_hosts rows to ChainHostsDBModel. It turns the chain of one SSH config into a
 * ChainingHost by resolving the host ids stored with it.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.ChainHostsDBModel;
import android.text.TextUtils;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;

import java.util.ArrayList;
import java.util.List;

/** The chain_hosts table. */
public class ChainHostsDBAdapter extends DbAdapterAbstract<ChainHostsDBModel> {
    public ChainHostsDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "chain_hosts");
    }

    @Override
    protected ChainHostsDBModel fromCursor(Cursor cursor) {
        return new ChainHostsDBModel(cursor);
    }

    /** The not-deleted chain of the SSH config, or null. */
    public ChainHostsDBModel getChainHostByConfigId(long sshConfigId) {
        // Rows come ordered by local id, so when one config has several live chains the oldest
        // wins.
        return first("ssh_config_id=? AND status!=?", String.valueOf(sshConfigId), String.valueOf(STATUS_DELETED));
    }

    /** The chain of the SSH config with its hosts read through the host factory; null without one. */
    public ChainingHost getChainHostAppModelByConfigId(Long sshConfigId) {
        // A null config id returns null without a query.
        ChainHostsDBModel model = sshConfigId == null ? null : getChainHostByConfigId(sshConfigId);
        if (model == null) return null;
        List<Host> hosts = new ArrayList<>();
        if (!TextUtils.isEmpty(model.getHostIds())) {
            // host_ids is split on single spaces, so "4 9 12" yields hosts 4, 9 and 12 in that
            // order. Ids the factory doesn't return are dropped, and a non-numeric token makes
            // parseLong throw.
            for (String id : model.getHostIds().split(" ")) {
                Host host = SAFactory.getInstance().getHostFactory().getHost(Long.parseLong(id));
                if (host != null) hosts.add(host);
            }
        }
        return new ChainingHost(sshConfigId, hosts);
    }
}
