package app.db.favorites;

import java.util.List;

/**
 * Lists are raw; callers cast each element to UrlVisit.
 */
public abstract class UrlVisitStore {

    /**
     * Get all visited urls.
     *
     * @return visited urls
     */
    public abstract List getAll();

    /**
     * Insert a visit.
     *
     * @param urlVisit new entry
     */
    public abstract void insert(UrlVisit urlVisit);
}
