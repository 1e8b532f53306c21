/*
 * Keeps a translated external object project in step with its source. createProject creates the
 * target external object project from the source's first external object, or reopens it.
 * getTranslationProvider lazily builds a single provider for the session. beginSyncOperation and
 * endSyncOperation wrap the base sync operation with background build operations on two
 * configuration projects, the one under the source and the translated one under the target. The
 * handles from those operations live in fields until the matching end call, so each begin must be
 * paired with an end. Injected fields are filled by the factory after construction, so they are
 * null until then.
 */
package com.e1c.langtool.v8.dt.external.sync;

import com._1c.g5.v8.dt.core.operations.ProjectPipelineJob;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com._1c.g5.v8.dt.core.platform.IExternalObjectProject;
import com._1c.g5.v8.dt.core.platform.IExternalObjectProjectManager;
import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.metadata.mdclass.ExternalDataProcessor;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassFactory;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com._1c.g5.v8.dt.platform.version.IRuntimeVersionSupport;
import com._1c.g5.v8.dt.platform.version.Version;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.v8.dt.external.ITranslatedExternalObjectProject;
import com.e1c.langtool.v8.dt.external.ITranslatingExternalObjectProject;
import com.e1c.langtool.v8.dt.external.translator.ExternalProjectTranslationProvider;
import com.e1c.langtool.v8.dt.internal.external.ExtPlugin;
import com.e1c.langtool.v8.dt.platform.ITranslateV8Project;
import com.e1c.langtool.v8.dt.platform.ITranslatedConfigurationProject;
import com.e1c.langtool.v8.dt.platform.ITranslatingConfigurationProject;
import com.e1c.langtool.v8.dt.sync.AbstractBmSyncSession;
import com.e1c.langtool.v8.dt.translator.IProjectTranslationProvider;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.time.Duration;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Session to synchronize translated external object project with its source
 * 
 */
