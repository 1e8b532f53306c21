/*
 * Hands the base Guice-aware extension factory the bundle and injector of the shared ExtPlugin
 * instance; both overrides simply delegate to it.
 */
package com.e1c.langtool.v8.dt.internal.external;

import com._1c.g5.wiring.AbstractGuiceAwareExecutableExtensionFactory;
import com.google.inject.Injector;

import org.osgi.framework.Bundle;

public class ExecutableExtensionFactory extends AbstractGuiceAwareExecutableExtensionFactory
{

	@Override
	protected Bundle getBundle()
	{
		return ExtPlugin.getDefault().getBundle();
	}

	@Override
	protected Injector getInjector()
	{
		return ExtPlugin.getDefault().getInjector();
	}

}
