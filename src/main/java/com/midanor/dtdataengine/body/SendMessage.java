package com.midanor.dtdataengine.body;

/**
 * Body asking the server to send the message of an event to the user.
 */
public class SendMessage {
    private String token;
    private String event;

    public SendMessage(String token, String event) {
        this.token = token;
        this.event = event;
    }
}
