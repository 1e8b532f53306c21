// IDE platform stand-in.
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.dt.metadata.mdclass.Configuration;

import org.eclipse.core.resources.IProject;

/**
 * Gives the configuration of a configuration project.
 */
public interface IConfigurationProvider
{
    Configuration getConfiguration(IProject project);
}
