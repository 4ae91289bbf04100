package com.callaria.apm.mobile.agent.android.logging;

/**
 * Hands out one logger that forwards to the implementation set last. Classes keep what getLogger
 * returns in static fields before Demeter.start installs the real one, so the forwarding keeps
 * setLogger effective for them.
 */
public class LoggerFactory {

    private static volatile Logger2 impl = new AndroidLogger();

    private static final Logger2 logger = new Logger2() {
        @Override
        public void debug(String message) {
            impl.debug(message);
        }

        @Override
        public void debug(String message, Throwable cause) {
            impl.debug(message, cause);
        }

        @Override
        public void info(String message) {
            impl.info(message);
        }

        @Override
        public void warn(String message) {
            impl.warn(message);
        }

        @Override
        public void error(String message) {
            impl.error(message);
        }

        @Override
        public void error(String message, Throwable cause) {
            impl.error(message, cause);
        }

        @Override
        public void e(String message) {
            impl.e(message);
        }

        @Override
        public boolean isLevelEnabled(int level) {
            return impl.isLevelEnabled(level);
        }

        @Override
        public boolean isLoggable(int level) {
            return impl.isLoggable(level);
        }

        @Override
        public void setLevel(int level) {
            impl.setLevel(level);
        }
    };

    public static Logger2 getLogger() {
        return logger;
    }

    public static void setLogger(Logger2 logger) {
        impl = logger == null ? new NoOpLogger() : logger;
    }
}
