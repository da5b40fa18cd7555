package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.smallrye.metrics.runtime.SmallRyeMetricsRecorder;

public class SmallRyeMetricsProcessor$createRoute1005048565 implements StartupTask {

    @Override
    public void deploy(final StartupContext context) {
        context.setCurrentBuildStepName("SmallRyeMetricsProcessor.createRoute");
        deploy_0(context, new Object[1]);
    }

    public void deploy_0(final StartupContext context, final Object[] execution_state) {
        execution_state[0] = new SmallRyeMetricsRecorder();
        Object recorder = execution_state[0];
        context.putValue("proxykey54",
                (((SmallRyeMetricsRecorder) recorder).route("/metrics/*")));
        context.putValue("proxykey55",
                (((SmallRyeMetricsRecorder) recorder).route("/metrics")));
        // The same path is passed to two handler calls, and each result is kept under its own key
        // so later readers of 57 and 58 each get their own value.
        context.putValue("proxykey57",
                (((SmallRyeMetricsRecorder) recorder).handler("/q/metrics")));
        context.putValue("proxykey58",
                (((SmallRyeMetricsRecorder) recorder).handler("/q/metrics")));
    }
}
