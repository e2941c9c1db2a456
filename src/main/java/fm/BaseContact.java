package fm;

/**
 * What a contact shows and sorts by: its display name and its sort key.
 */
public abstract class BaseContact {
    private String name;
    private String sortKey;

    public String getName() {
        return name;
    }

    public String getSortKey() {
        return sortKey;
    }
}
