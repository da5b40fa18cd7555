/*
 * Collects objects that other startup tasks stored in the StartupContext into one map keyed by
 * bean identifier strings, then passes the map to ArcRecorder.initRuntimeSupplierBeans. The
 * proxykey entries must already be in the context, so the tasks that fill them, such as the Vert.x
 * build task for 30 to 32 and the context propagation task for 47, must run first.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.HashMap;
import java.util.Map;

public class SyntheticBeansProcessor$initRuntime_975230615 implements StartupTask {

    @Override
    public void deploy(final StartupContext context) {
        context.setCurrentBuildStepName("SyntheticBeansProcessor.initRuntime");
        deploy_0(context, new Object[2]);
    }

    /**
     * Slot 1 holds the map and slot 0 the recorder, and the recorder is created only after the map
     * is complete.
     */
    public void deploy_0(final StartupContext context, final Object[] execution_state) {
        execution_state[1] = new HashMap();
        Object beans = execution_state[1];
        // proxykey32 holds the bossSupplier result from the Vert.x build task.
        Object bossGroup = context.getValue("proxykey32");
        ((Map) beans).put(
                "io_netty_channel_EventLoopGroup_6dfeb892fe74673f0da1d912091f4301b010770d",
                bossGroup);
        Object reactiveMongoClient = context.getValue("proxykey85");
        ((Map) beans).put(
                "io_quarkus_mongodb_reactive_ReactiveMongoClient_3cb728d15a0a04006cc75d03f784feb2bba9a5fb",
                reactiveMongoClient);
        // proxykey30 holds the configureVertx result from the Vert.x build task.
        Object vertx = context.getValue("proxykey30");
        ((Map) beans).put(
                "io_vertx_core_Vertx_97d170e1550eee4afc0af065b78cda302a97674c",
                vertx);
        // proxykey47 holds the managed executor built by the context propagation task.
        Object managedExecutor = context.getValue("proxykey47");
        ((Map) beans).put(
                "io_smallrye_context_SmallRyeManagedExecutor_97d170e1550eee4afc0af065b78cda302a97674c",
                managedExecutor);
        Object basicAuthMechanism = context.getValue("proxykey38");
        ((Map) beans).put(
                "io_quarkus_vertx_http_runtime_security_BasicAuthenticationMechanism_97d170e1550eee4afc0af065b78cda302a97674c",
                basicAuthMechanism);
        // The raw command line arguments are read by a fixed StartupContext key name instead of a
        // proxykey, and are registered as a java.lang.Object bean.
        Object commandLineArgs = context.getValue(
                "io.quarkus.runtime.StartupContext.raw-command-line-args");
        ((Map) beans).put(
                "java_lang_Object_378331e485730beeab5690cc37406fbaf5d47707", commandLineArgs);
        // proxykey31 holds the mainSupplier result from the Vert.x build task; its map key differs
        // from the proxykey32 entry, so neither overwrites the other in the HashMap.
        Object mainGroup = context.getValue("proxykey31");
        ((Map) beans).put(
                "io_netty_channel_EventLoopGroup_680c87c5b8808c6f92499240dd1a2c28387f21e0",
                mainGroup);
        Object tenantConfig = context.getValue("proxykey45");
        ((Map) beans).put(
                "io_quarkus_oidc_runtime_TenantConfigBean_97d170e1550eee4afc0af065b78cda302a97674c",
                tenantConfig);
        Object mongoClient = context.getValue("proxykey84");
        ((Map) beans).put(
                "com_mongodb_client_MongoClient_3cb728d15a0a04006cc75d03f784feb2bba9a5fb",
                mongoClient);
        // The recorder receives the map only after every entry has been put.
        execution_state[0] = new ArcRecorder();
        Object recorder = execution_state[0];
        ((ArcRecorder) recorder)
                .initRuntimeSupplierBeans((Map) beans);
    }
}
