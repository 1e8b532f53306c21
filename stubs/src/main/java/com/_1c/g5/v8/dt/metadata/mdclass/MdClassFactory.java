// IDE platform stand-in.
package com._1c.g5.v8.dt.metadata.mdclass;

import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage.Literals;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the metadata model's objects.
 */
public class MdClassFactory
    extends EFactoryImpl
{
    public static final MdClassFactory eINSTANCE = new MdClassFactory();

    @Override
    public EObject create(EClass eClass)
    {
        if (eClass == Literals.LANGUAGE)
        {
            return new LanguageImpl();
        }
        if (eClass == Literals.CONFIGURATION)
        {
            return new ConfigurationImpl();
        }
        // Any class other than Language, Configuration and ExternalReport gives an external data
        // processor in this stub, whereas a generated EMF factory throws IllegalArgumentException
        // for a class it does not know.
        return eClass == Literals.EXTERNAL_REPORT ? createExternalReport() : createExternalDataProcessor();
    }

    public ExternalDataProcessor createExternalDataProcessor()
    {
        return new ExternalDataProcessorImpl();
    }

    public ExternalReport createExternalReport()
    {
        return new ExternalReportImpl();
    }

    /**
     * Metadata object whose features EMF keeps.
     */
    public abstract static class MdObjectImpl
        extends DynamicEObjectImpl
        implements MdObject
    {
        protected MdObjectImpl(EClass eClass)
        {
            super(eClass);
        }

        @Override
        public String getName()
        {
            return (String)eGet(Literals.MD_OBJECT__NAME);
        }

        @Override
        public void setName(String name)
        {
            eSet(Literals.MD_OBJECT__NAME, name);
        }

        @Override
        public String getUuid()
        {
            return (String)eGet(Literals.MD_OBJECT__UUID);
        }

        @Override
        public void setUuid(String uuid)
        {
            eSet(Literals.MD_OBJECT__UUID, uuid);
        }
    }

    /**
     * Language object.
     */
    public static class LanguageImpl
        extends MdObjectImpl
        implements Language
    {
        public LanguageImpl()
        {
            super(Literals.LANGUAGE);
        }

        @Override
        public String getLanguageCode()
        {
            return (String)eGet(Literals.LANGUAGE__LANGUAGE_CODE);
        }

        @Override
        public void setLanguageCode(String languageCode)
        {
            eSet(Literals.LANGUAGE__LANGUAGE_CODE, languageCode);
        }
    }

    private static class ConfigurationImpl
        extends MdObjectImpl
        implements Configuration
    {
        ConfigurationImpl()
        {
            super(Literals.CONFIGURATION);
        }

        @Override
        public Language getDefaultLanguage()
        {
            return (Language)eGet(Literals.CONFIGURATION__DEFAULT_LANGUAGE);
        }
    }

    private static class ExternalDataProcessorImpl
        extends MdObjectImpl
        implements ExternalDataProcessor
    {
        ExternalDataProcessorImpl()
        {
            super(Literals.EXTERNAL_DATA_PROCESSOR);
        }
    }

    private static class ExternalReportImpl
        extends MdObjectImpl
        implements ExternalReport
    {
        ExternalReportImpl()
        {
            super(Literals.EXTERNAL_REPORT);
        }
    }
}
