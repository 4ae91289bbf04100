package com.taobao.weex;

/**
 * Plain stand-in for the Weex SDK, which can't be had here: the options of WXSDKEngine.initialize
 * (the adapters of the real engine), of which the stand-in needs none.
 */
public class InitConfig {

    private InitConfig() {
    }

    public static class Builder {
        public InitConfig build() {
            return new InitConfig();
        }
    }
}
