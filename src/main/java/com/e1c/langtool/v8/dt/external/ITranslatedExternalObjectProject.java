package com.e1c.langtool.v8.dt.external;

import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.v8.dt.platform.ITranslatedConfigurationProject;
import com.e1c.langtool.v8.dt.platform.ITranslatedV8Project;

import java.util.Collection;

/**
 * Internal interface to translated project
 */
public interface ITranslatedExternalObjectProject
    extends ITranslatedProject, ITranslatedV8Project
{
    /**
     * @return translated configuration project if exists
     */
    ITranslatedConfigurationProject getTranslatedConfigurationProject();
    
    /**
     * @return scriptVariant
     */
    ScriptVariant getScriptVariant();

    /**
     * @return external objects
     */
    Collection<MdObject> getExternalObjects();
}
