/*
 * Builds method security checks at startup and stores them in the StartupContext for later tasks.
 * One SecurityCheckRecorder creates two instances each of a roles-allowed, permit-all,
 * authenticated and deny-all check, each under its own proxykey, plus a builder under proxykey82.
 * Each check is then bound to one interceptor member, given as class name, method name and
 * parameter type names, through addMethod on that builder. Finally create is called on the
 * builder. Every value is put into the context before it is read back with getValue, so the steps
 * must run in the order written.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.security.runtime.SecurityCheckRecorder;
import io.quarkus.security.runtime.interceptor.check.SecurityCheck;

public class SecurityProcessor$gatherSecurityChecks_364299317 implements StartupTask {

    @Override
    public void deploy(final StartupContext context) {
        context.setCurrentBuildStepName("SecurityProcessor.gatherSecurityChecks");
        // The array has 11 slots, indexes 0 to 10: slot 0 holds the recorder, slots 1 and 2 hold
        // the two role arrays, and slots 3 to 10 hold the parameter type arrays for the eight
        // addMethod calls.
        deploy_0(context, new Object[11]);
    }

    /**
     * A caller passing an array shorter than 11 gets an ArrayIndexOutOfBoundsException at the
     * latest when slot 10 is written.
     */
    public void deploy_0(final StartupContext context, final Object[] execution_state) {
        String[] firstRoles = new String[1];
        firstRoles[0] = "";
        execution_state[1] = firstRoles;
        // This one recorder instance serves every call below, including create at the end.
        execution_state[0] = new SecurityCheckRecorder();
        Object firstRolesValue = execution_state[1];
        Object recorder = execution_state[0];
        // This check, under proxykey73, is later bound to the RolesAllowedInterceptor constructor.
        context.putValue("proxykey73",
                (((SecurityCheckRecorder) recorder).rolesAllowed((String[]) firstRolesValue)));
        // A second array and a second rolesAllowed call give a separate check under proxykey74,
        // which is bound to RolesAllowedInterceptor.intercept rather than reusing proxykey73.
        String[] secondRoles = new String[1];
        secondRoles[0] = "";
        execution_state[2] = secondRoles;
        Object secondRolesValue = execution_state[2];
        context.putValue("proxykey74",
                (((SecurityCheckRecorder) recorder).rolesAllowed((String[]) secondRolesValue)));
        // Each kind of check is created twice so each interceptor member gets its own entry: 75
        // and 76 go to the PermitAll constructor and intercept, 77 and 78 to the Authenticated
        // ones, and 79 and 80 to the DenyAll ones.
        context.putValue("proxykey75",
                (((SecurityCheckRecorder) recorder).permitAll()));
        context.putValue("proxykey76",
                (((SecurityCheckRecorder) recorder).permitAll()));
        context.putValue("proxykey77",
                (((SecurityCheckRecorder) recorder).authenticated()));
        context.putValue("proxykey78",
                (((SecurityCheckRecorder) recorder).authenticated()));
        context.putValue("proxykey79",
                (((SecurityCheckRecorder) recorder).denyAll()));
        context.putValue("proxykey80",
                (((SecurityCheckRecorder) recorder).denyAll()));
        // Every addMethod below reads the builder back from proxykey82, so all eight bindings go
        // into this one builder.
        context.putValue("proxykey82",
                (((SecurityCheckRecorder) recorder).newBuilder()));
        // Parameter types are given as fully qualified class name strings, and intercept is
        // matched by its single InvocationContext parameter.
        String[] authInterceptParams = new String[1];
        authInterceptParams[0] = "javax.interceptor.InvocationContext";
        execution_state[3] = authInterceptParams;
        Object builder1 = context.getValue("proxykey82");
        Object params1 = execution_state[3];
        Object check1 = context.getValue("proxykey78");
        ((SecurityCheckRecorder) recorder).addMethod(
                (RuntimeValue) builder1,
                "io.quarkus.security.runtime.interceptor.AuthenticatedInterceptor",
                "intercept", (String[]) params1, (SecurityCheck) check1);
        // The method name "<init>" names the constructor, and the empty array matches a
        // constructor with no parameters.
        execution_state[4] = new String[0];
        Object builder2 = context.getValue("proxykey82");
        Object params2 = execution_state[4];
        Object check2 = context.getValue("proxykey75");
        ((SecurityCheckRecorder) recorder).addMethod(
                (RuntimeValue) builder2,
                "io.quarkus.security.runtime.interceptor.PermitAllInterceptor", "<init>",
                (String[]) params2, (SecurityCheck) check2);
        execution_state[5] = new String[0];
        Object builder3 = context.getValue("proxykey82");
        Object params3 = execution_state[5];
        Object check3 = context.getValue("proxykey77");
        ((SecurityCheckRecorder) recorder).addMethod(
                (RuntimeValue) builder3,
                "io.quarkus.security.runtime.interceptor.AuthenticatedInterceptor",
                "<init>", (String[]) params3, (SecurityCheck) check3);
        execution_state[6] = new String[0];
        Object builder4 = context.getValue("proxykey82");
        Object params4 = execution_state[6];
        Object check4 = context.getValue("proxykey73");
        ((SecurityCheckRecorder) recorder).addMethod(
                (RuntimeValue) builder4,
                "io.quarkus.security.runtime.interceptor.RolesAllowedInterceptor",
                "<init>", (String[]) params4, (SecurityCheck) check4);
        String[] permitAllInterceptParams = new String[1];
        permitAllInterceptParams[0] = "javax.interceptor.InvocationContext";
        execution_state[7] = permitAllInterceptParams;
        Object builder5 = context.getValue("proxykey82");
        Object params5 = execution_state[7];
        Object check5 = context.getValue("proxykey76");
        ((SecurityCheckRecorder) recorder).addMethod(
                (RuntimeValue) builder5,
                "io.quarkus.security.runtime.interceptor.PermitAllInterceptor",
                "intercept", (String[]) params5, (SecurityCheck) check5);
        execution_state[8] = new String[0];
        Object builder6 = context.getValue("proxykey82");
        Object params6 = execution_state[8];
        Object check6 = context.getValue("proxykey79");
        ((SecurityCheckRecorder) recorder).addMethod(
                (RuntimeValue) builder6,
                "io.quarkus.security.runtime.interceptor.DenyAllInterceptor", "<init>",
                (String[]) params6, (SecurityCheck) check6);
        String[] rolesAllowedInterceptParams = new String[1];
        rolesAllowedInterceptParams[0] = "javax.interceptor.InvocationContext";
        execution_state[9] = rolesAllowedInterceptParams;
        Object builder7 = context.getValue("proxykey82");
        Object params7 = execution_state[9];
        Object check7 = context.getValue("proxykey74");
        ((SecurityCheckRecorder) recorder).addMethod(
                (RuntimeValue) builder7,
                "io.quarkus.security.runtime.interceptor.RolesAllowedInterceptor",
                "intercept", (String[]) params7, (SecurityCheck) check7);
        String[] denyAllInterceptParams = new String[1];
        denyAllInterceptParams[0] = "javax.interceptor.InvocationContext";
        execution_state[10] = denyAllInterceptParams;
        Object builder8 = context.getValue("proxykey82");
        Object params8 = execution_state[10];
        Object check8 = context.getValue("proxykey80");
        ((SecurityCheckRecorder) recorder).addMethod(
                (RuntimeValue) builder8,
                "io.quarkus.security.runtime.interceptor.DenyAllInterceptor",
                "intercept", (String[]) params8, (SecurityCheck) check8);
        // create runs only after all eight addMethod calls, so the builder holds every binding
        // when it is built.
        Object finalBuilder = context.getValue("proxykey82");
        ((SecurityCheckRecorder) recorder)
                .create((RuntimeValue) finalBuilder);
    }
}
