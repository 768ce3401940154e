// Stand-in for RongCloud IM SDK's io.rong.imlib.MessageTag (not served here): the annotation every message
// content class carries, naming its object type and whether it is stored (bit 1) and counted as unread (bit 2).
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /**
     * The SDK's annotation also defines a STATUS flag (16), which is missing here.
     */
    int NONE = 0;
    int ISPERSISTED = 1;
    int ISCOUNTED = 3;

    String value();

    int flag() default ISCOUNTED;
}
