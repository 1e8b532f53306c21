/*
 * Presents a translated external-object project by joining its settings model with the translating
 * project it was made from. The default language, interface languages and script variant come from
 * the settings model when it overrides them, and otherwise fall back to the source project.
 * Language names from the settings are resolved against the source project's language lists, and
 * names that do not resolve are dropped without error. getLanguages and getInterfaceLanguages
 * compute their lists once, keep them in volatile fields, and never clear them in this class.
 */
package com.e1c.langtool.v8.dt.internal.external;

import com._1c.g5.v8.dt.core.platform.IExternalObjectProject;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.v8.dt.external.ITranslatedExternalObjectProject;
import com.e1c.langtool.v8.dt.external.ITranslatingExternalObjectProject;
import com.e1c.langtool.v8.dt.platform.AbstractTranslateV8Project;
import com.e1c.langtool.v8.dt.platform.ITranslatedConfigurationProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedExternalObjectProject;
import com.google.common.collect.ImmutableList;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;

public class TranslatedExternalObjectProject extends AbstractTranslateV8Project
		implements ITranslatedExternalObjectProject
{

	/**
	 * Settings model that supplies the project name, the base project name, the interface and
	 * default language names, and any script variant override.
	 */
	private final V8TranslatedExternalObjectProject translatedProject;
	/**
	 * Project this one is translated from; every fallback and every name-to-language lookup goes
	 * through it.
	 */
	private final ITranslatingExternalObjectProject sourceProject;
	/**
	 * Lazy caches filled without a lock: two threads may both compute a list, and the last write
	 * wins; volatile makes a stored list visible to other threads.
	 */
	private volatile List<TranslateLanguage> interfaceLanguages;
	private volatile List<Language> languages;

	public TranslatedExternalObjectProject ( IProject project,
			V8TranslatedExternalObjectProject translatedProjectModel, ITranslatingExternalObjectProject sourceProject)
	{
		super(project);
		this.translatedProject = translatedProjectModel;
		this.sourceProject = sourceProject;
	}

	@Override
	public boolean isTranslated()
	{
		return true;
	}

	@Override
	public ITranslatingProject getSourceProject()
	{
		return sourceProject;
	}

	@Override
	public String getProjectName()
	{
		return translatedProject.getName();
	}

	@Override
	public ITranslatedConfigurationProject getTranslatedConfigurationProject()
	{
		// Looks the base project up among the translated projects of the source's translating
		// configuration project, matching names case-insensitively; returns null if the base name
		// or that configuration project is missing, or if nothing matches.
		String baseProjectName = translatedProject.getBaseProject();
		if (baseProjectName != null && sourceProject.getTranslatingConfigurationProject() != null)
		{
			return sourceProject.getTranslatingConfigurationProject()
				.getTranslatedProjects()
				.stream()
				.filter(p -> p instanceof ITranslatedConfigurationProject
						&& p.getProjectName().equalsIgnoreCase(baseProjectName))
				.map(ITranslatedConfigurationProject.class::cast)
				.findFirst()
				.orElse(null);
		}
		return null;
	}

	@Override
	public List<Language> getLanguages()
	{
		if (languages == null)
		{
			// The names are copied so that the removals below leave the model's list untouched.
			List<String> interfaceLanguageNames = new ArrayList<>(translatedProject.getInterfaceLanguageNames());

			// The default language is always included; getDefaultLanguage throws when an
			// overridden default name is unknown to the source project.
			if (!interfaceLanguageNames.contains(getDefaultLanguage().getName()))
			{
				interfaceLanguageNames.add(getDefaultLanguage().getName());
			}

			// A HashSet, so the order of the returned list is unspecified.
			Set<Language> languageList = new HashSet<>();
			if (!interfaceLanguageNames.isEmpty())
			{
				// Names found among the V8 project's languages are removed, so the second pass
				// below resolves only the leftovers.
				for (Language l : sourceProject.getV8Project().getLanguages())
				{
					if (interfaceLanguageNames.contains(l.getName()))
					{
						languageList.add(l);
						interfaceLanguageNames.remove(l.getName());
					}
				}
			}

			// Leftover names are resolved against the source's interface languages, and only
			// results that are also Language objects are kept; e.g. names [A, B], default C, V8
			// languages {A, C}, B known to the source as a Language, gives {A, B, C}.
			List<TranslateLanguage> rest = convertNamesToLanguages(interfaceLanguageNames, true);
			rest.forEach(l -> {
				if (l instanceof Language && interfaceLanguageNames.contains(l.getName()))
				{
					languageList.add((Language)l);
					interfaceLanguageNames.remove(l.getName());
				}
			});

			languages = ImmutableList.copyOf(languageList);
		}

		return languages;
	}

	@Override
	public Collection<MdObject> getExternalObjects()
	{
		if (getV8Project() instanceof IExternalObjectProject)
		{
			return ((IExternalObjectProject)getV8Project()).getExternalObjects();
		}
		return Collections.emptyList();
	}

	public TranslateLanguage getDefaultLanguage()
	{
		// When the default is not overridden, or the override names the source's default, the
		// source's language object is returned as is.
		if (!isChangeDefaultLanguage()) // если язык совпадает с исходным проектом, возвращаем его
		{
			return getSourceProject().getDefaultLanguage();
		}

		String langName = translatedProject.getDefaultLanguageName();

		if (langName != null)
		{
			// The lookup includes the source's model languages as well as its interface languages,
			// because interfaceOnly is false.
			Optional<TranslateLanguage> defaultLang = convertNamesToLanguages(ImmutableList.of(langName), false).stream().findFirst();

			if (defaultLang.isPresent())
			{
				return defaultLang.get();
			}

			throw new RuntimeException(MessageFormat.format("Default language \"{0}\" for translation project not found", //$NON-NLS-1$
					langName));
		}

		return getSourceProject().getDefaultLanguage();
	}

	@Override
	public List<TranslateLanguage> getInterfaceLanguages()
	{
		if (interfaceLanguages == null)
		{
			// The TreeSet sorts the names and removes duplicates, so ["fr","de","de"] is resolved
			// in the order ["de","fr"].
			Set<String> languageNames = new TreeSet<>();
			languageNames.addAll(translatedProject.getInterfaceLanguageNames());

			List<String> interfaceLanguageNames = new ArrayList<String>();
			interfaceLanguageNames.addAll(languageNames);

			List<TranslateLanguage> languageList = convertNamesToLanguages(interfaceLanguageNames, true);
			// contains relies on TranslateLanguage equality; the default is added only when it is
			// overridden to differ from the source's default.
			if (isChangeDefaultLanguage() && !languageList.contains(getDefaultLanguage())) // другой язык, чем у исходного проекта
			{
				// An unlisted default language is appended after the sorted interface languages, so
				// it comes last.
				languageList.add(getDefaultLanguage());
			}

			interfaceLanguages = ImmutableList.copyOf(languageList);
		}
		return interfaceLanguages;
	}

	@Override
	public ScriptVariant getScriptVariant()
	{
		if (translatedProject.isSetScriptVariant()) // для перевода возвращаем вариант скриптового языка как в перенесенном проекте
		{
			return translatedProject.getScriptVariant();
		}
		else
		{ // если не переопределено, берем из исходного проекта
			return sourceProject.getScriptVariant();
		}
	}

	public boolean isChangeScriptVariant()
	{
		// Compares the override with the script variant of the source's V8 project rather than
		// with sourceProject.getScriptVariant(); the result is false when no override is set.
		if (translatedProject.isSetScriptVariant() && // скриптовый язык переопределен
				!translatedProject.getScriptVariant()
					.equals(sourceProject.getV8Project().getScriptVariant())) // отличается от исходного
		{
			return true;
		}

		return false;
	}

	public boolean isChangeDefaultLanguage()
	{
		// The comparison ignores case, so "english" against a source default of "English" counts
		// as no change and getDefaultLanguage returns the source's default.
		if (translatedProject.getDefaultLanguageName() != null && // язык переопределен
				!translatedProject.getDefaultLanguageName()
					.equalsIgnoreCase(getSourceProject().getDefaultLanguage().getName()))
		{ // язык не совпадает с языком исходного проекта
			return true;
		}

		return false;
	}

	/**
	 * Resolves each name by exact, case-sensitive match against the source's interface languages,
	 * plus its model languages when interfaceOnly is false. The output keeps the input order,
	 * drops unknown names, and repeats any duplicate names.
	 */
	private List<TranslateLanguage> convertNamesToLanguages(List<String> languageNames, boolean interfaceOnly)
	{
		ITranslatingProject project = getSourceProject();

		Set<TranslateLanguage> parentLangs = new HashSet<>(project.getInterfaceLanguages());

		if (!interfaceOnly)
		{
			parentLangs.addAll(project.getModelLanguages());
		}

		Function<String, Optional<TranslateLanguage>> findLanguageByName = langName -> parentLangs.stream()
			.filter(lang -> lang.getName().equals(langName))
			.findFirst();

		return languageNames.stream()
			.map(findLanguageByName)
			.filter(Optional::isPresent)
			.map(Optional::get)
			.collect(Collectors.toList());
	}
}
