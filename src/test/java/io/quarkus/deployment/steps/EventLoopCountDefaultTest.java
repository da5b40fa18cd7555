/*
 * Deploys the event-loop-count step on an empty context with no pool size set and checks that the
 * proxykey50 supplier yields twice the available processors.
 */
package io.quarkus.deployment.steps;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.quarkus.runtime.StartupContext;

import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

class EventLoopCountDefaultTest {

    @Test
    void eventLoopCountIsTwiceTheProcessorsWhenNoneIsSet() {
        StartupContext context = new StartupContext();
        new VertxCoreProcessor$eventLoopCount1012482323().deploy(context);
        assertEquals(2 * Runtime.getRuntime().availableProcessors(),
                ((Supplier<?>) context.getValue("proxykey50")).get());
    }
}
