/*
 * Extends the logger interface with five integer constants spaced ten apart.
 */
package com.callaria.org.slf4j.spi;

import com.callaria.org.slf4j.Logger;

public interface LocationAwareLogger extends Logger {

    int b = 0;

    int c = 10;

    int d = 20;

    int e = 30;

    int f = 40;

    void g();
}
