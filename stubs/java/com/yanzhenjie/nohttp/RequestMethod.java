/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which no registry serves: the HTTP methods a
 * request can use.
 */
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST, PUT, DELETE
}
