/*
 * Reads the locally stored account user type and reports one of three outcomes to the callback: no
 * team, trial team, or team owner together with the stored slot count. The slot count is read only
 * after the user type turns out to be non-empty.
 */
package com.server.auditor.ssh.client.interactors.team

import com.server.auditor.ssh.client.repositories.account.AccountUserTypeLocalInfoRepository
import com.server.auditor.ssh.client.repositories.team.SlotsCountLocalInfoRepository

class DetermineTeamTypeInteractor(
    private val accountUserTypeLocalInfoRepository: AccountUserTypeLocalInfoRepository,
    private val slotsCountLocalInfoRepository: SlotsCountLocalInfoRepository,
    private val callback: DetermineTeamTypeCallback) {

    suspend fun determineTeamType() {
        val accountUserType = accountUserTypeLocalInfoRepository.readAccountUserType()

        // An empty user type ends the call here, before the slot count is read.
        if ("" == accountUserType) {
            callback.onNoTeam()
            return
        }

        val slotsCount = slotsCountLocalInfoRepository.readSlotsCount()
        // Any user type other than these two literals results in no callback at all.
        if ("Trial" == accountUserType) {
            callback.onTrialTeam()
        } else if ("Team owner" == accountUserType) {
            callback.onTeamOwner(slotsCount)
        }
    }

    interface DetermineTeamTypeCallback {
        fun onNoTeam()
        fun onTeamOwner(slotsCount: Int)
        fun onTrialTeam()
    }

}
