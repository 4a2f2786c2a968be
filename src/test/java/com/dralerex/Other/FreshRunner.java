/*
 * Gives each test method its own Robolectric sandbox, so the game's static state starts anew for
 * every test.
 */
package com.dralerex.Other;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Runs each test in a sandbox of its own, as in a new process: the game keeps its state in statics. */
public class FreshRunner extends RobolectricTestRunner {
    public FreshRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Adds a class name built from the method's name to the config, so each method's config
        // differs and no two methods share a sandbox.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(method.getDeclaringClass().getName() + "$" + method.getName())
                .build();
    }
}
