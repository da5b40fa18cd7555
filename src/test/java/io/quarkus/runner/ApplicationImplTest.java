/*
 * Starts ApplicationImpl once for the whole class, with three event loops and two arguments, then
 * checks the values that its steps left in the shared context: the Vert.x instance and its
 * event-loop groups, the executor that context propagation uses, the security checks, the metrics
 * routes and handlers, and the synthetic beans. Stopping is checked last, in @AfterAll, so every
 * test sees the same running application and none of them may stop or change it.
 */
package io.quarkus.runner;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.channel.EventLoopGroup;
import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.security.ForbiddenException;
import io.quarkus.security.UnauthorizedException;
import io.quarkus.security.identity.SecurityIdentity;
import io.quarkus.security.identity.request.AnonymousAuthenticationRequest;
import io.quarkus.security.runtime.AnonymousIdentityProvider;
import io.quarkus.security.runtime.QuarkusSecurityIdentity;
import io.quarkus.security.runtime.interceptor.SecurityCheckStorage;
import io.quarkus.security.runtime.interceptor.check.AuthenticatedCheck;
import io.quarkus.security.runtime.interceptor.check.DenyAllCheck;
import io.quarkus.security.runtime.interceptor.check.PermitAllCheck;
import io.quarkus.security.runtime.interceptor.check.RolesAllowedCheck;
import io.quarkus.security.runtime.interceptor.check.SecurityCheck;
import io.quarkus.security.runtime.SecurityCheckRecorder;
import io.quarkus.smallrye.metrics.runtime.SmallRyeMetricsHandler;
import io.smallrye.context.SmallRyeContextManagerProvider;
import io.vertx.core.Vertx;
import io.vertx.ext.web.Route;
import io.vertx.ext.web.Router;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.interceptor.InvocationContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Starts the service as its main does, in its own JVM (see the pom's Surefire settings). */
class ApplicationImplTest {

    static ApplicationImpl application;
    static StartupContext context;

    @BeforeAll
    static void start() {
        // Must come before the next line: creating ApplicationImpl loads Config, which reads the
        // properties only once.
        System.setProperty("quarkus.vertx.event-loops-pool-size", "3");
        application = new ApplicationImpl();
        // The two arguments come back later as the value of a synthetic bean.
        application.start(new String[] { "first", "second" });
        // Read after start, when the context holds every stored value.
        context = ApplicationImpl.STARTUP_CONTEXT;
    }

    @AfterAll
    static void stopClosesVertxAndTheExecutor() {
        // Taken before stop, so that its state can be checked afterwards.
        EventLoopGroup main = ((Supplier<EventLoopGroup>) context.getValue("proxykey31")).get();
        application.stop();
        assertTrue(main.isShuttingDown());
        assertTrue(((ExecutorService) context.getValue("proxykey25")).isShutdown());
    }

    @Test
    void vertxRunsWithTheConfiguredEventLoops() throws Exception {
        // 3 comes from the property set in start, not the default of twice the processors.
        assertEquals(3, ((Supplier<?>) context.getValue("proxykey50")).get());
        Vertx vertx = ((Supplier<Vertx>) context.getValue("proxykey30")).get();
        CompletableFuture<Boolean> ran = new CompletableFuture<>();
        // The timer firing within 10 seconds shows that the event loops run.
        vertx.setTimer(1, id -> ran.complete(true));
        assertTrue(ran.get(10, TimeUnit.SECONDS));
        EventLoopGroup main = ((Supplier<EventLoopGroup>) context.getValue("proxykey31")).get();
        int loops = 0;
        // An EventLoopGroup iterates over its loops, so this counts them.
        for (Object loop : main) {
            loops++;
        }
        assertEquals(3, loops);
        // The group under proxykey32 is a different object from the one under proxykey31.
        assertNotSame(main, ((Supplier<EventLoopGroup>) context.getValue("proxykey32")).get());
    }

    @Test
    void contextPropagationUsesTheExecutor() {
        assertSame(context.getValue("proxykey25"),
                SmallRyeContextManagerProvider.getManager().getDefaultExecutorService());
        assertTrue(context.getValue("proxykey47") instanceof Supplier);
    }

    @Test
    void securityChecksAnswerTheInterceptMethods() throws Exception {
        // The storage was filled by the security-checks step during start.
        SecurityCheckStorage storage = SecurityCheckRecorder.getStorage();
        // Checks are keyed by the interceptor's intercept method; each of the four kinds maps to
        // its own check type.
        assertTrue(storage.getSecurityCheck(intercept("RolesAllowed")) instanceof RolesAllowedCheck);
        assertTrue(storage.getSecurityCheck(intercept("PermitAll")) instanceof PermitAllCheck);
        assertTrue(storage.getSecurityCheck(intercept("Authenticated")) instanceof AuthenticatedCheck);
        assertTrue(storage.getSecurityCheck(intercept("DenyAll")) instanceof DenyAllCheck);
    }

    @Test
    void securityChecksRefuseAndAdmit() throws Exception {
        SecurityCheckStorage storage = SecurityCheckRecorder.getStorage();
        // The anonymous identity comes from the anonymous provider; the second argument is null.
        SecurityIdentity anonymous = new AnonymousIdentityProvider()
                .authenticate(new AnonymousAuthenticationRequest(), null).await().indefinitely();
        SecurityIdentity user = QuarkusSecurityIdentity.builder().setPrincipal(() -> "user").addRole("user").build();
        // This identity's only role is the empty string, which the roles-allowed check admits
        // while it refuses role "user".
        SecurityIdentity roleHolder = QuarkusSecurityIdentity.builder().setPrincipal(() -> "r").addRole("").build();
        SecurityCheck denyAll = storage.getSecurityCheck(intercept("DenyAll"));
        // DenyAll refuses with ForbiddenException for a logged-in identity and with
        // UnauthorizedException for an anonymous one.
        assertThrows(ForbiddenException.class, () -> denyAll.apply(user, null, null));
        assertThrows(UnauthorizedException.class, () -> denyAll.apply(anonymous, null, null));
        SecurityCheck authenticated = storage.getSecurityCheck(intercept("Authenticated"));
        assertThrows(UnauthorizedException.class, () -> authenticated.apply(anonymous, null, null));
        assertDoesNotThrow(() -> authenticated.apply(user, null, null));
        SecurityCheck rolesAllowed = storage.getSecurityCheck(intercept("RolesAllowed"));
        assertThrows(ForbiddenException.class, () -> rolesAllowed.apply(user, null, null));
        assertDoesNotThrow(() -> rolesAllowed.apply(roleHolder, null, null));
        assertDoesNotThrow(() -> storage.getSecurityCheck(intercept("PermitAll")).apply(anonymous, null, null));
    }

    private static Method intercept(final String kind) throws Exception {
        // For example, "DenyAll" gives io.quarkus.security.runtime.interceptor.DenyAllInterceptor.
        return Class.forName("io.quarkus.security.runtime.interceptor." + kind + "Interceptor")
                .getMethod("intercept", InvocationContext.class);
    }

    @Test
    void metricsRoutesAndHandlers() {
        Router router = Router.router(((Supplier<Vertx>) context.getValue("proxykey30")).get());
        // Each stored function adds its route to the given router: one path ends in a slash, the
        // other does not.
        Route wildcard = ((Function<Router, Route>) context.getValue("proxykey54")).apply(router);
        Route exact = ((Function<Router, Route>) context.getValue("proxykey55")).apply(router);
        assertEquals("/metrics/", wildcard.getPath());
        assertEquals("/metrics", exact.getPath());
        assertTrue(context.getValue("proxykey57") instanceof SmallRyeMetricsHandler);
        assertTrue(context.getValue("proxykey58") instanceof SmallRyeMetricsHandler);
        // The two handlers are separate instances.
        assertNotSame(context.getValue("proxykey57"), context.getValue("proxykey58"));
    }

    @Test
    void syntheticBeansGiveTheTypesTheirIdsName() throws Exception {
        Map<String, Supplier<?>> beans = ArcRecorder.supplierMap;
        // Eleven synthetic beans are registered in total.
        assertEquals(11, beans.size());
        for (Map.Entry<String, Supplier<?>> bean : beans.entrySet()) {
            String id = bean.getKey();
            if (id.startsWith("io_smallrye_context_SmallRyeManagedExecutor_")) {
                continue; // it needs the service's CDI beans
            }
            // The bean id minus its last underscore part, with underscores turned into dots:
            // io_vertx_core_Vertx_... gives io.vertx.core.Vertx.
            String type = id.substring(0, id.lastIndexOf('_')).replace('_', '.');
            assertTrue(Class.forName(type).isInstance(bean.getValue().get()), id);
        }
        // The Vert.x bean hands out the same instance as the context's Vert.x supplier.
        assertSame(((Supplier<?>) context.getValue("proxykey30")).get(),
                beans.get("io_vertx_core_Vertx_97d170e1550eee4afc0af065b78cda302a97674c").get());
        // The Object bean returns the command-line arguments passed to start.
        assertArrayEquals(new String[] { "first", "second" },
                (String[]) beans.get("java_lang_Object_378331e485730beeab5690cc37406fbaf5d47707").get());
    }
}
