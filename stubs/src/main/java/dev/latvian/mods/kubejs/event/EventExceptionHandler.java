// Stand-in for KubeJS: turns a script handler's error into the error to report, or null to ignore it.
package dev.latvian.mods.kubejs.event;

import java.util.function.Consumer;

import org.jspecify.annotations.Nullable;

@FunctionalInterface
public interface EventExceptionHandler {
    @Nullable Throwable handle(KubeEvent event, Consumer<?> handler, Throwable error);
}
