/*
 * Boots the service in two phases that share one StartupContext: the static initializer runs once
 * when the class loads, collects the context-propagation providers, stores the Jackson and Mongo
 * support values and deploys the static synthetic beans. doStart then sets up logging, shutdown
 * listeners and the executor, runs the Vert.x, context-propagation, security and metrics steps,
 * and stores the basic-auth, OIDC and Mongo client values before deploying the run-time synthetic
 * beans. Steps pass values to each other only through string keys in the context, so a step that
 * reads a key must run after the step that stores it. doStop closes that context.
 */
package io.quarkus.runner;

import com.mongodb.client.MongoClient;
import io.quarkus.bootstrap.runner.Timing;
import io.quarkus.deployment.steps.SecurityProcessor$gatherSecurityChecks_364299317;
import io.quarkus.deployment.steps.SmallRyeContextPropagationProcessor$build1986214403;
import io.quarkus.deployment.steps.SmallRyeMetricsProcessor$createRoute1005048565;
import io.quarkus.deployment.steps.SyntheticBeansProcessor$initRuntime_975230615;
import io.quarkus.deployment.steps.SyntheticBeansProcessor$initStatic1190120725;
import io.quarkus.deployment.steps.VertxCoreProcessor$build_956362597;
import io.quarkus.deployment.steps.VertxCoreProcessor$eventLoopCount1012482323;
import io.quarkus.jackson.runtime.JacksonRecorder;
import io.quarkus.mongodb.reactive.ReactiveMongoClient;
import io.quarkus.mongodb.runtime.MongoClientBeanUtil;
import io.quarkus.mongodb.runtime.MongoClientRecorder;
import io.quarkus.mongodb.runtime.MongoClientSupport;
import io.quarkus.mongodb.runtime.MongoClients;
import io.quarkus.oidc.runtime.OidcRecorder;
import io.quarkus.runtime.Application;
import io.quarkus.runtime.ExecutorRecorder;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.logging.LoggingSetupRecorder;
import io.quarkus.runtime.shutdown.ShutdownRecorder;
import io.quarkus.smallrye.context.runtime.SmallRyeContextPropagationRecorder;
import io.quarkus.vertx.http.runtime.security.HttpSecurityRecorder;
import io.vertx.core.Vertx;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.function.Supplier;

import org.eclipse.microprofile.context.spi.ContextManagerExtension;
import org.eclipse.microprofile.context.spi.ThreadContextProvider;

/**
 * The start that runs the seven steps: static init in the static initializer, run-time init in
 * doStart. It stores first the values that the steps read and that the service's other steps, not
 * part of this repository, would have stored.
 */
public class ApplicationImpl extends Application {

    /**
     * Shared by the static initializer, doStart and doStop; it is package-private so tests in this
     * package can read the stored values after start.
     */
    static StartupContext STARTUP_CONTEXT;

