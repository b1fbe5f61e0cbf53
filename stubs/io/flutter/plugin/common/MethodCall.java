// Stand-in for Flutter's method call (a host program, not served): the method name and its arguments
// (for this plug-in a map of strings) as the Dart side sent them.
package io.flutter.plugin.common;

public class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