public class ExternalObjectSyncSession
    extends AbstractBmSyncSession
{

    /**
     * Set by injection after construction; createProject uses it to create the target project and
     * then set its script variant and languages.
     */
    @Inject
    private IExternalObjectProjectManager externalObjectProjectManager;

    @Inject
    private IRuntimeVersionSupport runtimeVersionSupport;

    /**
     * Monitor that guards only the one-time creation of translationProvider.
     */
    private final Object lock = new Object();

    private final ITranslatedExternalObjectProject translatedExternalObject;

    /**
     * Volatile so the unlocked first read in getTranslationProvider sees a fully built provider
     * once another thread has published it.
     */
    private volatile IProjectTranslationProvider translationProvider;

    /**
     * Handles from beginBackgroundOperation. Each stays null when its configuration project was
     * missing or inaccessible, or its operation ended, and the end methods then skip it.
     */
    private Object sourceConfigHandle;
    private Object targetSourceConfigHandle;

    public ExternalObjectSyncSession(ITranslatedProject translatedProject)
    {
        super(translatedProject);

        // Any other project type fails here with an IllegalArgumentException, so the cast below
        // cannot fail.
        Assert.isLegal(translatedProject instanceof ITranslatedExternalObjectProject);
        this.translatedExternalObject = (ITranslatedExternalObjectProject)translatedProject;
    }

    /**
     * Errors are returned as error statuses rather than thrown. Cancellation, a source that is not
     * translating, or a source with no external objects each give CANCEL_STATUS.
     */
    @Override
    public IStatus createProject(IProgressMonitor monitor)
    {
        if (monitor.isCanceled())
        {
            return Status.CANCEL_STATUS;
        }

        if (!translatedExternalObject.getSourceProject().isTranslating())
        {
            return Status.CANCEL_STATUS;
        }

        // Converted without a total, so each newChild(1) below reports one step of an open-ended
        // amount of work.
        SubMonitor subMonitor = SubMonitor.convert(monitor);

        IProject project = this.translatedExternalObject.getProject();
        // There are three cases: a missing project is created, an existing closed project is
        // opened, and an existing open project is left as it is with OK.
        if (project == null || !project.exists())
        {
            // create project
            IV8Project v8SourceProject = ((ITranslateV8Project)this.translatedExternalObject.getSourceProject())
                .getV8Project();
            // Creation needs a source that is an external object project with at least one
            // external object; otherwise there is nothing to copy.
            if (!(v8SourceProject instanceof IExternalObjectProject)
                || ((IExternalObjectProject)v8SourceProject).getExternalObjects().isEmpty())
            {
                return Status.CANCEL_STATUS;
            }

            try
            {
                // get object from source project
                MdObject source = ((IExternalObjectProject)v8SourceProject).getExternalObjects().iterator().next();
                // Only the kind, name and UUID of the first source object are copied. For example,
                // a source ExternalDataProcessor yields a new empty ExternalDataProcessor with the
                // same name and UUID, and any other kind yields an ExternalReport.
                MdObject object;
                if (source instanceof ExternalDataProcessor)
                {
                    object = MdClassFactory.eINSTANCE.createExternalDataProcessor();
                }
                else
                {
                    object = MdClassFactory.eINSTANCE.createExternalReport();
                }
                object.setName(source.getName());
                object.setUuid(source.getUuid());

                ITranslatingProject sourceProject = translatedExternalObject.getSourceProject();
                // The target is created for the same runtime version as the source project.
                Version version = this.runtimeVersionSupport.getRuntimeVersion(sourceProject.getProject());

                // Stays null when there is no translated configuration project, so the external
                // project is then created without a base project.
                IProject baseProject = null;
                if (this.translatedExternalObject.getTranslatedConfigurationProject() != null)
                {
                    baseProject = this.translatedExternalObject.getTranslatedConfigurationProject().getProject();
                }
                project = this.externalObjectProjectManager.create(
                    this.translatedExternalObject.getProjectName(),
                    version,
                    object,
                    baseProject,
                    subMonitor.newChild(1));

                // Relies on getV8Project resolving to the project just created under
                // getProjectName; the script variant and languages are applied to it afterwards.
                IExternalObjectProject externalProject =
                    (IExternalObjectProject)this.translatedExternalObject.getV8Project();
                this.externalObjectProjectManager.setScriptVariant(
                    externalProject,
                    translatedExternalObject.getScriptVariant(),
                    subMonitor.newChild(1));

                // EcoreUtil.copyAll passes copies of the language objects, so the originals stay
                // in the translated project's model.
                this.externalObjectProjectManager.setLanguages(
                    externalProject,
                    EcoreUtil.copyAll(translatedExternalObject.getLanguages()),
                    subMonitor.newChild(1));

            }
            catch (Exception e)
            {
                return ExtPlugin.createErrorStatus(e.getMessage(), e);
            }
        }
        else if (!project.isOpen())
        {
            try
            {
                // Only reached when the project exists but is closed; a failure to open becomes an
                // error status.
                project.open(subMonitor);
            }
            catch (Exception e)
            {
                return ExtPlugin.createErrorStatus(e.getMessage(), e);
            }
        }
        return Status.OK_STATUS;
    }

    /**
     * Double-checked locking on lock: the first caller builds the provider, and later calls return
     * the cached instance without locking.
     */
    @Override
    public IProjectTranslationProvider getTranslationProvider()
    {
        IProjectTranslationProvider local = translationProvider;
        if (local == null)
        {
            synchronized (lock)
            {
                local = this.translationProvider;
                if (local == null)
                {
                    this.translationProvider =
                        ExternalProjectTranslationProvider.create(this.translatedExternalObject);
                    local = this.translationProvider;
                }
            }
        }
        return local;
    }

    /**
     * The base operation starts first, then the source-side configuration operation, then the
     * target-side one.
     */
    @Override
    public void beginSyncOperation()
    {
        super.beginSyncOperation();

        beginSourceConfigProjectOperation();

        beginTargetSourceConfigProjectOperation();
    }

    /**
     * The end calls run in the same order as the begin calls, not in reverse.
     */
    @Override
    public void endSyncOperation()
    {
        super.endSyncOperation();

        endSourceConfigProjectOperation();

        endTargetSourceConfigProjectOperation();
    }

    /**
     * Applies only when the source is an external object project with an accessible translating
     * configuration project; otherwise sourceConfigHandle keeps its current value.
     */
    private void beginSourceConfigProjectOperation()
    {
        ITranslatingProject sourceProject = translatedExternalObject.getSourceProject();

        if (sourceProject instanceof ITranslatingExternalObjectProject)
        {
            ITranslatingExternalObjectProject project = (ITranslatingExternalObjectProject)sourceProject;
            ITranslatingConfigurationProject configProject = project.getTranslatingConfigurationProject();

            if (configProject == null
                || configProject.getProject() == null
                || !configProject.getProject().isAccessible())
            {
                return;
            }

            IProject sourceConfigProject = configProject.getProject();

            // Waits, with a five-minute limit, for the configuration project to start before its
            // background operation is opened.
            waitUntilStarted(sourceConfigProject, Duration.ofMinutes(5));
            IDtProject sourceDtProject = dtProjectManager.getDtProject(sourceConfigProject);
            // The handle is kept so that endSourceConfigProjectOperation can close this BUILD
            // operation later.
            this.sourceConfigHandle = this.workspaceOrchestrator.beginBackgroundOperation(
                "synchronize-source-config-Project", //$NON-NLS-1$
                Lists.newArrayList(sourceDtProject),
                ProjectPipelineJob.BUILD);
        }
    }

    private void endSourceConfigProjectOperation()
    {
        // A null handle means no operation is open, so calling this twice or without a begin does
        // nothing.
        if (this.sourceConfigHandle == null)
        {
            return;
        }

        try
        {
            this.workspaceOrchestrator.endOperation(this.sourceConfigHandle);
        }
        catch (Exception e)
        {
            ExtPlugin.logError(e);
        }
        // Cleared even when endOperation threw, so a failed end is logged once and never retried.
        this.sourceConfigHandle = null;
    }

    /**
     * Targets the translated configuration project that serves as the base of the target external
     * project; it is skipped when that project is absent or inaccessible.
     */
    private void beginTargetSourceConfigProjectOperation()
    {
        ITranslatedConfigurationProject translatedSourceProject =
            translatedExternalObject.getTranslatedConfigurationProject();

        if (translatedSourceProject == null
            || translatedSourceProject.getProject() == null
            || !translatedSourceProject.getProject().isAccessible())
        {
            return;
        }

        IProject sourceConfigProject = translatedSourceProject.getProject();

        waitUntilStarted(sourceConfigProject, Duration.ofMinutes(5));
        IDtProject sourceDtProject = dtProjectManager.getDtProject(sourceConfigProject);
        // The handle is stored for endTargetSourceConfigProjectOperation, which closes it and then
        // clears it.
        this.targetSourceConfigHandle = this.workspaceOrchestrator.beginBackgroundOperation(
            "synchronize-target-source-config-Project", //$NON-NLS-1$
            Lists.newArrayList(sourceDtProject),
            ProjectPipelineJob.BUILD);
    }

    private void endTargetSourceConfigProjectOperation()
    {
        if (this.targetSourceConfigHandle == null)
        {
            return;
        }

        try
        {
            this.workspaceOrchestrator.endOperation(this.targetSourceConfigHandle);
        }
        catch (Exception e)
        {
            ExtPlugin.logError(e);
        }
        this.targetSourceConfigHandle = null;
    }
}
