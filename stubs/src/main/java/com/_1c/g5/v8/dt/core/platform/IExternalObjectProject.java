// IDE platform stand-in.
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;

import java.util.Collection;

import org.eclipse.core.resources.IProject;

/**
 * Project of external data processors and reports.
 */
public interface IExternalObjectProject
    extends IV8Project
{
    Collection<MdObject> getExternalObjects();

    Language getDefaultLanguage();

    IProject getParentProject();
}
