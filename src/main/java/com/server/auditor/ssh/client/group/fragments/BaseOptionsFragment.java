package com.server.auditor.ssh.client.group.fragments;

import androidx.fragment.app.Fragment;

/** Base of the editor screens, which put their own items in the options menu. */
public abstract class BaseOptionsFragment extends Fragment {
}
