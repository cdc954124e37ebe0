/*
 * Runs tests under Robolectric with the default sandbox, except that two package prefixes are
 * loaded by the ordinary class loader.
 */
package com.teltetec;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that leaves org.apache.http to httpclient's jar: android-all carries a
 * partial copy of it that breaks DefaultHttpClient under the sandbox. The server stand-in stays
 * outside the sandbox too, so that every test class shares the one server.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Builds on the default configuration for this method; the trailing dots match only those
		// packages and their subpackages.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquirePackage("com.teltetec.stub.").build();
	}
}
