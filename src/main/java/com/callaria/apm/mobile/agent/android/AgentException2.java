/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package com.callaria.apm.mobile.agent.android;

public class AgentException2 extends Exception {

    private static final long serialVersionUID = 2725421917845262499L;

    public AgentException2(String message) {
        super(message);
    }
}
