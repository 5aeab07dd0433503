// Stand-in for Flutter's io.flutter.plugin.common.MethodCall: a method's name and its arguments.
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument of that key, when the arguments are a map. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // Null arguments throw here, while Flutter returns null.
        return (T) ((Map<String, Object>) arguments).get(key);
    }
}
