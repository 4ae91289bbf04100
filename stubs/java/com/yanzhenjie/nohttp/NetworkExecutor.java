/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which no registry serves: the network layer under
 * the request queue. It sends one request and reads the whole answer.
 */
package com.yanzhenjie.nohttp;

import java.io.IOException;

public interface NetworkExecutor {

    /** the server's answer: its status code and body */
    final class Result {
        public final int code;
        public final byte[] body;

        public Result(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }
    }

    Result execute(RequestMethod method, String url, String contentType, byte[] body,
                   int connectTimeout, int readTimeout) throws IOException;
}
