// Stand-in for Firebase's com.google.firebase.components.Dependency (firebase-components is not
// served by a registry reachable here), under the names the code writes: j(Class) = required,
// i(Qualified) = required, l(Class) = requiredProvider, m(Class) = setOf.
package com.google.firebase.components;

public final class Dependency {
    private static final int REQUIRED = 1;
    private static final int SET = 2;
    private static final int DIRECT = 0;
    private static final int PROVIDER = 1;

    private final Qualified<?> mAnonymousInterface;
    private final int mType;
    private final int mInjection;

    private Dependency(Qualified<?> anInterface, int type, int injection) {
        mAnonymousInterface = anInterface;
        mType = type;
        mInjection = injection;
    }

    public static Dependency j(Class<?> anInterface) {
        return new Dependency(Qualified.unqualified(anInterface), REQUIRED, DIRECT);
    }

    public static Dependency i(Qualified<?> anInterface) {
        return new Dependency(anInterface, REQUIRED, DIRECT);
    }

    public static Dependency l(Class<?> anInterface) {
        return new Dependency(Qualified.unqualified(anInterface), REQUIRED, PROVIDER);
    }

    public static Dependency m(Class<?> anInterface) {
        return new Dependency(Qualified.unqualified(anInterface), SET, DIRECT);
    }
}
