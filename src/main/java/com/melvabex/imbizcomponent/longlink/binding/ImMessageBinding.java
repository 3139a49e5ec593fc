/*
 * Runtime class annotation that tells the dispatcher which message type a listener accepts and
 * which class its JSON payload is parsed into.
 */
package com.melvabex.imbizcomponent.longlink.binding;

import com.obronix.common.baselibcomponent.util.ProguardKeep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ImMessageBinding {
    String tp();

    Class<? extends ProguardKeep> bean() default ProguardKeep.class;
}
