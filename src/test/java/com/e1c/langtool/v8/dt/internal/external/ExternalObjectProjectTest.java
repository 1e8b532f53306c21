/*
 * Exercises the external object support end to end inside the booted framework: each test makes
 * its projects with TestProjects, reads them back through the injector's translating project
 * manager, and drives creation and synchronisation through a sync session from the first
 * registered factory. The workspace is shared by all tests, so each test uses its own name prefix
 * to keep its projects apart. Expected languages, script variants and configuration projects
 * follow from the files TestProjects.source writes.
 */
package com.e1c.langtool.v8.dt.internal.external;

import static com.e1c.langtool.v8.dt.internal.external.TestProjects.create;
import static com.e1c.langtool.v8.dt.internal.external.TestProjects.names;
import static com.e1c.langtool.v8.dt.internal.external.TestProjects.source;
import static com.e1c.langtool.v8.dt.internal.external.TestProjects.translating;
import static com.e1c.langtool.v8.dt.internal.external.TestProjects.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com._1c.g5.v8.dt.core.platform.IDtProjectManager;
import com._1c.g5.v8.dt.core.platform.IExternalObjectProject;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com.e1c.langtool.ContextTranslationKey;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.sync.SyncSession;
import com.e1c.langtool.sync.SyncSessionFactory;
import com.e1c.langtool.v8.dt.lang.model.TranslateLanguageFactory;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.platform.ITranslatedV8Project;
import com.e1c.langtool.v8.dt.translator.IProjectTranslationProvider;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.IdePlatform;
import stubs.TranslationCore;

/**
 * The jobs as the host reaches them: projects from the factory and sync sessions from the factory
 * that it finds in the extension registry.
 */
@RunWith(OsgiRunner.class)
public class ExternalObjectProjectTest
{
    /**
     * The cast holds only while the service bound to IDtProjectManager is an IdePlatform; the
     * tests need it to start projects and to read running operations and runtime versions.
     */
    private final IdePlatform ide =
        (IdePlatform)ExtPlugin.getDefault().getInjector().getInstance(IDtProjectManager.class);
    /**
     * One monitor per test instance; cancelsWithoutAnythingToCreate cancels it and clears the flag
     * again before its next steps.
     */
    private final NullProgressMonitor monitor = new NullProgressMonitor();

    /**
     * @return {@code <name>Bad}, {@code <name>De} and {@code <name>Same}, translated projects of {@code <name>}
     */
    private static List<ITranslatedProject> translated(String name) throws Exception
    {
        // %1$s reuses the name, so for "Settings" the list reads SettingsBad, SettingsCfg,
        // SettingsDe, SettingsSame; the configuration-kind entry is left out of the result, which
        // holds Bad, De and Same at indexes 0, 1 and 2. Bad names Klingon as default, a language
        // the source lacks, and serves the failure cases; De sets languages, default, script
        // variant and base; Same only lists German.
        return translating(source(name, String.format("projects=%1$sBad,%1$sCfg,%1$sDe,%1$sSame\n%1$sBad.kind=external\n"
            + "%1$sBad.default=Klingon\n%1$sCfg.kind=configuration\n%1$sDe.kind=external\n%1$sDe.base=%1$sCONFIG_de\n"
            + "%1$sDe.languages=English\n%1$sDe.default=German\n%1$sDe.scriptVariant=ENGLISH\n%1$sSame.kind=external\n"
            + "%1$sSame.languages=German", name))).getTranslatedProjects();
    }

    private static SyncSession session(ITranslatedProject translated)
    {
        // Takes the first factory of the extension point and assumes it is a SyncSessionFactory.
        return ((SyncSessionFactory)TranslationCore.createExtensions(TranslationCore.SYNC_SESSION_FACTORIES).get(0))
            .createSynSession(translated);
    }

    private int createProject(ITranslatedProject translated)
    {
        // Only the status severity is compared: OK, ERROR or CANCEL.
        return session(translated).createProject(monitor).getSeverity();
    }

