package app.network.http.request.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public final class ParamAnnotations {

    private ParamAnnotations() {
    }

    /**
     * Where a parameter class is sent: builder makes the request, and urlKey names the URL in the
     * service-info table.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface UrlConfig {
        Class<?> builder();

        String urlKey() default "";

        /** The product's own address for the request; the service-info table's URL for urlKey is the one used. */
        String url() default "";
    }
}
