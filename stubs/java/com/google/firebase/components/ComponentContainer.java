// Stand-in for Firebase's com.google.firebase.components.ComponentContainer (firebase-components
// is not served by a registry reachable here), under the names the code writes: a(Class) and
// b(Qualified) = get, c = setOf, e = getProvider.
package com.google.firebase.components;

import java.util.Set;

import unnamed.Provider;

public interface ComponentContainer {
    <T> T a(Class<T> anInterface);

    <T> T b(Qualified<T> anInterface);

    <T> Set<T> c(Class<T> anInterface);

    <T> Provider<T> e(Class<T> anInterface);
}
