/*
 * Supplies the AWS wording for the imported-hosts result screen, with one string for a single host
 * and one for several; everything else comes from BaseImportedHostsFragment.
 */
package com.server.auditor.ssh.client.aws.buckets;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.iaas.base.fragments.BaseImportedHostsFragment;

public class ImportedHostsTextProvider extends BaseImportedHostsFragment {
    @Override
    protected int getManyHostsMessageRes() {
        return R.string.aws_imported_many_hosts;
    }

    @Override
    protected int getOneHostMessageRes() {
        return R.string.aws_imported_one_host;
    }
}
