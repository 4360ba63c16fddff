/*
 * Copies an asset path out of the APK by asking AssetManager for its children. A path with any
 * listed children is treated as a folder: it is recreated on disk and walked recursively through
 * copy. Any other path is streamed as a single file through a sibling ".tmp" file, which is
 * renamed into place once fully flushed.
 */
package quarenex.client;

import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Copies assets, single files or whole folders, from the APK
 * to the specified destination path.
 */
public class AssetCopier
{
    public interface CopyListener
    {
        void onCopy(String src, String dst);
    }

    private final AssetManager assetManager;
    private final CopyListener listener;
    /**
     * One 8192-byte buffer is reused for every file and also sets the size of both buffered
     * streams, so a single instance must not copy on two threads at once.
     */
    private final byte[] buffer;

    public AssetCopier(AssetManager assetManager, CopyListener listener)
    {
        this.assetManager = assetManager;
        this.listener = listener;
        this.buffer = new byte[8192];
    }

    private boolean createDirectory(String path)
    {
        return new File(path).mkdirs();
    }

    private boolean fileExists(String path)
    {
        return new File(path).exists();
    }

    private String[] listAssets(String path) throws IOException
    {
        return assetManager.list(path);
    }

    private boolean isAssetDirectory(String path) throws IOException
    {
        // An asset folder with no entries also lists zero children, so it takes the file branch in
        // copy.
        return listAssets(path).length > 0;
    }

    private void copyDirectory(String src, String dst) throws IOException
    {
        // An existing destination folder is reused, and a missing one is created with any parents;
        // only a failed mkdirs on a missing path raises the IOException.
        if(fileExists(dst) == false && createDirectory(dst) == false)
            throw new IOException("Unable to create " + dst);

        for (String item : listAssets(src))
            copy(src + File.separator + item, dst + File.separator + item);
    }

    private void copyFile(String src, String dst) throws IOException
    {
        final File dstFile = new File(dst);
        final File dstTmpFile = new File(dst + ".tmp");
        InputStream is = null;
        OutputStream os = null;
        try
        {
            is = new BufferedInputStream(assetManager.open(src), buffer.length);
            os = new BufferedOutputStream(new FileOutputStream(dstTmpFile), buffer.length);
            int count;
            while ((count = is.read(buffer)) != -1)
                os.write(buffer, 0, count);
            os.flush();

            // A failed rename throws RuntimeException rather than IOException, so it escapes
            // callers that only catch IOException, and the .tmp file stays on disk.
            if(dstTmpFile.renameTo(dstFile) == false)
                throw new RuntimeException("Error storing " + dst);
        }
        finally
        {
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(is);
        }
    }

    public boolean containsAsset(String assetPath, String assetName) throws IOException
    {
        return Arrays.asList(assetManager.list(assetPath)).contains(assetName);
    }

    public void copy(String src, String dst) throws IOException
    {
        // The listener fires for every path visited, folders as well as files, before that path is
        // copied.
        if(listener != null)
            listener.onCopy(src, dst);

        if(isAssetDirectory(src))
            copyDirectory(src, dst);
        else
            copyFile(src, dst);
    }
}
