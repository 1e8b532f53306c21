// IDE platform stand-in.
package com._1c.g5.v8.dt.metadata.mdclass;

import org.eclipse.emf.ecore.EObject;

/**
 * Metadata object.
 */
public interface MdObject
    extends EObject
{
    String getName();

    void setName(String name);

    String getUuid();

    void setUuid(String uuid);
}
