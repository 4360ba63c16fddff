// Stand-in for jni_zero's org.jni_zero.JniStaticTestMocker (Chromium JNI generator, not served by a
// registry), in the form that takes the test instance.
package unnamed;

public interface TestInstanceSetter<T> {
    void setInstanceForTesting(T instance);
}
