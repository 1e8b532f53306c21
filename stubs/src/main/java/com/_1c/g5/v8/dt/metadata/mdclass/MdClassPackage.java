// IDE platform stand-in.
package com._1c.g5.v8.dt.metadata.mdclass;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * The metadata model's EMF package, built in code.
 */
public final class MdClassPackage
{
    public static final String eNS_URI = "http://stubs/mdclass"; //$NON-NLS-1$

    /**
     * The model's classes and features.
     */
    public static final class Literals
    {
        /**
         * This stub's package has only the five classes below, each with only its listed features,
         * whereas the public metadata model declares many more.
         */
        public static final EPackage PACKAGE = createPackage();
        public static final EClass MD_OBJECT = createClass("MdObject", null); //$NON-NLS-1$
        public static final EAttribute MD_OBJECT__NAME = createAttribute(MD_OBJECT, "name"); //$NON-NLS-1$
        public static final EAttribute MD_OBJECT__UUID = createAttribute(MD_OBJECT, "uuid"); //$NON-NLS-1$
        public static final EClass LANGUAGE = createClass("Language", MD_OBJECT); //$NON-NLS-1$
        public static final EAttribute LANGUAGE__LANGUAGE_CODE = createAttribute(LANGUAGE, "languageCode"); //$NON-NLS-1$
        public static final EClass CONFIGURATION = createClass("Configuration", MD_OBJECT); //$NON-NLS-1$
        public static final EReference CONFIGURATION__LANGUAGES =
            createReference(CONFIGURATION, "languages", true); //$NON-NLS-1$
        public static final EReference CONFIGURATION__DEFAULT_LANGUAGE =
            createReference(CONFIGURATION, "defaultLanguage", false); //$NON-NLS-1$
        public static final EClass EXTERNAL_DATA_PROCESSOR = createClass("ExternalDataProcessor", MD_OBJECT); //$NON-NLS-1$
        public static final EClass EXTERNAL_REPORT = createClass("ExternalReport", MD_OBJECT); //$NON-NLS-1$

        private static EPackage createPackage()
        {
            EPackage ePackage = EcoreFactory.eINSTANCE.createEPackage();
            ePackage.setName("mdclass"); //$NON-NLS-1$
            ePackage.setNsPrefix("mdclass"); //$NON-NLS-1$
            ePackage.setNsURI(eNS_URI);
            ePackage.setEFactoryInstance(MdClassFactory.eINSTANCE);
            return ePackage;
        }

        private static EClass createClass(String name, EClass superType)
        {
            EClass eClass = EcoreFactory.eINSTANCE.createEClass();
            eClass.setName(name);
            if (superType != null)
            {
                eClass.getESuperTypes().add(superType);
            }
            PACKAGE.getEClassifiers().add(eClass);
            return eClass;
        }

        private static EAttribute createAttribute(EClass owner, String name)
        {
            EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
            attribute.setName(name);
            attribute.setEType(EcorePackage.Literals.ESTRING);
            owner.getEStructuralFeatures().add(attribute);
            return attribute;
        }

        private static EReference createReference(EClass owner, String name, boolean many)
        {
            EReference reference = EcoreFactory.eINSTANCE.createEReference();
            reference.setName(name);
            reference.setEType(LANGUAGE);
            reference.setContainment(many);
            reference.setUpperBound(many ? -1 : 1);
            owner.getEStructuralFeatures().add(reference);
            return reference;
        }
    }
}
