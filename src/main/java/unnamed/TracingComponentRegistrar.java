/*
 * Processes a Firebase ComponentRegistrar so that creating each named component runs inside a
 * trace section labelled with its name. Components whose name is null pass through unchanged, and
 * the returned list keeps the registrar's order.
 */
package unnamed;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracingComponentRegistrar implements ComponentRegistrarProcessor {
    /**
     * endTrace sits in finally so the section is closed even when the factory throws, which keeps
     * begin and end paired.
     */
    private static Object createTraced(String name, Component component, ComponentContainer container) {
        try {
            TraceSections.beginTrace(name);
            return component.h().a(container);
        } finally {
            TraceSections.endTrace();
        }
    }

    @Override
    public List processRegistrar(ComponentRegistrar componentRegistrar) {
        List arrayList = new ArrayList();
        for (Component component : componentRegistrar.getComponents()) {
            final String name = component.i();
            Component tracedComponent = component;
            if (name != null) {
                // Wrap the factory so that creating the component is traced under its name
                tracedComponent = component.t(container -> createTraced(name, component, container));
            }
            arrayList.add(tracedComponent);
        }
        return arrayList;
    }
}
