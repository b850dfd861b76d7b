/*
 * Replaces the tag links of a host. Every stored link of the host is first set to status 2, then
 * each tag in the list is posted if it is new, and its link is either reset, re-put or created.
 * Links for tags missing from the list keep status 2.
 */
package com.server.auditor.ssh.client.utils.groupmanager;

import com.valmenex.terminal.utils.logging.LogUtils;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.adapters.TagHostDBAdapter;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.database.models.TagHostDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.ApiAdapterAbstract;

import java.util.List;

public class TagHostDbSync {
    public static void saveHostTags(long hostId, List<TagDBModel> tagList) {
        // A host id of -1 makes the call do nothing.
        if (hostId != -1) {
            ApiAdapterAbstract tagDbModelApiAdapter = SAFactory.getInstance().getTagApiAdapter();
            TagHostDBAdapter tagHostDbAdapter = SAFactory.getInstance().getTagHostDBAdapter();
            ApiAdapterAbstract tagHostAdapter = SAFactory.getInstance().getTagHostApiAdapter();
            // The where clause is built as "host_id=<id>", e.g. "host_id=42", and applies to every
            // link of the host.
            tagHostDbAdapter.setStatus(String.format("%s=%s",
                    "host_id", hostId), 2);
            if (tagList != null) {
                for (TagDBModel t : tagList) {
                    // A tag with a non-positive local id is posted first, and its new id is stored
                    // on the tag so the link below uses it.
                    if (t.getIdInDatabase() <= 0) {
                        long tagId = tagDbModelApiAdapter.postItem(t);
                        t.setIdInDatabase(tagId);
                    }

                    TagHostDBModel tagHost = tagHostDbAdapter.getItem(
                            String.format("%s=%s AND %s=%s",
                                    "host_id", hostId,
                                    "tag_id", t.getIdInDatabase()));

                    if(tagHost != null){
                        // A link with a server id gets status 0 and is edited locally by its id
                        // cast to int; a link without one is re-put through the API adapter.
                        if(tagHost.getIdOnServer() > 0) {
                            tagHost.setStatus(0);
                            tagHostDbAdapter.editByLocalId((int) tagHost.getIdInDatabase(), tagHost);
                        }else {
                            tagHostAdapter.putItem(tagHost);
                        }
                    }else{
                        // No link for this tag yet, so one is created and posted.
                        TagHostDBModel tagHostDBModel = new TagHostDBModel(t.getIdInDatabase(), hostId);
                        tagHostAdapter.postItem((tagHostDBModel));
                    }
                }
            }else {
                // A null list only logs an exception, after the host's links have already been set
                // to status 2.
                LogUtils.ErrorLogger.logException(new IllegalArgumentException("Save tag to database got null tagList"));
            }
        }
    }
}
