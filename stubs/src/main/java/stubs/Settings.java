// Hosts' stand-in: how they keep their data.
package stubs;

import com.e1c.langtool.v8.dt.projectsettings.ManifestException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;

/**
 * Reads and writes the properties files that the stand-ins keep their data in.
 */
public final class Settings
{
    public static Properties load(IFile file)
    {
        Properties properties = new Properties();
        if (file.exists())
        {
            try (InputStream in = file.getContents(true))
            {
                properties.load(in);
            }
            catch (CoreException | IOException e)
            {
                throw new ManifestException(file + ": " + e.getMessage(), e); //$NON-NLS-1$
            }
        }
        return properties;
    }

    public static void store(IFile file, Properties properties)
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            properties.store(out, null);
            InputStream in = new ByteArrayInputStream(out.toByteArray());
            if (file.exists())
            {
                file.setContents(in, true, false, null);
                return;
            }
            if (!file.getParent().exists())
            {
                ((IFolder)file.getParent()).create(true, true, null);
            }
            file.create(in, true, null);
        }
        catch (CoreException | IOException e)
        {
            throw new ManifestException(file + ": " + e.getMessage(), e); //$NON-NLS-1$
        }
    }

    public static List<String> list(String value)
    {
        return value == null || value.isBlank() ? List.of()
            : Arrays.stream(value.split(",")).map(String::strip).collect(Collectors.toList()); //$NON-NLS-1$
    }
}
