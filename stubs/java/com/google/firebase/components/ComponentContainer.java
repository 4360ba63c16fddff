// Stand-in for Firebase's com.google.firebase.components.ComponentContainer (firebase-components
// is not served by a registry reachable here); the code only passes it on.
package com.google.firebase.components;

public interface ComponentContainer {
}
