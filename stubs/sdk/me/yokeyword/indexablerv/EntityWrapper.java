// Stand-in for IndexableRecyclerView: one row, an index title (data null) or an entity.
package me.yokeyword.indexablerv;

public class EntityWrapper<T> {
    final String indexTitle;
    final T data;
    final int originalPosition;

    EntityWrapper(String indexTitle, T data, int originalPosition) {
        this.indexTitle = indexTitle;
        this.data = data;
        this.originalPosition = originalPosition;
    }
}
