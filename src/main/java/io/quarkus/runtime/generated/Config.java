/*
 * Fills each configuration root by reflection when the class is first used; CONFIG is built first,
 * then the roots in declaration order. read walks an object's fields up the class chain, gives Map
 * fields an empty map, recurses into config groups using the item's full name as the new prefix,
 * and passes every other field's raw string to convert. convert turns that string into
 * OptionalInt, Optional, a comma-split list, an enum or a scalar. Values are read once per JVM, so
 * any property a caller sets has to be set before the first use.
 */
package io.quarkus.runtime.generated;

import io.quarkus.jackson.runtime.JacksonBuildTimeConfig;
import io.quarkus.mongodb.runtime.MongodbConfig;
import io.quarkus.oidc.runtime.OidcConfig;
import io.quarkus.runtime.ThreadPoolConfig;
import io.quarkus.runtime.TlsConfig;
import io.quarkus.runtime.annotations.ConfigGroup;
import io.quarkus.runtime.annotations.ConfigItem;
import io.quarkus.runtime.configuration.ConfigUtils;
import io.quarkus.runtime.configuration.HyphenateEnumConverter;
import io.quarkus.runtime.logging.LogBuildTimeConfig;
import io.quarkus.runtime.logging.LogConfig;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.runtime.util.StringUtil;
import io.quarkus.vertx.core.runtime.config.VertxConfiguration;
import io.quarkus.vertx.http.runtime.HttpBuildTimeConfig;
import io.smallrye.config.SmallRyeConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;

/**
 * The service's configuration roots (run time, and the build-time ones its recorders take), read
 * once from application.properties, system properties and the environment. Each item is found under
 * its root's prefix by its hyphenated field name (or the name its @ConfigItem gives), else takes
 * its @ConfigItem default; nested groups are read the same way under their own name. Map items (named
 * OIDC tenants and Mongo clients, extra parameters, HTTP permissions and policies) are not read:
 * they stay empty.
 */
public class Config {

    /**
     * Declared before the roots because static fields initialize in textual order and every read
     * call needs CONFIG.
     */
    private static final SmallRyeConfig CONFIG = ConfigUtils.configBuilder(true).build();

    /**
     * Filled once at class init; a property set later does not change these objects.
     */
    public static VertxConfiguration VertxConfiguration = read(new VertxConfiguration(), "quarkus.vertx");
    public static ThreadPoolConfig ThreadPoolConfig = read(new ThreadPoolConfig(), "quarkus.thread-pool");
    public static TlsConfig TlsConfig = read(new TlsConfig(), "quarkus.tls");
    public static OidcConfig OidcConfig = read(new OidcConfig(), "quarkus.oidc");
    public static MongodbConfig MongodbConfig = read(new MongodbConfig(), "quarkus.mongodb");
    public static JacksonBuildTimeConfig JacksonBuildTimeConfig = read(new JacksonBuildTimeConfig(), "quarkus.jackson");
    public static ShutdownConfig ShutdownConfig = read(new ShutdownConfig(), "quarkus.shutdown");
    /**
     * LogConfig and LogBuildTimeConfig are two objects filled from the same prefix.
     */
    public static LogConfig LogConfig = read(new LogConfig(), "quarkus.log");
    public static LogBuildTimeConfig LogBuildTimeConfig = read(new LogBuildTimeConfig(), "quarkus.log");
    public static HttpBuildTimeConfig HttpBuildTimeConfig = read(new HttpBuildTimeConfig(), "quarkus.http");

    static <T> T read(final T group, final String prefix) {
        try {
            List<Field> fields = new ArrayList<>();
            // Includes inherited fields; the walk stops before Object.
            for (Class<?> c = group.getClass(); c != Object.class; c = c.getSuperclass()) {
                fields.addAll(List.of(c.getDeclaredFields()));
            }
            for (Field field : fields) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // Needed to write private fields.
                field.setAccessible(true);
                ConfigItem item = field.getAnnotation(ConfigItem.class);
                String itemName = item == null ? ConfigItem.HYPHENATED_ELEMENT_NAME : item.name();
                // PARENT makes the item use the prefix itself. Otherwise, for field
                // eventLoopsPoolSize under quarkus.vertx the name becomes
                // quarkus.vertx.event-loops-pool-size.
                String name = itemName.equals(ConfigItem.PARENT) ? prefix
                        : prefix + "." + (itemName.equals(ConfigItem.HYPHENATED_ELEMENT_NAME)
                                ? StringUtil.hyphenate(field.getName())
                                : itemName);
                Class<?> type = field.getType();
                // Only fields declared exactly as Map match; they get an empty HashMap and nothing
                // is read for them.
                if (type == Map.class) {
                    field.set(group, new HashMap<>());
                    continue;
                }
                // A group needs a no-argument constructor; without one the exception is wrapped at
                // the end of read.
                if (type.isAnnotationPresent(ConfigGroup.class)) {
                    Constructor<?> constructor = type.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    field.set(group, read(constructor.newInstance(), name));
                    continue;
                }
                // Without @ConfigItem, or with NO_DEFAULT and no property set, the value is null.
                String value = CONFIG.getOptionalValue(name, String.class).orElse(
                        item == null || item.defaultValue().equals(ConfigItem.NO_DEFAULT) ? null : item.defaultValue());
                Object converted = convert(value, field.getGenericType());
                // A null result leaves the field at whatever value the object was constructed
                // with.
                if (converted != null) {
                    field.set(group, converted);
                }
            }
            return group;
        } catch (ReflectiveOperationException e) {
            // Thrown during class init, it reaches the caller as an ExceptionInInitializerError.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Handles five shapes: OptionalInt, Optional of any element, other parameterized types as
     * comma-separated lists, enums and plain classes.
     */
    private static Object convert(final String value, final Type type) {
        if (type == OptionalInt.class) {
            return value == null ? OptionalInt.empty() : OptionalInt.of(CONFIG.convert(value, Integer.class));
        }
        if (type instanceof ParameterizedType) {
            // Only the first type argument is used, which is the element type of both Optional and
            // List.
            Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (((ParameterizedType) type).getRawType() == Optional.class) {
                // Recurses on the same string, so an Optional<List<String>> given "a, b" becomes
                // Optional of [a, b], and a missing value becomes Optional.empty().
                return Optional.ofNullable(convert(value, element));
            }
            if (value == null) {
                return null;
            }
            List<Object> list = new ArrayList<>();
            // Parts are trimmed before conversion, so "a, b" gives the two elements "a" and "b".
            for (String part : value.split(",")) {
                list.add(convert(part.trim(), element));
            }
            return list;
        }
        if (value == null) {
            return null;
        }
        // Enum values go through HyphenateEnumConverter, so hyphenated values match the constants;
        // every other class uses SmallRye's converter for that type.
        return ((Class<?>) type).isEnum() ? HyphenateEnumConverter.of((Class) type).convert(value)
                : CONFIG.convert(value, (Class<?>) type);
    }
}
