package io.quarkus.runtime.generated;

import io.quarkus.runtime.annotations.ConfigGroup;
import io.quarkus.runtime.annotations.ConfigItem;
import io.quarkus.runtime.configuration.ConfigUtils;
import io.quarkus.runtime.util.StringUtil;
import io.quarkus.vertx.core.runtime.config.VertxConfiguration;
import io.smallrye.config.SmallRyeConfig;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;

/**
 * The service's run-time configuration roots, read once from application.properties, system
 * properties and the environment. Each item is found under its root's prefix by its hyphenated field
 * name (or the name its @ConfigItem gives), else takes its @ConfigItem default; nested groups are read
 * the same way under their own name.
 */
public class Config {

    private static final SmallRyeConfig CONFIG = ConfigUtils.configBuilder(true).build();

    public static VertxConfiguration VertxConfiguration = read(new VertxConfiguration(), "quarkus.vertx");

    static <T> T read(final T group, final String prefix) {
        try {
            for (Field field : group.getClass().getFields()) {
                ConfigItem item = field.getAnnotation(ConfigItem.class);
                String name = item.name().equals(ConfigItem.PARENT) ? prefix
                        : prefix + "." + (item.name().equals(ConfigItem.HYPHENATED_ELEMENT_NAME)
                                ? StringUtil.hyphenate(field.getName())
                                : item.name());
                Class<?> type = field.getType();
                if (type.isAnnotationPresent(ConfigGroup.class)) {
                    field.set(group, read(type.getConstructor().newInstance(), name));
                    continue;
                }
                String value = CONFIG.getOptionalValue(name, String.class).orElse(
                        item.defaultValue().equals(ConfigItem.NO_DEFAULT) ? null : item.defaultValue());
                Object converted = convert(value, field.getGenericType());
                if (converted != null) {
                    field.set(group, converted);
                }
            }
            return group;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object convert(final String value, final Type type) {
        if (type == OptionalInt.class) {
            return value == null ? OptionalInt.empty() : OptionalInt.of(CONFIG.convert(value, Integer.class));
        }
        if (type instanceof ParameterizedType) {
            Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (((ParameterizedType) type).getRawType() == Optional.class) {
                return Optional.ofNullable(convert(value, element));
            }
            if (value == null) {
                return null;
            }
            List<Object> list = new ArrayList<>();
            for (String part : value.split(",")) {
                list.add(convert(part.trim(), element));
            }
            return list;
        }
        return value == null ? null : CONFIG.convert(value, (Class<?>) type);
    }
}
