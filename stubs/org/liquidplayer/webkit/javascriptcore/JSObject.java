/*
 * Stand-in for the JavaScriptCore binding's JSObject, which is not served for the JVM. A subclass
 * made with an interface is shown to scripts (see JSContext.property) with that interface's
 * methods, which run on the object itself.
 */
package org.liquidplayer.webkit.javascriptcore;

public class JSObject {

    final Class<?> iface;

    public JSObject(JSContext context, Class<?> iface) {
        this.iface = iface;
    }
}
