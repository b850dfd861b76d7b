/*
 * Persists Telnet configs and their identities through the API adapters, keeping the identity link
 * in one of two forms chosen by ConnectionChecker.isOnline(). Online, a separate
 * TelnetConfigIdentityDBModel record ties the config id to the identity id. Offline, the identity
 * id is stored on the config. Save, update and delete each branch on that flag, and IdentitySync
 * performs the identity writes. IdentitySync.deleteIdentity is only called here for hidden
 * identities; visible ones are only linked or relinked.
 */
package com.server.auditor.ssh.client.utils.groupmanager;

import static com.server.auditor.ssh.client.app.SAFactory.getDbManager;

import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel;
import com.server.auditor.ssh.client.database.models.config.base.BaseRemoteConfigDBModel;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.server.auditor.ssh.client.synchronization.api.adapters.ApiAdapterAbstract;
import com.server.auditor.ssh.client.utils.ConnectionChecker;
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;

public class TelnetIdentitySync {

    /**
     * Saves the identity first so its id is known, then posts the config. Online, the link record
     * is posted after the config because it needs the config id returned by postItem. Returns the
     * saved config id, or null for null input.
     */
    public static Long saveTelnetProperties(TelnetProperties telnetProperties) {
        if (telnetProperties == null)
            return null;
        boolean isOnline = new ConnectionChecker().isOnline();
        Long identityId = IdentitySync.saveIdentity(telnetProperties.getIdentity());
        // Writes the new id back onto the identity object held by these properties.
        if (telnetProperties.getIdentity() != null && identityId != null)
            telnetProperties.getIdentity().setId(identityId);
        BaseRemoteConfigDBModel telnetRemoteConfigDBModel = telnetProperties.toDBModel();
        // When online the identity is linked through a separate config-identity record
        if (isOnline)
            telnetRemoteConfigDBModel.setIdentityId(null);
        else
            telnetRemoteConfigDBModel.setIdentityId(identityId);
        Long savedTelnetConfigId = getDbManager().getTelnetConfigApi().postItem(telnetRemoteConfigDBModel);
        if (isOnline && identityId != null) {
            TelnetConfigIdentityDBModel sshConfigIdentityDBModel = new TelnetConfigIdentityDBModel(savedTelnetConfigId, identityId);
            getDbManager().getTelnetConfigIdentityApi().postItem(sshConfigIdentityDBModel);
        }
        return savedTelnetConfigId;
    }

    /**
     * Deletes a config, and its identity too when that identity is hidden; visible identities
     * stay. Online, resolving the identity also deletes the link record, so the link is removed
     * before the config. A missing config row does nothing.
     */
    public static void deleteTelnetConfig(long telnetConfigId) {
        TelnetRemoteConfigDBModel telnetRemoteConfigDBModel = getDbManager().getTelnetRemoteConfigDb().getItemByLocalId(telnetConfigId);
        if (telnetRemoteConfigDBModel != null) {
            Long identityId = resolveIdentityId(telnetRemoteConfigDBModel);
            if (identityId != null) {
                IdentityDBModel identityDBModel = getDbManager().getIdentityDb().getItemByLocalId(identityId);
                if (identityDBModel != null && !identityDBModel.isVisible()) {
                    IdentitySync.deleteIdentity(identityId);
                }
            }
            getDbManager().getTelnetConfigApi().deleteItem(telnetRemoteConfigDBModel);
        }
    }

    /**
     * Returns the config's identity id, read from the link record when online or from the config
     * when offline. The online branch also deletes the link record it read, which
     * deleteTelnetConfig relies on.
     */
    private static Long resolveIdentityId(TelnetRemoteConfigDBModel telnetRemoteConfigDBModel) {
        boolean isOnline = new ConnectionChecker().isOnline();
        Long foundIdentityId = null;
        if (isOnline) {
            ApiAdapterAbstract api = getDbManager().getTelnetConfigIdentityApi();
            TelnetConfigIdentityDBModel telnetConfigIdentityDBModel = getDbManager().getTelnetConfigIdentityDb().findItemByTelnetConfigId(telnetRemoteConfigDBModel.getIdInDatabase());
            if (telnetConfigIdentityDBModel != null) {
                foundIdentityId = telnetConfigIdentityDBModel.getIdentityId();
                api.deleteItem(telnetConfigIdentityDBModel);
            }
        } else {
            foundIdentityId = telnetRemoteConfigDBModel.getIdentityId();
        }
        return foundIdentityId;
    }

