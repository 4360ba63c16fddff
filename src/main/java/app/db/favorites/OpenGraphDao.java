/*
 * Declares lookups of OpenGraphInfo by page URL or by image URL, plus a single insert.
 */
package app.db.favorites;

public interface OpenGraphDao {
    void insert(OpenGraphInfo info);

    OpenGraphInfo getByImageUrl(String imageUrl);

    OpenGraphInfo getByUrl(String url);
}
