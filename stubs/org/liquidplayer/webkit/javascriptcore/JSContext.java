/*
 * Stand-in for the JavaScriptCore binding's JSContext, which is not served for the JVM. It keeps
 * one global scope and runs scripts in it with Mozilla Rhino (interpreted, as on Android).
 * Only the members that the app calls are here.
 */
package org.liquidplayer.webkit.javascriptcore;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.ScriptableObject;

public class JSContext {

    private final ScriptableObject scope;

    public JSContext() {
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    /**
     * Makes the object a global of the scripts under the name. A JSObject shows the methods of the
     * interface that it was made with.
     */
    public void property(String name, Object object) {
        Context cx = enter();
        try {
            Object value = object instanceof JSObject
                    ? new NativeJavaObject(scope, object, ((JSObject) object).iface)
                    : Context.javaToJS(object, scope);
            ScriptableObject.putProperty(scope, name, value);
        } finally {
            Context.exit();
        }
    }

    /**
     * Runs the script in the global scope and returns its last value.
     */
    public Object evaluateScript(String script) {
        Context cx = enter();
        try {
            return cx.evaluateString(scope, script, "script", 1, null);
        } finally {
            Context.exit();
        }
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        cx.getWrapFactory().setJavaPrimitiveWrap(false);
        return cx;
    }
}
