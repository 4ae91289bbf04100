package com.midanor.dtsearch.bean;

import com.midanor.dthybridlib.bean.VoiceBean;

/**
 * One dictation result as the speech SDK hands it back in JSON: word segments (ws), each with its
 * candidates (cw), each candidate's text in w — the same result the web container's audio
 * handler reads.
 */
public class VoiceInfo extends VoiceBean {
}
