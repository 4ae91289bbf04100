package com.callaria.org.slf4j;

/**
 * Supertype named by the shaded slf4j spi interfaces (com.callaria.org.slf4j.spi); nothing in the
 * agent logs through slf4j, so it declares no members.
 */
public interface IMarkerFactory {
}
