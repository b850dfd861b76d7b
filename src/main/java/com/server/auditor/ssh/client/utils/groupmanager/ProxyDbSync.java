/*
 * Writes Proxy objects to stored proxy records through the proxy API adapter and keeps each
 * proxy's linked identity in step. saveProxy creates a record only for a proxy without a positive
 * id, saving an unsaved identity first so its id can be linked. updateProxy compares the stored
 * type, host and port with the proxy and writes only when something changed. deleteProxy removes
 * the record together with a linked identity that is not visible. Identities that are not visible
 * are treated as part of the proxy, edited or deleted with it, while visible ones are only linked
 * or unlinked.
 */
package com.server.auditor.ssh.client.utils.groupmanager;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.proxy.Proxy;

public class ProxyDbSync {
    public static Long saveProxy(Proxy proxy) {
        if (proxy == null) {
            return null;
        }

        // A positive id means the proxy is already stored; its id is returned and nothing is
        // written, even if its fields differ.
        if (proxy.getId() > 0) {
            return proxy.getId();
        }

        // The type is stored by its enum name, which updateProxy later compares against.
        ProxyDBModel proxyModel = new ProxyDBModel(proxy.getType().name(), proxy.getHost(), proxy.getPort());
        if (proxy.getIdentity() != null) {
            // An identity with a positive id is linked as is; otherwise it is saved first and the
            // id IdentitySync returns is linked.
            if(proxy.getIdentity().getId() > 0) {
                proxyModel.setIdentityId(proxy.getIdentity().getId());
            }else {
                proxyModel.setIdentityId(IdentitySync.saveIdentity(proxy.getIdentity()));
            }
        }

        // The value postItem returns is handed back as the new proxy's id.
        return SAFactory.getInstance().getProxyApiAdapter().postItem(proxyModel);
    }

    public static void deleteProxy(long proxyId) {
        ProxyDBModel proxyModel = SAFactory.getInstance().getProxyDBAdapter().getItemByLocalId(proxyId);
        // An unknown proxy id is a no-op.
        if (proxyModel == null) return;

        // A hidden identity is deleted before the proxy record; a visible one is left in place.
        if (proxyModel.getIdentityId() != null && proxyModel.getIdentityId() > 0) {
            IdentityDBModel identityDBModel = SAFactory.getInstance().getIdentityDBAdapter().getItemByLocalId(proxyModel.getIdentityId());
            if (identityDBModel != null && !identityDBModel.isVisible()) {
                IdentitySync.deleteIdentity(proxyModel.getIdentityId());
            }
        }
        SAFactory.getInstance().getProxyApiAdapter().deleteItem(proxyModel);
    }

    public static Long updateProxy(Proxy proxy) {
        long proxyId = proxy.getId();
        // A proxy without a positive id is returned unchanged and nothing is written, so it must
        // be saved with saveProxy first.
        if (proxyId <= 0) {
            return proxyId;
        }

        boolean needUpdate = false;
        ProxyDBModel proxyModel = SAFactory.getInstance().getProxyDBAdapter().getItemByLocalId(proxyId);
        // Returns null when no stored record has this id.
        if (proxyModel == null) return null;

        if (!proxyModel.getType().equals(proxy.getType().name())) {
            proxyModel.setType(proxy.getType().name());
            needUpdate = true;
        }

        if (!proxyModel.getHost().equals(proxy.getHost())) {
            proxyModel.setHost(proxy.getHost());
            needUpdate = true;
        }

        if (proxyModel.getPort() != proxy.getPort()) {
            proxyModel.setPort(proxy.getPort());
            needUpdate = true;
        }

        // The non-short-circuit |= makes the identity sync run even when an earlier field already
        // set needUpdate.
        needUpdate |= syncProxyIdentity(proxy, proxyModel);

        // All field and identity-link changes go out in one putItem.
        if (needUpdate) {
            SAFactory.getInstance().getProxyApiAdapter().putItem(proxyModel);
        }

        return proxyId;
    }

    /**
     * Returns true only when the proxy record's identity link changed; edits made to a hidden
     * identity itself are written here directly and return false.
     */
    private static boolean syncProxyIdentity(Proxy proxy, ProxyDBModel proxyModel) {
        Identity proxyIdentity = proxy.getIdentity();
        if (proxyIdentity != null) {
            if (proxyModel.getIdentityId() != null) {
                IdentityDBModel identityDBModel = SAFactory.getInstance().getIdentityDBAdapter().getItemByLocalId(proxyModel.getIdentityId());
                if (identityDBModel != null) {
                    // Stored identity hidden: if the new one is hidden too it is edited in place;
                    // if the new one is visible the hidden one is deleted and the visible id is
                    // linked.
                    if (!identityDBModel.isVisible()) {
                        if (!proxyIdentity.isVisible()) {
                            boolean needPut = false;

                            // A null username or password on the proxy counts as a change, so the
                            // stored value is overwritten with null.
                            if (proxyIdentity.getUsername() == null || !proxyIdentity.getUsername().equals(identityDBModel.getUsername())) {
                                identityDBModel.setUsername(proxyIdentity.getUsername());
                                needPut = true;
                            }

                            if (proxyIdentity.getPassword() == null || !proxyIdentity.getPassword().equals(identityDBModel.getPassword())) {
                                identityDBModel.setPassword(proxyIdentity.getPassword());
                                needPut = true;
                            }

                            if (needPut) {
                                SAFactory.getInstance().getIdentityApiAdapter().putItem(identityDBModel);
                            }
                        } else {
                            SAFactory.getInstance().getIdentityApiAdapter().deleteItem(identityDBModel);
                            proxyModel.setIdentityId(proxyIdentity.getId());
                            return true;
                        }
                    } else {
                        // Stored identity visible: the proxy's identity goes through saveIdentity
                        // and the returned id is linked.
                        proxyModel.setIdentityId(IdentitySync.saveIdentity(proxyIdentity));
                        return true;
                    }
                } else {
                    // The link points at a missing identity: it is cleared and the proxy's
                    // identity is not saved.
                    proxyModel.setIdentityId(null);
                    return true;
                }
            } else {
                // No link yet: the identity is saved and linked.
                proxyModel.setIdentityId(IdentitySync.saveIdentity(proxyIdentity));
                return true;
            }
        } else if (proxyModel.getIdentityId() != null) {
            IdentityDBModel identityDBModel = SAFactory.getInstance().getIdentityDBAdapter()
                    .getItemByLocalId(proxyModel.getIdentityId());

            if(identityDBModel != null){
                if (!identityDBModel.isVisible()) {
                    IdentitySync.deleteIdentity(proxyModel.getIdentityId());
                }
            }

            proxyModel.setIdentityId(null);
            return true;
        }

        return false;
    }
}
