/*
 * Represents an external-object project that is being translated. Its translation languages and
 * translated-project entries come from its own manifests, and more languages come from any
 * workspace project whose dependent manifest points back to it. readProjectManifestFile fills the
 * raw caches and registers a workspace listener. When this project's languages folder or DT-INF
 * folder changes, the listener calls resetProjectManifest, which clears every cache and
 * unregisters the listener, so the next getter reloads. The default language is taken from the
 * parent configuration, or from the external object itself, and is then matched to a translation
 * language.
 */
package com.e1c.langtool.v8.dt.internal.external;

import com._1c.g5.modeling.xml.AbstractXmlResource;
import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.core.platform.IExternalObjectProject;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.sync.SynchronizableProject;
import com.e1c.langtool.v8.dt.external.ITranslatedExternalObjectProject;
import com.e1c.langtool.v8.dt.external.ITranslatingExternalObjectProject;
import com.e1c.langtool.v8.dt.lang.model.TranslateLanguageFactory;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.lang.model.util.LanguageUtil;
import com.e1c.langtool.v8.dt.platform.AbstractTranslateV8Project;
import com.e1c.langtool.v8.dt.platform.ITranslatingConfigurationProject;
import com.e1c.langtool.v8.dt.projectsettings.DependentManifestUtils;
import com.e1c.langtool.v8.dt.projectsettings.ManifestException;
import com.e1c.langtool.v8.dt.projectsettings.TranslateLanguageConstants;
import com.e1c.langtool.v8.dt.projectsettings.TranslateLanguageManifest;
import com.e1c.langtool.v8.dt.projectsettings.TranslatedProjectManifest;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedExternalObjectProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;
import com.google.common.collect.ImmutableList;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class TranslatingExternalObjectProject extends AbstractTranslateV8Project
		implements ITranslatingExternalObjectProject, SynchronizableProject
{

	/**
	 * The injected fields are not set by the constructor and stay null until members are injected.
	 */
	@Inject
	private IConfigurationProvider configurationProvider;

	@Inject
	private Provider<ResourceSetImpl> resourceSetProvider;

	@Inject
	private ITranslatingProjectManager translatingProjectManager;

	/**
	 * One listener instance per project, so the same object can be added and later removed.
	 */
	private IResourceChangeListener projectManifestChangeListener;

	/**
	 * A null value means "not loaded". modelLanguages, defaultLanguage and translatedProjects are
	 * derived from the raw manifest lists allLanguages and v8TranslatedProjects.
	 */
	private volatile List<TranslateLanguage> modelLanguages;
	private volatile List<TranslateLanguage> allLanguages;
	private volatile List<V8TranslatedExternalObjectProject> v8TranslatedProjects;
	private volatile List<ITranslatedProject> translatedProjects;
	private volatile TranslateLanguage defaultLanguage;

	public TranslatingExternalObjectProject(IProject project)
	{
		super(project);
		// The listener is only created here; it is registered once the manifests are read.
		projectManifestChangeListener = new ProjectManifestChangeListener();
	}

	@Override
	public IExternalObjectProject getExternalObjectProject()
	{
		if (getV8Project() instanceof IExternalObjectProject)
		{
			return (IExternalObjectProject) getV8Project();
		}
		return null;
	}

	@Override
	public synchronized List<TranslateLanguage> getModelLanguages()
	{
		// Keeps the interface languages whose option is MODEL_AND_INTERFACE, in the same
		// name-sorted order.
		if (modelLanguages == null)
		{
			List<TranslateLanguage> languageList = new ArrayList<>();
			for (TranslateLanguage language : getInterfaceLanguages())
			{
				if (language.getOption().equals(TranslationOption.MODEL_AND_INTERFACE))
				{
					languageList.add(language);
				}
			}
			modelLanguages = ImmutableList.copyOf(languageList);
		}
		return modelLanguages;
	}

	@Override
	public synchronized List<TranslateLanguage> getInterfaceLanguages()
	{
		if (allLanguages == null)
		{
			// Reloads after the first call and after every reset, which also registers the
			// listener again.
			readProjectManifestFile();
		}
		return allLanguages;
	}

	public synchronized List<ITranslatedProject> getTranslatedProjects()
	{
		if (translatedProjects == null)
		{
			if (v8TranslatedProjects == null)
			{
				readProjectManifestFile();
			}

			synchronized (this)
			{
				// Each settings entry becomes a TranslatedExternalObjectProject built on the
				// workspace project handle with the same name, with this object as its source;
				// injecting members gives it its dependencies.
				translatedProjects = v8TranslatedProjects.stream().map(settingsProject -> {
					IProject oldProject = ResourcesPlugin.getWorkspace().getRoot().getProject(settingsProject.getName());
					ITranslatedExternalObjectProject project = new TranslatedExternalObjectProject(oldProject,
							settingsProject, this);
					ExtPlugin.getDefault().getInjector().injectMembers(project);
					return project;
				}).collect(Collectors.toList());
			}
		}
		return translatedProjects;
	}

	@Override
	public synchronized TranslateLanguage getDefaultLanguage()
	{
		// A null result is not cached as a value, so resolution runs again on the next call.
		if (defaultLanguage == null)
		{
			synchronized (this)
			{
				Language language = null;
				if (getExternalObjectProject() != null && getExternalObjectProject().getParentProject() != null)
				{
					// If the configuration provider has no model for the parent, the default is
					// read straight from the parent's configuration file.
					if (getConfiguration() == null)
					{
						language = loadFromConfiguration();
					}
					else
					{
						language = getConfiguration().getDefaultLanguage();
					}
				}
				else if (getExternalObjectProject() != null)
				{
					language = getExternalObjectProject().getDefaultLanguage();
					// Example: project languages [en, de] with default ru gives en, the first
					// language its collection yields.
					if (!getExternalObjectProject().getLanguages().isEmpty()
							&& !getExternalObjectProject().getLanguages().contains(language))
					{ // язык по умолчанию отсутствует среди языков проекта, берем первый из них
						language = getExternalObjectProject().getLanguages().iterator().next();
					}
				}

				// This call may reach readProjectManifestFile through getInterfaceLanguages, which
				// clears defaultLanguage; the assignment here happens afterwards, so the result is
				// kept.
				defaultLanguage = getDefaultLanguageFromSettings(language);

				// The created language is cached only as the default and is not added to the
				// interface language list.
				if (defaultLanguage == null && language != null) // создаем язык перевода
				{
					V8TranslateLanguage v8Lang = TranslateLanguageFactory.eINSTANCE.createV8TranslateLanguage();
					v8Lang.setOption(TranslationOption.MODEL_AND_INTERFACE);
					LanguageUtil.copyLanguageContent(language, v8Lang);

					defaultLanguage = v8Lang;
				}
			}
		}
		return defaultLanguage;
	}

	@Override
	public boolean isTranslating()
	{
		// True once any language manifest has been loaded, whether from this project or from a
		// dependent one.
		return !getInterfaceLanguages().isEmpty();
	}

	@Override
	public ITranslatingConfigurationProject getTranslatingConfigurationProject()
	{
		if (getExternalObjectProject() != null)
		{
			// Only a parent that the manager resolves to a translating configuration project is
			// returned; in every other case the result is null.
			IProject baseProject = getExternalObjectProject().getParentProject();
			if (baseProject != null
					&& translatingProjectManager.getProject(baseProject) instanceof ITranslatingConfigurationProject)
			{
				return (ITranslatingConfigurationProject) translatingProjectManager.getProject(baseProject);
			}
		}
		return null;
	}

	@Override
	public void dispose()
	{
		IWorkspace workspace = ResourcesPlugin.getWorkspace();

		workspace.removeResourceChangeListener(projectManifestChangeListener);

		// Clears all caches before the base class disposes of the project.
		resetProjectManifest();
		super.dispose();
	}

	/**
	 * Загрузка языка по умолчанию из файла родительской конфигурации
	 */
	private Language loadFromConfiguration()
	{
		// A fresh resource set is used on each call, so the parsed file is not shared with other
		// models.
		ResourceSet resourceSet = resourceSetProvider.get();
		IFile file = getExternalObjectProject().getParentProject().getFile("src/Configuration/Configuration.mdo"); //$NON-NLS-1$
		if (file.exists())
		{
			URI uri = URI.createPlatformResourceURI(file.getFullPath().toString(), true);
			Resource resource = resourceSet.getResource(uri, true);
			if (!resource.getContents().isEmpty())
			{
				if (resource instanceof AbstractXmlResource)
				{ // отключаем линковку ресурса
					((AbstractXmlResource) resource).setLinker(null);
				}
				EObject obj = resource.getContents().get(0);
				// If the default language reference is still a proxy after resolving, its name is
				// taken from the URI fragment and matched by exact name against the
				// configuration's languages.
				Object language = obj.eGet(MdClassPackage.Literals.CONFIGURATION__DEFAULT_LANGUAGE, true);
				if (language instanceof Language)
				{
					if (((EObject) language).eIsProxy())
					{
						String fragment = EcoreUtil.getURI(((EObject) language)).fragment();
						String defaultLanguageName = extractLanguageNameFromUriFragment(fragment);
						EList<Language> languages = (EList<Language>) obj
								.eGet(MdClassPackage.Literals.CONFIGURATION__LANGUAGES, true);
						for (Language lang : languages)
						{
							if (lang.getName().equals(defaultLanguageName))
							{
								return lang;
							}
						}
					}
					else
					{
						return (Language) language;
					}
				}
			}
		}
		// Null if the file is missing or empty, if the default is not a Language, or if a proxy's
		// name matches no language.
		return null;
	}

	public Configuration getConfiguration()
	{
		// Null without a parent project; the provider's result may itself be null, which
		// getDefaultLanguage handles by reading the file.
		if (getExternalObjectProject() != null && getExternalObjectProject().getParentProject() != null)
		{
			return this.configurationProvider.getConfiguration(getExternalObjectProject().getParentProject());
		}
		return null;
	}

	private TranslateLanguage getDefaultLanguageFromSettings(Language defaultLanguage)
	{
		// A language that is already a translation language is returned unchanged; otherwise the
		// first interface language with the same language code is used, in name-sorted order.
		if (defaultLanguage instanceof TranslateLanguage)
		{
			return (TranslateLanguage) defaultLanguage;
		}
		else if (defaultLanguage == null)
		{
			return null;
		}

		for (TranslateLanguage language : getInterfaceLanguages())
		{
			if (defaultLanguage.getLanguageCode().equals(language.getLanguageCode()))
			{
				return language;
			}
		}

		return null;
	}

	protected synchronized void readProjectManifestFile()
	{
		// The derived caches are cleared first, so they are rebuilt from the lists loaded below.
		modelLanguages = null;
		defaultLanguage = null;
		translatedProjects = null;

		// A ManifestException from this project's own manifests is not caught here and reaches the
		// caller, whereas failures in dependent projects are logged and skipped.
		List<V8TranslateLanguage> loadedLanguages = TranslateLanguageManifest.loadAllIfAccessible(getProject());
		List<V8TranslatedProject> loadedProjects = TranslatedProjectManifest.loadAllIfAccessible(getProject());

		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
		{
			// Closed projects and this project itself are skipped; only projects whose dependent
			// manifest names this project contribute languages.
			if (project.isAccessible() && !project.getName().equals(getProject().getName())
					&& checkProjectAsDependent(project))
			{
				loadedLanguages.addAll(readLanguagesFromExternalProject(project));
			}
		}

		// String.compareTo is case-sensitive, so the names "de", "En", "fr" sort as "En", "de",
		// "fr".
		Collections.sort(loadedLanguages, (l1, l2) -> l1.getName().compareTo(l2.getName()));
		Collections.sort(loadedProjects, (p1, p2) -> p1.getName().compareTo(p2.getName()));

		allLanguages = ImmutableList.copyOf(loadedLanguages);
		// Only external-object entries are kept; translated projects of any other kind are
		// filtered out.
		v8TranslatedProjects = ImmutableList
				.copyOf(loadedProjects.stream().filter(V8TranslatedExternalObjectProject.class::isInstance)
						.map(V8TranslatedExternalObjectProject.class::cast).collect(Collectors.toList()));

		IWorkspace workspace = ResourcesPlugin.getWorkspace();

		workspace.addResourceChangeListener(projectManifestChangeListener);
	}

	private String extractLanguageNameFromUriFragment(String fragment)
	{
		String prefix = "::Language."; //$NON-NLS-1$
		// Returns everything after the first "::Language.", so "x::Language.Main" yields "Main";
		// the result is null if the prefix is absent or nothing follows it.
		int index = fragment.indexOf(prefix);
		if (index > -1 && fragment.length() > index + prefix.length())
		{
			return fragment.substring(index + prefix.length());
		}

		return null;
	}

	/**
	 * Проверяет проект на наличие манифеста зависимого проекта
	 * 
	 */
	private boolean checkProjectAsDependent(IProject project)
	{
		// True only when a dependent manifest exists, reads without error and names this project;
		// a read error is logged and treated as "not dependent".
		if (DependentManifestUtils.checkManifest(project))
		{
			try
			{
				IProject sourceProject = DependentManifestUtils.readManifest(project, new NullProgressMonitor());
				if (!sourceProject.getName().equals(getProject().getName()))
				{ // проверяем, что манифест относится к текущему проекту
					return false;
				}
				return true;
			}
			catch (ManifestException e)
			{
				ExtPlugin.logError(e);
				return false;
			}
		}
		return false;
	}

	private Collection<V8TranslateLanguage> readLanguagesFromExternalProject(IProject project)
	{
		try
		{
			// Load errors are logged, and the project then contributes no languages.
			return TranslateLanguageManifest.loadAllIfAccessible(project);
		}
		catch (ManifestException e)
		{
			ExtPlugin.logError(e);
			return Collections.emptyList();
		}
	}

	/**
	 * Clearing every cache and unregistering makes the next getter call read the manifests again
	 * and register the listener anew.
	 */
	protected synchronized void resetProjectManifest()
	{
		modelLanguages = null;
		defaultLanguage = null;
		translatedProjects = null;
		allLanguages = null;
		v8TranslatedProjects = null;
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		workspace.removeResourceChangeListener(projectManifestChangeListener);
	}

	private class ProjectManifestChangeListener implements IResourceChangeListener
	{

		public void resourceChanged(IResourceChangeEvent event)
		{
			// With nothing cached there is nothing to invalidate, so the event is ignored.
			if (allLanguages == null && v8TranslatedProjects == null)
			{
				return;
			}

			if (event == null)
			{
				return;
			}

			// Only POST_CHANGE events carry the finished delta that is inspected below.
			if (event.getType() != IResourceChangeEvent.POST_CHANGE)
			{
				return;
			}

			if (event.getDelta() == null)
			{
				return;
			}

			// The root delta's direct children are projects; only this project's delta is examined
			// further.
			for (IResourceDelta delta : event.getDelta().getAffectedChildren())
			{
				if (delta.getResource() instanceof IProject)
				{
					IProject p = (IProject) delta.getResource();
					if (getProject().equals(p))
					{
						IResourceDelta resourceDelta = delta
								.findMember(TranslateLanguageConstants.FOLDER_PATH_SRC_LANGUAGES);
						if (resourceDelta != null)
						{
							resetProjectManifest();
						}
						else
						{
							resourceDelta = delta.findMember(new Path("DT-INF")); //$NON-NLS-1$
							if (resourceDelta != null)
							{
								resetProjectManifest();
							}
						}
					}
				}
			}
		}

	}
}
