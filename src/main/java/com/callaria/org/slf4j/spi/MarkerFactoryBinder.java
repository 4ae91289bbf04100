/*
 * Declares a binder that returns a marker factory and a string.
 */
package com.callaria.org.slf4j.spi;

import com.callaria.org.slf4j.IMarkerFactory;

public interface MarkerFactoryBinder {

	IMarkerFactory a();
	
	String b();
	
}
