/*
 * Unchecked exception for agent failures; each constructor passes its message and cause straight
 * to RuntimeException, so callers need not declare it.
 */
package com.callaria.apm.mobile.agent.android;

public class AgentException extends RuntimeException {

    private static final long serialVersionUID = -6031082857672735477L;

    public AgentException() {
    }

    public AgentException(String detailMessage) {
        super(detailMessage);
    }

    public AgentException(Throwable throwable) {
        super(throwable);
    }

    public AgentException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
