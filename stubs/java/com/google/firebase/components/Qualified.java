// Stand-in for Firebase's com.google.firebase.components.Qualified (firebase-components is not
// served by a registry reachable here): a type with an optional qualifier annotation.
// a(Class, Class) = qualified.
package com.google.firebase.components;

import java.lang.annotation.Annotation;

public final class Qualified<T> {
    private @interface Unqualified {
    }

    private final Class<? extends Annotation> mQualifier;
    private final Class<T> mQualifiedType;

    private Qualified(Class<? extends Annotation> qualifier, Class<T> qualifiedType) {
        mQualifier = qualifier;
        mQualifiedType = qualifiedType;
    }

    static <T> Qualified<T> unqualified(Class<T> type) {
        return new Qualified<>(Unqualified.class, type);
    }

    public static <T> Qualified<T> a(Class<? extends Annotation> qualifier, Class<T> qualifiedType) {
        return new Qualified<>(qualifier, qualifiedType);
    }
}