    /**
     * Copies charset, color scheme, font size, cursor blink and port onto the model in place and
     * returns the same object.
     */
    private static TelnetRemoteConfigDBModel applyProperties(TelnetRemoteConfigDBModel remoteConfigDBModel, TelnetProperties telnetProperties) {
        remoteConfigDBModel.setCharset(telnetProperties.getCharset());
        remoteConfigDBModel.setColorScheme(telnetProperties.getColorScheme());
        remoteConfigDBModel.setFontSize(telnetProperties.getFontSize());
        remoteConfigDBModel.setIsCursorBlink(telnetProperties.isCursorBlink());
        remoteConfigDBModel.setPort(telnetProperties.getPort());
        return remoteConfigDBModel;
    }

    /**
     * Non-shared configs are always put; shared ones are put only when sync is enabled in
     * TermiusStorage.
     */
    private static void putConfigIfPermitted(TelnetRemoteConfigDBModel remoteConfigDBModel) {
        if (!remoteConfigDBModel.isShared() || TermiusStorage.getInstance().isSyncEnabled()) {
            getDbManager().getTelnetConfigApi().putItem(remoteConfigDBModel);
        }
    }

    /**
     * Reports a sync change to the analytics tracker, passing the stored user id, access token and
     * sync key.
     */
    private static void syncAfterChange(boolean isSync) {
        AnalyticsTracker.getInstance().trackSyncChange(isSync, TermiusStorage.getInstance().getUserId(), TermiusStorage.getInstance().getAccessToken(), TermiusStorage.getInstance().getSyncKey());
    }

    /**
     * Applies the new properties to the stored config, updates the identity link for the current
     * mode, then puts the config if permitted and returns its local id. configId must name an
     * existing config row.
     */
    public static long updateTelnetConfig(long configId, TelnetProperties telnetProperties, boolean isSyncFront) {
        boolean isOnline = new ConnectionChecker().isOnline();
        TelnetRemoteConfigDBModel telnetRemoteConfigDBModel = getDbManager().getTelnetRemoteConfigDb().getItemByLocalId(configId);
        telnetRemoteConfigDBModel = applyProperties(telnetRemoteConfigDBModel, telnetProperties);

        telnetRemoteConfigDBModel.setIdOnServer(telnetRemoteConfigDBModel.getIdOnServer());
        telnetRemoteConfigDBModel.setShared(telnetRemoteConfigDBModel.isShared());
        if (isOnline) {
            updateTelnetIdentityLink(configId, telnetProperties, isSyncFront);
        } else {
            // Offline has three cases. If the properties' identity id compares equal to the stored
            // one, that identity is merged. If the properties carry no identity, any stored one
            // goes through mergeIdentity. Otherwise a hidden old identity is deleted and the new
            // one is saved and stored.
            if (telnetProperties.getIdentity() != null && telnetRemoteConfigDBModel.getIdentityId() != null && telnetProperties.getIdentity().getId() == telnetRemoteConfigDBModel.getIdentityId()) {
                telnetRemoteConfigDBModel.setIdentityId(IdentitySync.mergeIdentity(telnetRemoteConfigDBModel.getIdentityId(), telnetProperties));
            } else if (telnetProperties.getIdentity() == null) {
                if (telnetRemoteConfigDBModel.getIdentityId() != null)
                    telnetRemoteConfigDBModel.setIdentityId(IdentitySync.mergeIdentity(telnetRemoteConfigDBModel.getIdentityId(), telnetProperties));
            } else {
                if (telnetRemoteConfigDBModel.getIdentityId() != null) {
                    IdentityDBModel identityDBModel = getDbManager().getIdentityDb().getItemByLocalId(telnetRemoteConfigDBModel.getIdentityId());
                    if (identityDBModel != null && !identityDBModel.isVisible())
                        IdentitySync.deleteIdentity(telnetRemoteConfigDBModel.getIdentityId());
                }
                telnetRemoteConfigDBModel.setIdentityId(IdentitySync.saveIdentity(telnetProperties.getIdentity()));
            }
        }
        // Runs in both modes after the identity handling, so an offline identity id change goes
        // out with the other fields.
        putConfigIfPermitted(telnetRemoteConfigDBModel);
        return telnetRemoteConfigDBModel.getIdInDatabase();
    }