    @Test
    public void recognisesOnlyExternalObjectProjects() throws Exception
    {
        // Job1Ext has the nature but none of the files source writes, so the manager gives a
        // project that is not translating; Job1Plain has no nature, so it gives null.
        assertFalse(translating(create("Job1Ext", TestProjects.NATURE)).isTranslating());
        assertNull(translating(create("Job1Plain", null)));
    }

    @Test
    public void languagesComeFromOwnAndDependentManifests() throws Exception
    {
        // A project counts as dependent when its DT-INF/dependent.properties names this source:
        // LanguagesFr does, so French joins English and German; LanguagesOther names
        // LanguagesConfig, so Spanish stays out.
        IProject source = source("Languages", "");
        IProject dependent = create("LanguagesFr", null);
        write(dependent, "DT-INF/dependent.properties", "source=Languages");
        write(dependent, "languages/French.properties", "code=fr");
        IProject other = create("LanguagesOther", null);
        write(other, "DT-INF/dependent.properties", "source=LanguagesConfig");
        write(other, "languages/Spanish.properties", "code=es");
        TranslatingExternalObjectProject project = translating(source);

        assertEquals("[English, French, German]", names(project.getInterfaceLanguages()));
        // Only English carries option MODEL_AND_INTERFACE in the files source writes, so it alone
        // is a model language.
        assertEquals("[English]", names(project.getModelLanguages()));
        assertTrue(project.isTranslating());

        // The same project object sees a language file added afterwards, so the languages are read
        // again on this call.
        write(source, "languages/Italian.properties", "code=it");
        assertEquals("[English, French, German, Italian]", names(project.getInterfaceLanguages()));
    }

    @Test
    public void defaultLanguageComesFromTheParentConfiguration() throws Exception
    {
        TranslatingExternalObjectProject fromFile = translating(source("FromFile", ""));
        // Here the parent configuration is not started, and the default is the very object first
        // in the interface languages, English.
        assertSame(fromFile.getInterfaceLanguages().get(0), fromFile.getDefaultLanguage());

        IProject source = source("FromModel", "");
        IProject configuration = source.getReferencedProjects()[0];
        ide.start(configuration);
        write(configuration, "src/Configuration/Configuration.mdo", TestProjects.configuration("Russian"));
        assertEquals("English", translating(source).getDefaultLanguage().getName());
        // The translating configuration project wraps the source's first referenced project, the
        // <name>Config that TestProjects.source made.
        assertSame(configuration, translating(source).getTranslatingConfigurationProject().getProject());
    }

    @Test
    public void defaultLanguageWithoutParentIsTheProjectsOwnOrItsFirst() throws Exception
    {
        // NoParent references no project, so there is no configuration to consult and
        // getTranslatingConfigurationProject gives null.
        IProject source = create("NoParent", TestProjects.NATURE);
        write(source, "languages/English.properties", "code=en");
        write(source, "DT-INF/project.properties", "languages=Russian:ru,English:en\ndefaultLanguage=French:fr");
        TranslateLanguage language = translating(source).getDefaultLanguage();

        // French, the named default, is not among the listed languages, so the first listed one,
        // Russian, is chosen.
        assertEquals("Russian", language.getName());
        assertEquals(TranslationOption.MODEL_AND_INTERFACE, language.getOption());
        assertNull(translating(source).getTranslatingConfigurationProject());
    }

