/*
 * Wraps a collector reply and sorts its status into the cases the harvester acts on.
 */
package com.callaria.apm.mobile.agent.android.harvest;

/**
 * The collector's answer to a connect or data request: its HTTP status and body.
 */
public class HarvestResponse {

    /** What a status means to the harvester. */
    public enum Code {
        OK(200),
        UNAUTHORIZED(401),
        FORBIDDEN(403),
        ENTITY_TOO_LARGE(413),
        UNSUPPORTED_MEDIA_TYPE(415),
        COMMAND_SHUTDOWN(450),
        COMMAND_DISABLE(460),
        UNKNOWN(-1);

        private final int statusCode;

        Code(int statusCode) {
            this.statusCode = statusCode;
        }

        /**
         * Exact matches win; any other 2xx status counts as OK and everything else as UNKNOWN.
         * Example: 204 gives OK, while 500 and -1 give UNKNOWN.
         */
        static Code of(int statusCode) {
            for (Code code : values()) {
                if (code.statusCode == statusCode) {
                    return code;
                }
            }
            return statusCode >= 200 && statusCode < 300 ? OK : UNKNOWN;
        }
    }

    private final int statusCode;
    private final String responseBody;

    public HarvestResponse(int statusCode, String responseBody) {
        this.statusCode = statusCode;
        this.responseBody = responseBody;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public Code getResponseCode() {
        return Code.of(statusCode);
    }

    public boolean isOK() {
        return getResponseCode() == Code.OK;
    }

    /**
     * Uses the raw status, not Code: 500 maps to UNKNOWN yet is an error, and 450 and 460 are
     * errors too.
     */
    public boolean isError() {
        return statusCode >= 400;
    }

    /**
     * True only for statuses below 400 outside 2xx, such as 302 or -1.
     */
    public boolean isUnknown() {
        return !isOK() && !isError();
    }
}
