/*
 * Static file-system helpers. copyRecursive mirrors a file or directory tree into a target path,
 * deleteExcept removes a tree while sparing listed paths and the directories that hold them, and
 * readFile loads a text file as one string. Failures surface as IOException.
 */
package quarenex.client;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.List;

public abstract class FileUtils {
    /**
     * Parent directories and an empty target are created first. FileOutputStream then truncates
     * the target and transferFrom copies the whole source from position 0, so an existing target
     * is overwritten.
     */
    private static void copyFile(final File source, final File target) throws IOException {
        if (!target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        if (!target.exists()) {
            target.createNewFile();
        }

        final FileChannel inChannel = new FileInputStream(source).getChannel();
        FileChannel outChannel = null;
        try {
            outChannel = new FileOutputStream(target).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            IoUtils.close(inChannel);
            IoUtils.close(outChannel);
        }
    }

    /**
     * Each child goes to a same-named path under target. Directories appear only as parents of
     * copied files, so an empty source directory produces nothing in the target.
     */
    public static void copyRecursive(final File source, final File target) throws IOException {
        if (source.isDirectory()) {
            for (final File child : source.listFiles()) {
                copyRecursive(child, new File(target, child.getName()));
            }
        } else {
            copyFile(source, target);
        }
    }

    private static void deleteFile(final File file) throws IOException {
        if (!file.delete()) {
            throw new IOException("Unable to delete " + file);
        }
    }

    /**
     * Returns true when the whole tree is gone, and a missing file counts as gone. Exceptions are
     * matched by exact getPath strings. For example, deleting "a" with exception "a/keep" removes
     * "a/other", keeps "a/keep", leaves "a" and returns false.
     */
    public static boolean deleteExcept(final File file, List<String> exceptions) throws IOException {
        boolean deleted = true;
        if (!file.exists()) {
            return true;
        } else {
            if (exceptions.contains(file.getPath())) {
                return false;
            }
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                throw new IOException("Error listing files in " + file);
            }
            for (final File child : files) {
                if (child.isDirectory()) {
                    // The recursive call comes before the && so every child is still visited after
                    // an earlier one was spared.
                    deleted = deleteExcept(child, exceptions) && deleted;
                } else {
                    boolean isException = exceptions.contains(child.getPath());
                    if (!isException) {
                        deleteFile(child);
                    }
                    deleted = !isException && deleted;
                }
            }
        }
        // A directory is removed only when nothing below it was spared, since it would still hold
        // files otherwise.
        if (deleted) {
            deleteFile(file);
        }
        return deleted;
    }

    public static String readFile(File file) throws IOException {
        try (FileInputStream fis = new FileInputStream(file)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String line;
            StringBuilder builder = new StringBuilder();
            // readLine strips terminators, so each line is re-ended with "\n". As a result "\r\n"
            // becomes "\n" and a last line without a newline gains one.
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            reader.close();

            return builder.toString();
        }
    }
}
