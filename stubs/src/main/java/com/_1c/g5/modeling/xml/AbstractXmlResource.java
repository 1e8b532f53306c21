// IDE platform stand-in.
package com._1c.g5.modeling.xml;

import com._1c.g5.v8.dt.metadata.mdclass.MdObject;

import java.util.Iterator;
import java.util.function.BiFunction;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

/**
 * Resource of a metadata file. Its linker resolves a reference by name ("...::Type.Name") when
 * the reference is first read; without a linker the reference stays an unresolved proxy.
 */
public abstract class AbstractXmlResource
    extends XMIResourceImpl
{
    private BiFunction<Resource, String, EObject> linker = AbstractXmlResource::linkByName;

    protected AbstractXmlResource(URI uri)
    {
        super(uri);
    }

    public void setLinker(BiFunction<Resource, String, EObject> linker)
    {
        this.linker = linker;
    }

    @Override
    public EObject getEObject(String uriFragment)
    {
        EObject object = super.getEObject(uriFragment);
        return object == null && linker != null ? linker.apply(this, uriFragment) : object;
    }

    private static EObject linkByName(Resource resource, String uriFragment)
    {
        String name = uriFragment.substring(uriFragment.indexOf("::") + 2); //$NON-NLS-1$
        for (Iterator<EObject> it = resource.getAllContents(); it.hasNext();)
        {
            EObject object = it.next();
            if (object instanceof MdObject && name.equals(object.eClass().getName() + '.' + ((MdObject)object).getName()))
            {
                return object;
            }
        }
        return null;
    }
}
