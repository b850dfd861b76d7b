package com.server.auditor.ssh.client.fragments.loginregistration

import androidx.fragment.app.Fragment

/**
 * The login activity's key set-up screen. The presenter makes the keys behind a progress dialog,
 * so the screen has no views of its own.
 */
class MasterPasswordFragment : Fragment()
