/*
 * Computes the event loop thread count from Config.VertxConfiguration and stores the result under
 * proxykey50. It uses its own VertxCoreRecorder instance and reads nothing from the context, so it
 * does not depend on the Vert.x build task having run.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;
import io.quarkus.vertx.core.runtime.config.VertxConfiguration;

public class VertxCoreProcessor$eventLoopCount1012482323 implements StartupTask {

    @Override
    public void deploy(final StartupContext context) {
        context.setCurrentBuildStepName("VertxCoreProcessor.eventLoopCount");
        deploy_0(context, new Object[2]);
    }

    public void deploy_0(final StartupContext context, final Object[] execution_state) {
        execution_state[1] = Config.VertxConfiguration;
        execution_state[0] = new VertxCoreRecorder();
        Object config = execution_state[1];
        Object recorder = execution_state[0];
        context.putValue("proxykey50",
                (((VertxCoreRecorder) recorder).calculateEventLoopThreads(
                        (VertxConfiguration) config)));
    }
}
