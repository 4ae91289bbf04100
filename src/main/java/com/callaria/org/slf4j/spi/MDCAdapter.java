/*
 * Declares six methods over string keys and values, with overloads taking a key, a key and value,
 * or a whole map.
 */
package com.callaria.org.slf4j.spi;

import java.util.Map;

public interface MDCAdapter {
    public String a(String key);
    public void a();
    public void a(String key, String value);
    public void a(Map<String, String> contextMap);
    public Map<String, String> b();
    public void b(String key);
}
