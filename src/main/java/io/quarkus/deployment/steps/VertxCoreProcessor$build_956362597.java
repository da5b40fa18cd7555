/*
 * Creates and configures the Vert.x instance and publishes it, with its event loop suppliers, for
 * later tasks. It passes Config.VertxConfiguration, LaunchMode.NORMAL, the ShutdownContext from
 * the StartupContext and a customizer list to configureVertx, and stores the result under
 * proxykey30. The main and boss suppliers go under proxykey31 and proxykey32, which the synthetic
 * runtime beans task registers as beans.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;
import io.quarkus.vertx.core.runtime.config.VertxConfiguration;

import java.util.ArrayList;
import java.util.List;

public class VertxCoreProcessor$build_956362597 implements StartupTask {

    @Override
    public void deploy(final StartupContext context) {
        context.setCurrentBuildStepName("VertxCoreProcessor.build");
        deploy_0(context, new Object[3]);
    }

    public void deploy_0(final StartupContext context, final Object[] execution_state) {
        execution_state[1] = Config.VertxConfiguration;
        // The customizer list stays empty, so configureVertx gets no customizers.
        execution_state[2] = new ArrayList();
        execution_state[0] = new VertxCoreRecorder();
        Object config = execution_state[1];
        // The shutdown context is looked up by its class name as the key.
        Object shutdownContext = context.getValue("io.quarkus.runtime.ShutdownContext");
        Object customizers = execution_state[2];
        Object recorder = execution_state[0];
        context.putValue("proxykey30",
                (((VertxCoreRecorder) recorder).configureVertx(
                        (VertxConfiguration) config,
                        LaunchMode.NORMAL,
                        (ShutdownContext) shutdownContext,
                        (List) customizers)));
        // The suppliers are taken from the same recorder after configureVertx has run.
        context.putValue("proxykey31", (((VertxCoreRecorder) recorder).mainSupplier()));
        context.putValue("proxykey32", (((VertxCoreRecorder) recorder).bossSupplier()));
    }
}
