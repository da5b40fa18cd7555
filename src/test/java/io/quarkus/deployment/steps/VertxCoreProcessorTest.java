package io.quarkus.deployment.steps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.channel.EventLoopGroup;
import io.quarkus.runtime.StartupContext;
import io.vertx.core.Vertx;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

/** Runs in its own JVM (see the pom's Surefire settings): Config reads the property set here once. */
class VertxCoreProcessorTest {

    static {
        System.setProperty("quarkus.vertx.event-loops-pool-size", "3");
    }

    @Test
    void eventLoopCountGivesTheConfiguredCount() {
        StartupContext context = new StartupContext();
        new VertxCoreProcessor$eventLoopCount1012482323().deploy(context);
        assertEquals(3, ((Supplier<?>) context.getValue("proxykey50")).get());
    }

    @Test
    void buildStartsVertxWithItsEventLoopsAndShutdownClosesIt() throws Exception {
        StartupContext context = new StartupContext();
        new VertxCoreProcessor$build_956362597().deploy(context);
        Vertx vertx = ((Supplier<Vertx>) context.getValue("proxykey30")).get();
        EventLoopGroup main = ((Supplier<EventLoopGroup>) context.getValue("proxykey31")).get();
        EventLoopGroup boss = ((Supplier<EventLoopGroup>) context.getValue("proxykey32")).get();
        CompletableFuture<Boolean> ran = new CompletableFuture<>();
        vertx.setTimer(1, id -> ran.complete(true));
        assertTrue(ran.get(10, TimeUnit.SECONDS));
        int loops = 0;
        for (Object loop : main) {
            loops++;
        }
        assertEquals(3, loops);
        assertNotSame(main, boss);
        context.close();
        assertTrue(main.isShuttingDown());
        assertTrue(boss.isShuttingDown());
    }
}
