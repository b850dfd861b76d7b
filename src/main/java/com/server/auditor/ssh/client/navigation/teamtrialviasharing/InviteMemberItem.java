/*
 * Holds one invite's e-mail, together with a message and a progress state that change as the
 * sending goes on. InviteMembersAdapter reads the e-mail, message and state to draw each row.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

/** One invite on the invite screens: the e-mail, a line on how sending went, and its state. */
public final class InviteMemberItem {
    /** While the invite is being sent. */
    public static final int SENDING = 0;
    public static final int FAILED = 1;
    public static final int SENT = 2;

    private final long id;
    private final int position;
    private final String email;
    private String message;
    /**
     * Every invite starts as SENDING. setProgressType accepts any int, and the adapter shows the
     * failed icon only for FAILED.
     */
    private int progressType = SENDING;

    public InviteMemberItem(long id, int position, String email, String message) {
        this.id = id;
        this.position = position;
        this.email = email;
        this.message = message;
    }

    public String getEmail() {
        return email;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getProgressType() {
        return progressType;
    }

    public void setProgressType(int progressType) {
        this.progressType = progressType;
    }
}
