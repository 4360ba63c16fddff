// Stand-in for Firebase's com.google.firebase.components.Component (firebase-components is not
// served by a registry reachable here), with the members the code calls under the names it
// writes: h() = getFactory, i() = getName, t() = withFactory.
package com.google.firebase.components;

public final class Component<T> {
    private final String mName;
    private final ComponentFactory<T> mFactory;

    private Component(String name, ComponentFactory<T> factory) {
        mName = name;
        mFactory = factory;
    }

    public ComponentFactory<T> h() {
        return mFactory;
    }

    public String i() {
        return mName;
    }

    public Component<T> t(ComponentFactory<T> factory) {
        return new Component<>(mName, factory);
    }
}
