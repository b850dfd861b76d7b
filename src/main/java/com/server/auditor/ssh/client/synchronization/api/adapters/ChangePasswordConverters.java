/*
 * Each ConverterToApi implementation here handles one record kind. It copies the record's server
 * id and a fixed set of its fields into a new request model. The host and group converters can
 * also map an SSH config row into their own nested SshConfig type. Every call reads only the
 * record passed in and keeps no state, so one converter instance can be reused for any number of
 * records.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters;

import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;
import com.server.auditor.ssh.client.database.models.PortKnockingDBModel;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.knownhost.KnownHostChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.pfrule.RuleChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.portknocking.PortKnockingChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagChangePasswordModel;

/** Turns each kind of local record into the model a password change sends for it. */
public final class ChangePasswordConverters {

    /**
     * T is the local record type and ApiModel the model built from it, one model per call.
     */
    public interface ConverterToApi<T, ApiModel> {
        ApiModel toApiModel(T model);
    }

    /**
     * The arguments are positional: server id, label, private key, public key, passphrase. Most
     * are strings, so a swapped pair still compiles but puts a value in the wrong field.
     */
    public static final class SshKeyConverter implements ConverterToApi<SshKeyDBModel, SshKeyChangePasswordModel> {
        @Override
        public SshKeyChangePasswordModel toApiModel(SshKeyDBModel model) {
            return new SshKeyChangePasswordModel(model.getIdOnServer(), model.getLabel(), model.getPrivateKey(), model.getPublicKey(), model.getPassphrase());
        }
    }

    public static final class IdentityConverter implements ConverterToApi<IdentityDBModel, IdentityChangePasswordModel> {
        @Override
        public IdentityChangePasswordModel toApiModel(IdentityDBModel model) {
            // Server id, title, username and password, in that constructor order.
            return new IdentityChangePasswordModel(model.getIdOnServer(), model.getTitle(), model.getUsername(), model.getPassword());
        }
    }

    public static final class HostConverter implements ConverterToApi<HostDBModel, HostChangePasswordModel> {
        @Override
        public HostChangePasswordModel toApiModel(HostDBModel model) {
            // Only the server id, title and address go into the host model; the host's config is
            // converted separately through toSshConfigApiModel.
            return new HostChangePasswordModel(model.getIdOnServer(), model.getTitle(), model.getAddress());
        }

        public HostChangePasswordModel.SshConfig toSshConfigApiModel(SshRemoteConfigDBModel config) {
            // Carries the config's own server id, not the host's, with its mosh server command and
            // environment variables.
            return new HostChangePasswordModel.SshConfig(config.getIdOnServer(), config.getMoshServerCommand(), config.getEnvironmentVariables());
        }
    }

    public static final class RuleConverter implements ConverterToApi<RuleDBModel, RuleChangePasswordModel> {
        @Override
        public RuleChangePasswordModel toApiModel(RuleDBModel model) {
            // A rule sends its server id and host; ProxyConverter reads the same getter from a
            // proxy.
            return new RuleChangePasswordModel(model.getIdOnServer(), model.getHost());
        }
    }

    public static final class GroupConverter implements ConverterToApi<GroupDBModel, GroupChangePasswordModel> {
        @Override
        public GroupChangePasswordModel toApiModel(GroupDBModel model) {
            // Groups send only their server id and title, as tags and port knocking sequences do.
            return new GroupChangePasswordModel(model.getIdOnServer(), model.getTitle());
        }

        public GroupChangePasswordModel.SshConfig toSshConfigApiModel(SshRemoteConfigDBModel config) {
            // Copies the same fields as the host converter's config, but builds the group model's
            // nested SshConfig type.
            return new GroupChangePasswordModel.SshConfig(config.getIdOnServer(), config.getMoshServerCommand(), config.getEnvironmentVariables());
        }
    }

    public static final class TagConverter implements ConverterToApi<TagDBModel, TagChangePasswordModel> {
        @Override
        public TagChangePasswordModel toApiModel(TagDBModel model) {
            return new TagChangePasswordModel(model.getIdOnServer(), model.getTitle());
        }
    }

    public static final class SnippetConverter implements ConverterToApi<SnippetDBModel, SnippetChangePasswordModel> {
        @Override
        public SnippetChangePasswordModel toApiModel(SnippetDBModel model) {
            // Snippets send their expression after the title.
            return new SnippetChangePasswordModel(model.getIdOnServer(), model.getTitle(), model.getExpression());
        }
    }

    public static final class PortKnockingConverter implements ConverterToApi<PortKnockingDBModel, PortKnockingChangePasswordModel> {
        @Override
        public PortKnockingChangePasswordModel toApiModel(PortKnockingDBModel model) {
            return new PortKnockingChangePasswordModel(model.getIdOnServer(), model.getTitle());
        }
    }

    public static final class KnownHostConverter implements ConverterToApi<KnownHostsDBModel, KnownHostChangePasswordModel> {
        @Override
        public KnownHostChangePasswordModel toApiModel(KnownHostsDBModel model) {
            // Known hosts send their hostname and public key along with the server id.
            return new KnownHostChangePasswordModel(model.getIdOnServer(), model.getHostname(), model.getPublicKey());
        }
    }

    public static final class ProxyConverter implements ConverterToApi<ProxyDBModel, ProxyChangePasswordModel> {
        @Override
        public ProxyChangePasswordModel toApiModel(ProxyDBModel model) {
            return new ProxyChangePasswordModel(model.getIdOnServer(), model.getHost());
        }
    }
}
