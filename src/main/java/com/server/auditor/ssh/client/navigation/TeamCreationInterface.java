package com.server.auditor.ssh.client.navigation;

public interface TeamCreationInterface {

    /**
     * Receives the name of the team to create.
     */
    void createTeam(String teamName);
}
