// Translation core stand-in.
package com.e1c.langtool;

import org.eclipse.core.resources.IProject;

/**
 * A string to translate and the project it comes from.
 */
public class ContextTranslationKey
{
    private final IProject sourceProject;
    private final String value;

    public ContextTranslationKey(IProject sourceProject, String value)
    {
        this.sourceProject = sourceProject;
        this.value = value;
    }

    public IProject getSourceProject()
    {
        return sourceProject;
    }

    public String getValue()
    {
        return value;
    }
}