    @Test
    public void translatedProjectsOverrideOrFallBackToTheSource() throws Exception
    {
        List<ITranslatedProject> translated = translated("Settings");
        // All three translated projects share this source; index 0 is the Bad entry.
        TranslatingExternalObjectProject source = (TranslatingExternalObjectProject)translated.get(0).getSourceProject();
        assertEquals(3, translated.size());
        TranslatedExternalObjectProject de = (TranslatedExternalObjectProject)translated.get(1);
        TranslatedExternalObjectProject same = (TranslatedExternalObjectProject)translated.get(2);

        assertSame(source, de.getSourceProject());
        assertEquals("German", de.getDefaultLanguage().getName());
        assertEquals("[English, German]", names(de.getInterfaceLanguages()));
        // The order of getLanguages is not fixed, so either order passes.
        assertTrue(names(de.getLanguages()).matches("\\[(English, German|German, English)]"));
        // De sets script variant ENGLISH and default German against the source's RUSSIAN and
        // English, so both change flags are set.
        assertEquals(ScriptVariant.ENGLISH, de.getScriptVariant());
        assertTrue(de.isChangeDefaultLanguage() && de.isChangeScriptVariant());
        assertEquals("SettingsConfig_de", de.getTranslatedConfigurationProject().getProject().getName());

        // Same names no default, script variant or base, so it keeps the source's default and
        // RUSSIAN, clears both flags and has no translated configuration project.
        assertSame(source.getDefaultLanguage(), same.getDefaultLanguage());
        assertEquals("[German]", names(same.getInterfaceLanguages()));
        assertEquals(ScriptVariant.RUSSIAN, same.getScriptVariant());
        assertFalse(same.isChangeDefaultLanguage() || same.isChangeScriptVariant());
        assertNull(same.getTranslatedConfigurationProject());

        // Bad's Klingon default is not a language of the source, so reading it throws.
        assertThrows(RuntimeException.class, ((TranslatedExternalObjectProject)translated.get(0))::getDefaultLanguage);
    }

    @Test
    public void createsTheProjectFromTheSourceOrOpensIt() throws Exception
    {
        // Index 1 is the De entry.
        ITranslatedProject translated = translated("Create").get(1);
        assertEquals(IStatus.OK, createProject(translated));

        IProject project = translated.getProject();
        assertTrue(project.hasNature(TestProjects.NATURE));
        MdObject object = ((TranslatedExternalObjectProject)translated).getExternalObjects().iterator().next();
        // The created project's object copies kind, name and uuid from the source's Processor.mdo
        // written by TestProjects.object.
        assertEquals("ExternalDataProcessor Processor 9c4d2e1f",
            object.eClass().getName() + ' ' + object.getName() + ' ' + object.getUuid());
        // The new project takes De's script variant and languages, the translated configuration as
        // parent, and the source's runtime version 8.3.24.
        IExternalObjectProject created = (IExternalObjectProject)ide.getV8Project(project);
        assertEquals(ScriptVariant.ENGLISH, created.getScriptVariant());
        assertTrue(names(created.getLanguages()).matches("\\[(English, German|German, English)]"));
        assertEquals("CreateConfig_de", created.getParentProject().getName());
        assertEquals("8.3.24", ide.getRuntimeVersion(project).toString());

        // With the project closed, a second creation opens it again and still reports OK.
        project.close(monitor);
        assertEquals(IStatus.OK, createProject(translated));
        assertTrue(project.isOpen());
    }

    @Test
    public void reportSourceGivesReportAndFailureGivesError() throws Exception
    {
        List<ITranslatedProject> translated = translated("Report");
        // The source object is rewritten as a report before creation, so the translated project's
        // object becomes an ExternalReport.
        write(translated.get(1).getSourceProject().getProject(), "src/Processor.mdo",
            TestProjects.object("ExternalReport"));
        assertEquals(IStatus.OK, createProject(translated.get(1)));
        assertEquals("ExternalReport", ((TranslatedExternalObjectProject)translated.get(1)).getExternalObjects()
            .iterator().next().eClass().getName());

        // Creating Bad, whose default language does not exist, fails with ERROR.
        assertEquals(IStatus.ERROR, createProject(translated.get(0)));
    }

