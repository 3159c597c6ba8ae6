// Stand-in for the outside Bugtags agent (not served by Maven Central): its call-site hooks hand back the original object and record nothing.
package io.bugtags.agent.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface ReplaceCallSite {
}
