package com.syrira.syriraSDK.json.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * When parsing from or to JSON this annotation provides the name of the filed
 * to be used incase the JSON member has a different name than what is declared in the
 * respective model.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface AlternativeName {
    // JSON member name used in place of this field's declared name, both when reading and writing.
    String value();
}
