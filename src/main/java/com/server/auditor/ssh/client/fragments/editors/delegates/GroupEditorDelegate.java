package com.server.auditor.ssh.client.fragments.editors.delegates;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

/** The group editor's own part of the connection editor: which group the edited one is. */
public interface GroupEditorDelegate {

    /** The parent group the editor opened with. */
    GroupDBModel getInitialParentGroup();
}
