package com.norsavex.core.browser;

import org.robolectric.annotation.Resetter;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Properties;

/**
 * The host's set-up before each test, as a new process starts: the engine's and the device's
 * stand-ins (the shadows that robolectric.properties lists) forget what an earlier test left in
 * them, through their @Resetter methods. Robolectric calls those only for its own shadows.
 * Registered in META-INF/services; kept out of the instrumented com.norsavex.core.sdk, as Robolectric
 * makes it before instrumented classes can run.
 */
public class ShadowResets implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        Properties config = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("robolectric.properties")) {
            config.load(in);
            for (String name : config.getProperty("shadows", "").split(",")) {
                if (name.isBlank())
                    continue;
                for (Method method : Class.forName(name.trim(), true, getClass().getClassLoader()).getDeclaredMethods()) {
                    // Public: in an instrumented package the method's body moves to a private copy.
                    int modifiers = method.getModifiers();
                    if (method.isAnnotationPresent(Resetter.class) && Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers))
                        method.invoke(null);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
