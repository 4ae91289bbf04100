/*
 * Declares a binder that supplies a logger factory and a string.
 */
package com.callaria.org.slf4j.spi;

import com.callaria.org.slf4j.ILoggerFactory;

public interface LoggerFactoryBinder {
    ILoggerFactory b();
    String c();
}
