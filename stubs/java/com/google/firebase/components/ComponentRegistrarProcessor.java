// Stand-in for Firebase's com.google.firebase.components.ComponentRegistrarProcessor
// (firebase-components is not served by a registry reachable here).
package com.google.firebase.components;

import java.util.List;

public interface ComponentRegistrarProcessor {
    List<Component<?>> processRegistrar(ComponentRegistrar registrar);
}
