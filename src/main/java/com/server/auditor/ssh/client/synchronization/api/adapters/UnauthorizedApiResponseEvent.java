package com.server.auditor.ssh.client.synchronization.api.adapters;

/**
 * Posted on the app's event bus when the backend answers 401 to the stored API key.
 */
public class UnauthorizedApiResponseEvent {
}
