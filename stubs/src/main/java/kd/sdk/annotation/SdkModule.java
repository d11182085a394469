// Stand-in for the host platform: marks an SDK module; kept at run time so the host can read it.
package kd.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface SdkModule {
    String cloud() default "";

    String app() default "";

    String name() default "";

    String desc() default "";
}
