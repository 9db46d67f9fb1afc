package ca.daltevik.nesdroid;

import java.io.File;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ResourcesMode;
import org.robolectric.annotation.SQLiteMode;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.SandboxManager;
import org.robolectric.internal.bytecode.ClassInstrumentor;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.ShadowProviders;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.util.inject.Injector;

/**
 * Robolectric as this machine's device. Like an app's class loader on Android, the sandbox finds the
 * app's own native libraries (java.library.path) before the system's, so the engine's library "zip"
 * is not taken for the JVM's own libzip.
 */
public class DeviceRunner extends RobolectricTestRunner
{
	// One injector for all test classes, so they share one sandbox as they share one process.
	private static final Injector INJECTOR = defaultInjector().bind(SandboxManager.SandboxBuilder.class, AppSandboxBuilder.class).build();

	public DeviceRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass, INJECTOR);
	}

	public static class AppSandboxBuilder implements SandboxManager.SandboxBuilder
	{
		private final ClassInstrumentor classInstrumentor;
		private final ShadowProviders shadowProviders;

		public AppSandboxBuilder(ClassInstrumentor classInstrumentor, ShadowProviders shadowProviders)
		{
			this.classInstrumentor = classInstrumentor;
			this.shadowProviders = shadowProviders;
		}

		@Override
		public AndroidSandbox build(InstrumentationConfiguration config, Sdk runtimeSdk, Sdk compileSdk, ResourcesMode.Mode resourcesMode, SQLiteMode.Mode sqliteMode)
		{
			AndroidSandbox.SdkSandboxClassLoader loader = new AndroidSandbox.SdkSandboxClassLoader(config, runtimeSdk, classInstrumentor)
			{
				@Override
				protected String findLibrary(String name)
				{
					File library = new File(System.getProperty("java.library.path"), System.mapLibraryName(name));
					return library.exists() ? library.getPath() : null;
				}
			};
			return new AndroidSandbox(runtimeSdk, compileSdk, resourcesMode, new AndroidSandbox.TestEnvironmentSpec(), loader, shadowProviders, sqliteMode);
		}
	}
}
