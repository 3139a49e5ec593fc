package com.galtavel.commandmanager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotations on {@link Command} classes, read by Command.Builder.build().
 */
public final class CommandMeta {

    private CommandMeta() {
    }

    /**
     * The policy used when the builder has none. CommandPolicy.class itself means
     * CommandPolicy.DEFAULT; a subclass is built through its no-argument constructor.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Policy {
        Class<? extends CommandPolicy> value() default CommandPolicy.class;
    }

    /**
     * Tags added to every command of the class.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Tags {
        String[] value();
    }
}