    static {
        // Brackets static init so that printStartupTime at the end of doStart can report it.
        Timing.staticInitStarted();
        STARTUP_CONTEXT = new StartupContext();
        // configureRuntime needs the thread context providers and extensions found on the class path.
        List<ThreadContextProvider> providers = new ArrayList<>();
        // Every provider that ServiceLoader finds is collected before any is passed on.
        ServiceLoader.load(ThreadContextProvider.class).forEach(providers::add);
        List<ContextManagerExtension> extensions = new ArrayList<>();
        ServiceLoader.load(ContextManagerExtension.class).forEach(extensions::add);
        new SmallRyeContextPropagationRecorder().configureStaticInit(providers, extensions);
        STARTUP_CONTEXT.putValue("proxykey65",
                new JacksonRecorder().jacksonConfigSupport(Config.JacksonBuildTimeConfig));
        // Stored under proxykey70 here and read back in doStart to build MongoClients, so this
        // value must exist before doStart runs.
        STARTUP_CONTEXT.putValue("proxykey70", new MongoClientRecorder().mongoClientSupportSupplier(
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), false));
        // Runs after both puts above so that the static synthetic beans can read their keys.
        new SyntheticBeansProcessor$initStatic1190120725().deploy(STARTUP_CONTEXT);
        Timing.staticInitStopped();
    }

    @Override
    protected void doStart(final String[] args) {
        StartupContext context = STARTUP_CONTEXT;
        // The arguments stay in the context; the test later gets this same array back from a
        // synthetic bean.
        context.setCommandLineArguments(args);
        // Logging is set up before every other run-time step so that they all log through it.
        new LoggingSetupRecorder().initializeLogging(Config.LogConfig, Config.LogBuildTimeConfig,
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new RuntimeValue<>(Optional.empty()));
        new ShutdownRecorder().setListeners(new ArrayList<>(), Config.ShutdownConfig);
        // The same ShutdownContext serves the executor below and the Mongo stop task, and it is
        // what stop later closes.
        Object shutdownContext = context.getValue("io.quarkus.runtime.ShutdownContext");
        // The executor stored under proxykey25 is also the default executor of context propagation
        // (checked by the test) and is shut down on stop.
        context.putValue("proxykey25", new ExecutorRecorder().setupRunTime(
                (ShutdownContext) shutdownContext, Config.ThreadPoolConfig, LaunchMode.NORMAL));
        // Must precede the Vert.x build: it stores the loop count (proxykey50), which defaults to
        // twice the available processors, or 3 when quarkus.vertx.event-loops-pool-size=3.
        new VertxCoreProcessor$eventLoopCount1012482323().deploy(context);
        // Stores the Vert.x supplier under proxykey30, which OIDC setup and the synthetic beans
        // read later, so both must run after this step.
        new VertxCoreProcessor$build_956362597().deploy(context);
        new SmallRyeContextPropagationProcessor$build1986214403().deploy(context);
        new SecurityProcessor$gatherSecurityChecks_364299317().deploy(context);
        new SmallRyeMetricsProcessor$createRoute1005048565().deploy(context);
        context.putValue("proxykey38", new HttpSecurityRecorder().setupBasicAuth(Config.HttpBuildTimeConfig));
        Object vertx = context.getValue("proxykey30");
        // With quarkus.oidc.client-id set to an empty value this call fails with an
        // IllegalArgumentException naming clientId, and start fails with it.
        context.putValue("proxykey45",
                new OidcRecorder().setup(Config.OidcConfig, (Supplier<Vertx>) vertx, Config.TlsConfig));
        // The recorder's client suppliers look the clients up in the CDI container, which is not part
        // of this repository: the library's own MongoClients makes them, each when its supplier is called.
        Object mongoSupport = context.getValue("proxykey70");
        MongoClients mongoClients = new MongoClients(Config.MongodbConfig,
                ((Supplier<MongoClientSupport>) mongoSupport).get());
        ((ShutdownContext) shutdownContext).addShutdownTask(mongoClients::stop);
        // Both suppliers use the default client name and call into mongoClients each time they are
        // invoked.
        context.putValue("proxykey84", (Supplier<MongoClient>) () -> mongoClients.createMongoClient(
                MongoClientBeanUtil.DEFAULT_MONGOCLIENT_NAME));
        context.putValue("proxykey85", (Supplier<ReactiveMongoClient>) () -> mongoClients.createReactiveMongoClient(
                MongoClientBeanUtil.DEFAULT_MONGOCLIENT_NAME));
        // Last step, because the run-time beans read the values stored above, such as the Vert.x
        // supplier and the command-line arguments.
        new SyntheticBeansProcessor$initRuntime_975230615().deploy(context);
        Timing.printStartupTime(getName(), "1.0.0-SNAPSHOT", "1.11.3.Final", "", "prod", false);
    }

    @Override
    protected void doStop() {
        // After this the test finds the Vert.x event-loop group shutting down and the executor
        // shut down.
        STARTUP_CONTEXT.close();
    }

    @Override
    public String getName() {
        // Passed to printStartupTime as the name in the startup line.
        return "startup-steps";
    }
}
