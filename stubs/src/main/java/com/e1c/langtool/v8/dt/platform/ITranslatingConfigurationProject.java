// Translation core stand-in.
package com.e1c.langtool.v8.dt.platform;

import com.e1c.langtool.platform.ITranslatingProject;

/**
 * Translating configuration project.
 */
public interface ITranslatingConfigurationProject
    extends ITranslatingProject
{
}
