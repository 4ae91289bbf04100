/*
 * Builds a supportability path from the exception's top stack frame class and method plus the
 * exception class name, and logs it as an error.
 */
package com.callaria.apm.mobile.agent.android.harvest;

import com.callaria.apm.mobile.agent.android.logging.Logger2;
import com.callaria.apm.mobile.agent.android.logging.LoggerFactory;

import java.text.MessageFormat;

public class HealthReporter {
    public HealthReporter() {
    }

    public static void reportException(Exception e) {
        reportHealthProblem(new ExceptionInfo(e));
    }

    public static void reportHealthProblem(ExceptionInfo exception) {
        // An exception with an empty stack trace makes getTopClassName throw here.
        String message = MessageFormat.format("Supportability/AgentHealth/Exception/{0}/{1}/{2}", new Object[]{exception.getTopClassName(), exception.getTopMethodName(), exception.getClassName2()});
        Logger2 logger = LoggerFactory.getLogger();
        logger.error("Agent health problem: " + message);
    }
}
