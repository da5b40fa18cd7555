/*
 * Does the same as the runtime synthetic beans task, but for static init: it reads the values
 * under proxykey65 and proxykey70 from the StartupContext, puts them into a map keyed by bean
 * identifier strings, and passes the map to ArcRecorder.initStaticSupplierBeans.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.HashMap;
import java.util.Map;

public class SyntheticBeansProcessor$initStatic1190120725 implements StartupTask {

    @Override
    public void deploy(final StartupContext context) {
        context.setCurrentBuildStepName("SyntheticBeansProcessor.initStatic");
        deploy_0(context, new Object[2]);
    }

    public void deploy_0(final StartupContext context, final Object[] execution_state) {
        execution_state[1] = new HashMap();
        Object beans = execution_state[1];
        Object jacksonSupport = context.getValue("proxykey65");
        ((Map) beans).put(
                "io_quarkus_jackson_runtime_JacksonConfigSupport_97d170e1550eee4afc0af065b78cda302a97674c",
                jacksonSupport);
        Object mongoSupport = context.getValue("proxykey70");
        ((Map) beans).put(
                "io_quarkus_mongodb_runtime_MongoClientSupport_97d170e1550eee4afc0af065b78cda302a97674c",
                mongoSupport);
        // The recorder is created only after both entries are in the map, and it receives the
        // finished map.
        execution_state[0] = new ArcRecorder();
        Object recorder = execution_state[0];
        ((ArcRecorder) recorder)
                .initStaticSupplierBeans((Map) beans);
    }
}
