/*
 * Shows each not-deleted proxy as host:port in a single-choice list and checks the row whose
 * database id equals the current proxy's id. A tap wraps the chosen row in a new Proxy, hands it
 * to the listener and pops the back stack, so the listener must be set before the user taps.
 */
package com.server.auditor.ssh.client.feature.proxy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.models.proxy.Proxy;

import java.util.ArrayList;
import java.util.List;

/** Lists the stored proxies (the current one checked); a tap picks one and goes back. */
public class ProxyListFragment extends Fragment {

    public interface OnProxySelectedListener {
        void onProxySelected(Proxy proxy);
    }

    private Proxy currentProxy;
    private OnProxySelectedListener listener;

    /**
     * A null proxy leaves every row unchecked.
     */
    public static ProxyListFragment newInstance(Proxy currentProxy) {
        ProxyListFragment fragment = new ProxyListFragment();
        fragment.currentProxy = currentProxy;
        return fragment;
    }

    public void setOnProxySelectedListener(OnProxySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<ProxyDBModel> proxies = SAFactory.getInstance().getProxyDBAdapter().getItemListWhichNotDeleted();
        List<String> titles = new ArrayList<>();
        for (ProxyDBModel proxy : proxies) {
            titles.add(proxy.getHost() + ":" + proxy.getPort());
        }
        ListView listView = new ListView(inflater.getContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(),
                android.R.layout.simple_list_item_single_choice, titles));
        // Rows keep the adapter's order, so index i is both the list row and proxies.get(i).
        for (int i = 0; i < proxies.size(); i++) {
            if (currentProxy != null && currentProxy.getId() == proxies.get(i).getIdInDatabase()) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // A new Proxy is built from the chosen row, so the listener gets a fresh object even
            // when the current proxy is picked again.
            if (listener != null) listener.onProxySelected(new Proxy(proxies.get(position)));
            // Pops even when no listener is set; the pick then only closes the list.
            getParentFragmentManager().popBackStack();
        });
        return listView;
    }
}
