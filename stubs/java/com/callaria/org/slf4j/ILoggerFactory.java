package com.callaria.org.slf4j;

/**
 * Plain stand-in for slf4j's org.slf4j.ILoggerFactory, an outside library's API, as the monitoring
 * agent shades it into com.callaria.org.slf4j (the shaded library is not in the checkout and no
 * registry serves it). It is only the supertype that the agent's spi.LoggerFactoryBinder names;
 * nothing in the agent logs through slf4j, so it declares no members.
 */
public interface ILoggerFactory {
}
