// Stand-in for the NetworkBench (Tingyun) APM agent's @NBSInstrumented marker: an APM agent is not
// rebuilt; the annotation only marks classes the agent wove and carries nothing.
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface NBSInstrumented {
}
