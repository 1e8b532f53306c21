// Translation core stand-in.
package com.e1c.langtool.v8.dt.platform;

import com.e1c.langtool.platform.ITranslatedProject;

/**
 * Translated configuration project.
 */
public interface ITranslatedConfigurationProject
    extends ITranslatedProject
{
}
