/*
 * Sets up context propagation around the executor another task stored under proxykey25. It calls
 * configureRuntime with that executor, then builds a managed executor from it and stores the
 * result under proxykey47, where the synthetic runtime beans task picks it up.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.smallrye.context.runtime.SmallRyeContextPropagationRecorder;

import java.util.concurrent.ExecutorService;

public class SmallRyeContextPropagationProcessor$build1986214403 implements StartupTask {

    @Override
    public void deploy(final StartupContext context) {
        context.setCurrentBuildStepName("SmallRyeContextPropagationProcessor.build");
        deploy_0(context, new Object[1]);
    }

    public void deploy_0(final StartupContext context, final Object[] execution_state) {
        execution_state[0] = new SmallRyeContextPropagationRecorder();
        Object executor = context.getValue("proxykey25");
        Object recorder = execution_state[0];
        ((SmallRyeContextPropagationRecorder) recorder)
                .configureRuntime((ExecutorService) executor);
        // Both reads return what the task that filled proxykey25 stored, so that task must run
        // before this one.
        Object managedExecutorSource = context.getValue("proxykey25");
        context.putValue("proxykey47", (((SmallRyeContextPropagationRecorder) recorder)
                .initializeManagedExecutor((ExecutorService) managedExecutorSource)));
    }
}
