// Stand-in for KubeJS: a script type's console, writing to the log.
package dev.latvian.mods.kubejs.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConsoleJS {
    private final Logger logger;

    public ConsoleJS(String name) {
        logger = LoggerFactory.getLogger(name);
    }

    public void error(String message, Throwable error) {
        logger.error(message, error);
    }
}