    /**
     * Online counterpart of the identity handling, working on the link record for this config id.
     * With no identity in the properties, the linked identity goes through mergeIdentity, and the
     * link is repointed to the result or deleted when that is null. With an identity but no link
     * yet, the identity is saved and a new link is posted if the save returned an id.
     */
    private static void updateTelnetIdentityLink(long telnetConfigId, TelnetProperties telnetProperties, boolean isSyncFront) {
        ApiAdapterAbstract api = getDbManager().getTelnetConfigIdentityApi();
        TelnetConfigIdentityDBModel telnetConfigIdentityDBModel = getDbManager().getTelnetConfigIdentityDb().findItemByTelnetConfigId(telnetConfigId);
        if (telnetProperties.getIdentity() == null) {
            if (telnetConfigIdentityDBModel != null) {
                Long identityId = IdentitySync.mergeIdentity(telnetConfigIdentityDBModel.getIdentityId(), telnetProperties);
                if (identityId != null) {
                    telnetConfigIdentityDBModel.setIdentityId(identityId);
                    api.putItem(telnetConfigIdentityDBModel);
                } else {
                    api.deleteItem(telnetConfigIdentityDBModel);
                }
            }
        } else {
            if (telnetConfigIdentityDBModel != null) {
                long tempId = telnetConfigIdentityDBModel.getIdentityId();
                IdentityDBModel oldIdentityDBModel = getDbManager().getIdentityDb().getItemByLocalId(tempId);
                // New identity hidden: an old hidden identity is merged in place and the link
                // kept. An old visible one is left alone while the new hidden identity is saved
                // and linked, or the link is dropped if saving returns null. A missing old row
                // changes nothing.
                if (!telnetProperties.getIdentity().isVisible()) {
                    if (oldIdentityDBModel != null && !oldIdentityDBModel.isVisible()) {
                        IdentitySync.mergeIdentity(tempId, telnetProperties);
                    } else if (oldIdentityDBModel != null) {
                        Long newIdentityId = IdentitySync.saveIdentity(telnetProperties.getIdentity());
                        syncAfterChange(isSyncFront);

                        if (newIdentityId != null) {
                            telnetConfigIdentityDBModel.setIdentityId(newIdentityId);
                            api.putItem(telnetConfigIdentityDBModel);
                        } else {
                            api.deleteItem(telnetConfigIdentityDBModel);
                        }
                    }

                } else {
                    // New identity visible: the link is repointed when its id compares unequal to
                    // the linked one, then the old identity is deleted if it was hidden.
                    if (telnetProperties.getIdentity().getId() != telnetConfigIdentityDBModel.getIdentityId()) {
                        syncAfterChange(isSyncFront);
                        telnetConfigIdentityDBModel.setIdentityId(telnetProperties.getIdentity().getId());
                        api.putItem(telnetConfigIdentityDBModel);
                    }
                    if (oldIdentityDBModel != null && !oldIdentityDBModel.isVisible()) {
                        IdentitySync.deleteIdentity(tempId);
                    }
                }
            } else {
                Long newIdentityId = IdentitySync.saveIdentity(telnetProperties.getIdentity());
                if (newIdentityId != null) {
                    telnetConfigIdentityDBModel = new TelnetConfigIdentityDBModel(telnetConfigId, newIdentityId);
                    api.postItem(telnetConfigIdentityDBModel);
                }
            }
        }
    }
}
