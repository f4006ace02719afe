// Stand-in of Fabric Loader: hands Mixin's log lines to SLF4J.
package net.fabricmc.loader.impl.launch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

public class HostMixinLogger extends LoggerAdapterAbstract {
    private final Logger logger;

    public HostMixinLogger(String id) {
        super(id);
        this.logger = LoggerFactory.getLogger(id);
    }

    @Override
    public String getType() {
        return "SLF4J (Gardevia host)";
    }

    @Override
    public void catching(Level level, Throwable t) {
        this.log(level, "Catching " + t, t);
    }

    @Override
    public void log(Level level, String message, Object... params) {
        switch (level) {
            case FATAL, ERROR -> this.logger.error(message, params);
            case WARN -> this.logger.warn(message, params);
            case INFO -> this.logger.info(message, params);
            case DEBUG -> this.logger.debug(message, params);
            default -> this.logger.trace(message, params);
        }
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        switch (level) {
            case FATAL, ERROR -> this.logger.error(message, t);
            case WARN -> this.logger.warn(message, t);
            case INFO -> this.logger.info(message, t);
            case DEBUG -> this.logger.debug(message, t);
            default -> this.logger.trace(message, t);
        }
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        this.log(Level.WARN, "Throwing " + t, t);
        return t;
    }
}
