package com.velnoren.dcima.messagebus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Wire name on the message bus: on a request class its method, on a field its key, on an enum
 * constant its value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface MessageBusName
{
    // Matching is exact and case-sensitive, for method, key and enum value alike.
    String value();
}
