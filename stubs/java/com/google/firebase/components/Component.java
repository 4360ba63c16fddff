// Stand-in for Firebase's com.google.firebase.components.Component (firebase-components is not
// served by a registry reachable here), with the members the code calls under the names it
// writes: f() = builder, h() = getFactory, i() = getName, t() = withFactory; on the builder
// b() = add, e() = factory, c() = build.
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Component<T> {
    private final String mName;
    private final List<Class<?>> mProvidedInterfaces;
    private final List<Dependency> mDependencies;
    private final ComponentFactory<T> mFactory;

    private Component(String name, List<Class<?>> providedInterfaces, List<Dependency> dependencies,
            ComponentFactory<T> factory) {
        mName = name;
        mProvidedInterfaces = providedInterfaces;
        mDependencies = dependencies;
        mFactory = factory;
    }

    public static <T> Builder<T> f(Class<T> anInterface, Class<? super T>... additionalInterfaces) {
        return new Builder<>(anInterface, additionalInterfaces);
    }

    public static final class Builder<T> {
        private final List<Class<?>> mProvidedInterfaces = new ArrayList<>();
        private final List<Dependency> mDependencies = new ArrayList<>();
        private ComponentFactory<T> mFactory;

        private Builder(Class<T> anInterface, Class<? super T>[] additionalInterfaces) {
            mProvidedInterfaces.add(anInterface);
            mProvidedInterfaces.addAll(Arrays.asList(additionalInterfaces));
        }

        /**
         * Unlike Firebase, this stub does not reject a dependency on an interface the component
         * itself provides.
         */
        public Builder<T> b(Dependency dependency) {
            mDependencies.add(dependency);
            return this;
        }

        public Builder<T> e(ComponentFactory<T> factory) {
            mFactory = factory;
            return this;
        }

        public Component<T> c() {
            if (mFactory == null) throw new IllegalStateException("Missing required property: factory.");
            // The name is always null here, because this builder has no way to set one.
            return new Component<>(null, mProvidedInterfaces, mDependencies, mFactory);
        }
    }

    public ComponentFactory<T> h() {
        return mFactory;
    }

    public String i() {
        return mName;
    }

    public Component<T> t(ComponentFactory<T> factory) {
        return new Component<>(mName, mProvidedInterfaces, mDependencies, factory);
    }
}
