package com.server.auditor.ssh.client.navigation;

public interface TeamCreationInterface {

    /**
     * Receives the e-mail of the manager who is to get the instructions to create the team.
     */
    void createTeam(String teamName);
}
