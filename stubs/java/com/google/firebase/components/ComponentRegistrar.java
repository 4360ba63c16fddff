// Stand-in for Firebase's com.google.firebase.components.ComponentRegistrar (firebase-components
// is not served by a registry reachable here).
package com.google.firebase.components;

import java.util.List;

public interface ComponentRegistrar {
    List<Component<?>> getComponents();
}
