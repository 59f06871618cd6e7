// Stand-in for the NetworkBench (Tingyun) APM agent's HTTP wrappers: pass-throughs to the plain calls.
// execute hands on to HttpClient.execute(HttpHost, HttpRequest) by reflection, because this module
// does not compile against the Apache HTTP classes; the result is the client's HttpResponse.
package com.networkbench.agent.impl.instrumentation;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLConnection;

public class NBSInstrumentation {

    @SuppressWarnings("unchecked")
    public static <R> R execute(Object client, Object target, Object request) throws IOException {
        try {
            Method execute = null;
            for (Method m : Class.forName("org.apache.http.client.HttpClient").getMethods()) {
                Class<?>[] types = m.getParameterTypes();
                if (m.getName().equals("execute") && types.length == 2
                        && types[0].getName().equals("org.apache.http.HttpHost")
                        && types[1].getName().equals("org.apache.http.HttpRequest")) {
                    execute = m;
                    break;
                }
            }
            if (execute == null) {
                throw new IOException("HttpClient.execute(HttpHost, HttpRequest) not found");
            }
            return (R) execute.invoke(client, target, request);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof IOException) {
                throw (IOException) cause;
            }
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IOException(cause);
        } catch (ClassNotFoundException | IllegalAccessException e) {
            throw new IOException(e);
        }
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
