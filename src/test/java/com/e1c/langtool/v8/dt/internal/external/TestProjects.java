/*
 * Builds the fixture projects in the live workspace: create makes and opens a project with an
 * optional nature and referenced projects, write puts a file on disk and refreshes the project,
 * and source combines these into a configuration, its empty translated configuration and an
 * external object project that references it. translating and names read results back for the
 * asserts. Names must be new, since creating a project that exists fails.
 */
package com.e1c.langtool.v8.dt.internal.external;

import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com.e1c.langtool.platform.ITranslatingProjectManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Creates the tests' workspace projects and files.
 */
final class TestProjects
{
    static final String NATURE = "com._1c.g5.v8.dt.core.V8ExternalObjectsNature";

    static IProject create(String name, String nature, IProject... references) throws Exception
    {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        // The description can only be read from an open project, so open comes first.
        project.create(null);
        project.open(null);
        IProjectDescription description = project.getDescription();
        // A null nature leaves the project with no natures.
        description.setNatureIds(nature == null ? new String[0] : new String[] { nature });
        description.setReferencedProjects(references);
        project.setDescription(description, null);
        return project;
    }

    /**
     * Creates {@code <name>}, an external data processor of the configuration {@code <name>Config},
     * and {@code <name>Config_de}, the configuration's translated project.
     */
    static IProject source(String name, String translatedProjects) throws Exception
    {
        // The configuration names <name>Config_de as its configuration-kind translated project,
        // and the source references the configuration, so getReferencedProjects()[0] on the source
        // is <name>Config.
        IProject configuration = create(name + "Config", null);
        write(configuration, "src/Configuration/Configuration.mdo", configuration("English"));
        write(configuration, "DT-INF/translated-projects.properties",
            "projects=" + name + "Config_de\n" + name + "Config_de.kind=configuration");
        create(name + "Config_de", null);
        IProject source = create(name, NATURE, configuration);
        // Only English gets MODEL_AND_INTERFACE; German has just a code.
        write(source, "languages/English.properties", "code=en\noption=MODEL_AND_INTERFACE");
        write(source, "languages/German.properties", "code=de");
        write(source, "DT-INF/project.properties",
            "runtimeVersion=8.3.24\nscriptVariant=RUSSIAN\nlanguages=English:en\ndefaultLanguage=English:en");
        write(source, "src/Processor.mdo", object("ExternalDataProcessor"));
        write(source, "DT-INF/translated-projects.properties", translatedProjects);
        return source;
    }

    static String object(String kind)
    {
        // The kind becomes the element name and so the object's class, such as ExternalReport;
        // name Processor and uuid 9c4d2e1f are fixed.
        return "<mdclass:" + kind + " xmlns:mdclass=\"http://stubs/mdclass\" name=\"Processor\" uuid=\"9c4d2e1f\"/>";
    }

    static String configuration(String defaultLanguage)
    {
        // The default is a name reference: with "Russian", the text after "::" is
        // "Language.Russian", which matches the declared language whose class name and name join
        // to that.
        return "<mdclass:Configuration xmlns:mdclass=\"http://stubs/mdclass\" name=\"Config\" defaultLanguage=\""
            + "#Configuration::Language." + defaultLanguage + "\"><languages name=\"English\" languageCode=\"en\"/>"
            + "<languages name=\"Russian\" languageCode=\"ru\"/></mdclass:Configuration>";
    }

    static void write(IProject project, String path, String content) throws Exception
    {
        Path file = project.getLocation().append(path).toFile().toPath();
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
        // The file is written with java.nio outside the workspace API, so the refresh is what lets
        // the workspace see it.
        project.refreshLocal(IResource.DEPTH_INFINITE, null);
    }

    static TranslatingExternalObjectProject translating(IProject project)
    {
        // The manager gives null for a project it does not handle, which passes the cast as null.
        return (TranslatingExternalObjectProject)ExtPlugin.getDefault().getInjector()
            .getInstance(ITranslatingProjectManager.class).getProject(project);
    }

    static String names(Collection<?> objects)
    {
        // Each element must be an MdObject; List.toString gives the "[English, German]" form the
        // asserts compare.
        return objects.stream().map(o -> ((MdObject)o).getName()).collect(Collectors.toList()).toString();
    }
}
