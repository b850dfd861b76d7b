/*
 * Represents the account states the header can show as one sealed hierarchy, so a when over it can
 * be exhaustive. The stateless cases carry nothing. The timed cases share AccountPeriod, which
 * exposes the remaining time, the percentage left and an optional team name. Two team cases add
 * what their headers need: a required team name and an owner name.
 */
package com.server.auditor.ssh.client.models

/**
 * The account state the navigation header and the profile show, made from the stored account
 * type by UserAccountInteractorImpl. Expired variants carry days = -1.
 */
sealed class NavHeaderState

/**
 * Has no state and no equals, so instances are distinct; check for it with is, not ==.
 */
class GuestAccount : NavHeaderState()

class NoAccount : NavHeaderState()

/** Free account. */
class AccountExpired : NavHeaderState()

/**
 * The days, hours and minutes passed in are exposed as daysLeft, hoursLeft and minutesLeft.
 * teamName defaults to "" for the cases that don't pass one.
 */
sealed class AccountPeriod(
    val isActive: Boolean,
    days: Long,
    hours: Long,
    minutes: Long,
    val percentLeft: Int,
    val teamName: String = ""
) : NavHeaderState() {
    val daysLeft = days
    val hoursLeft = hours
    val minutesLeft = minutes
}

/** Premium. */
class AccountInfo(isActive: Boolean, days: Long, hours: Long, minutes: Long, percentLeft: Int) :
    AccountPeriod(isActive, days, hours, minutes, percentLeft)

/** Trial. */
class AccountDetails(
    isActive: Boolean, days: Long, hours: Long, minutes: Long, percentLeft: Int, teamName: String = ""
) : AccountPeriod(isActive, days, hours, minutes, percentLeft, teamName)

/** Team owner, and team trial owner. */
class AccountRetry(
    isActive: Boolean, days: Long, hours: Long, minutes: Long, percentLeft: Int, teamName: String
) : AccountPeriod(isActive, days, hours, minutes, percentLeft, teamName)

/** Team member. */
class AccountLocked(
    isActive: Boolean, days: Long, hours: Long, minutes: Long, percentLeft: Int, teamName: String,
    val ownerName: String
) : AccountPeriod(isActive, days, hours, minutes, percentLeft, teamName)

/** GitHub student. */
class AccountError(isActive: Boolean, days: Long, hours: Long, minutes: Long, percentLeft: Int) :
    AccountPeriod(isActive, days, hours, minutes, percentLeft)

/** GitHub teacher. */
class AccountWarning(isActive: Boolean, days: Long, hours: Long, minutes: Long, percentLeft: Int) :
    AccountPeriod(isActive, days, hours, minutes, percentLeft)
