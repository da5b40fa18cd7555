package io.quarkus.runner;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Runs in its own JVM (see the pom's Surefire settings): Config reads the property set here once. */
class OidcWithoutClientIdTest {

    @Test
    void startRefusesTheDefaultTenant() {
        System.setProperty("quarkus.oidc.client-id", "");
        RuntimeException failure = assertThrows(RuntimeException.class,
                () -> new ApplicationImpl().start(new String[0]));
        Throwable cause = failure;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        assertTrue(cause instanceof IllegalArgumentException);
        assertTrue(cause.getMessage().contains("[clientId]"), cause.getMessage());
    }
}
