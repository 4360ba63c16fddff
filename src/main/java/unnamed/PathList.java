package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a directory prefix plus full paths built under it; add("a") on prefix "/d" stores "/d/a".
 * getPaths returns the live list, not a copy.
 */
public class PathList {

    public PathList(String path) {
        prefix = path;
        paths = new ArrayList();
    }

    public final void add(String path) {
        paths.add(prefix + "/" + path);
    }

    public final String getPrefix() {
        return prefix;
    }

    public final List getPaths() {
        return paths;
    }

    private final String prefix;

    private final List paths;
}
