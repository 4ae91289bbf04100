package com.midanor.dtsearch.bean;

import java.util.List;

/**
 * One dictation result as the speech SDK hands it back in JSON: word segments (ws), each with its
 * candidates (cw), each candidate's text in w.
 */
public class VoiceInfo {
    private List<WsBean> ws;

    public List<WsBean> getWs() {
        return ws;
    }

    public static class WsBean {
        private List<CwBean> cw;

        public List<CwBean> getCw() {
            return cw;
        }

        public static class CwBean {
            private String w;

            public String getW() {
                return w;
            }
        }
    }
}
