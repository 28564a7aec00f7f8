/*
 * Filename filter that accepts every entry; the LevelStore it holds is stored but never read by
 * accept.
 */
package app.launcher;

import java.io.File;
import java.io.FilenameFilter;

public class AcceptAllFilter implements FilenameFilter {
    public final LevelStore store;

    public AcceptAllFilter(LevelStore store) {
        this.store = store;
    }

    @Override
    public boolean accept(File dir, String name) {
        return true;
    }
}
