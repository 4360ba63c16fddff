// Stand-in for jni_zero's org.jni_zero.JniStaticTestMocker (Chromium JNI generator, not served by a
// registry), in the form the code creates it: new TestMocker() {}.
package unnamed;

public interface TestMocker {
}