    @Test
    public void cancelsWithoutAnythingToCreate() throws Exception
    {
        ITranslatedProject translated = translated("Cancel").get(1);
        IProject source = translated.getSourceProject().getProject();
        // Three cases each give CANCEL: a cancelled monitor, a source without Processor.mdo, and a
        // source without its languages folder; none of them creates the project.
        monitor.setCanceled(true);
        assertEquals(IStatus.CANCEL, createProject(translated));
        monitor.setCanceled(false);
        source.getFile("src/Processor.mdo").delete(true, monitor);
        assertEquals(IStatus.CANCEL, createProject(translated));
        write(source, "src/Processor.mdo", TestProjects.object("ExternalReport"));
        source.getFolder("languages").delete(true, monitor);
        assertEquals(IStatus.CANCEL, createProject(translated));
        assertFalse(translated.getProject().exists());
    }

    @Test
    public void bracketsOperationsOnAccessibleConfigurationProjects() throws Exception
    {
        ITranslatedProject translated = translated("Bracket").get(1);
        IProject configuration = translated.getSourceProject().getProject().getReferencedProjects()[0];
        ide.start(configuration);
        // Both the source's configuration and its translated configuration are started;
        // beginSyncOperation opens one BUILD background operation on each and endSyncOperation
        // ends both.
        ide.start(configuration.getWorkspace().getRoot().getProject("BracketConfig_de"));
        SyncSession session = session(translated);
        session.beginSyncOperation();
        assertEquals(2, ide.getRunningOperations().size());
        assertTrue(ide.getRunningOperations().contains("synchronize-source-config-Project [BracketConfig] BUILD"));
        assertTrue(ide.getRunningOperations()
            .contains("synchronize-target-source-config-Project [BracketConfig_de] BUILD"));
        session.endSyncOperation();
        assertTrue(ide.getRunningOperations().isEmpty());

        // With the source configuration closed, beginSyncOperation starts no operation, not even
        // on the still-started translated configuration.
        configuration.close(monitor);
        session.beginSyncOperation();
        assertTrue(ide.getRunningOperations().isEmpty());
    }

    @Test
    public void translationsFallBackToTheBaseProject() throws Exception
    {
        ITranslatedProject translated = translated("Translate").get(1);
        IProject source = translated.getSourceProject().getProject();
        IProject base = source.getReferencedProjects()[0];
        // The empty value for Report and the key in ignored.properties are what the asserts below
        // probe.
        write(source, "translations/de.properties", "Hello=Hallo\nReport=");
        write(source, "translations/ignored.properties", "OK=");
        write(base, "translations/de.properties", "Report=Bericht\nHello=Servus");
        SyncSession session = session(translated);
        IProjectTranslationProvider provider = session.getTranslationProvider();
        // Repeated calls give the same provider object.
        assertSame(provider, session.getTranslationProvider());
        // The interface languages are English then German, so index 1 is German.
        TranslateLanguage german = ((ITranslatedV8Project)translated).getInterfaceLanguages().get(1);

        // The source's own value wins; Report has an empty own value, so the base's Bericht is
        // used; a key of the base reads the base's file; a key listed in ignored.properties gives
        // the key itself, OK.
        assertEquals("Hallo", provider.getStoredTranslation(new ContextTranslationKey(source, "Hello"), german));
        assertEquals("Bericht", provider.getStoredTranslation(new ContextTranslationKey(source, "Report"), german));
        assertEquals("Servus", provider.getStoredTranslation(new ContextTranslationKey(base, "Hello"), german));
        assertEquals("OK", provider.getStoredTranslation(new ContextTranslationKey(source, "OK"), german));

        // A language object with code de that is not one of the project's languages gets an empty
        // string.
        V8TranslateLanguage unmapped = TranslateLanguageFactory.eINSTANCE.createV8TranslateLanguage();
        unmapped.setLanguageCode("de");
        assertEquals("", provider.getStoredTranslation(new ContextTranslationKey(source, "Report"), unmapped));
    }
}
