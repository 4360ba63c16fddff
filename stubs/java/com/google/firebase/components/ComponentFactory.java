// Stand-in for Firebase's com.google.firebase.components.ComponentFactory (firebase-components is
// not served by a registry reachable here). a = create.
package com.google.firebase.components;

public interface ComponentFactory<T> {
    T a(ComponentContainer container);
}
