// Stand-in for IndexableRecyclerView: sorts entities, groups them under index titles and binds the rows.
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * setDatas tags each entity with an index title taken from its indexed field. It sorts by title
 * with "#" last, and by Chinese collation within a title. It then rebuilds items with a null-data
 * title row ahead of each run, and IndexableLayout reads those rows for its letter bar. Rows with
 * null data bind as titles (view type 0) and the rest as content, and a tap reaches the matching
 * listener.
 */
public abstract class IndexableAdapter<T extends IndexableEntity> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** First characters of the pinyin initials B to Z in Chinese collation order; before the first one is A. */
    private static final String BOUNDS = "芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    private static final String LETTERS = "BCDEFGHJKLMNOPQRSTWXYZ";
    private static final Collator COLLATOR = Collator.getInstance(Locale.CHINA);
    final List<EntityWrapper<T>> items = new ArrayList<>();
    private OnItemTitleClickListener titleClickListener;
    private OnItemContentClickListener<T> contentClickListener;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setDatas(List<T> datas, IndexCallback<T> callback) {
        List<EntityWrapper<T>> entities = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            T entity = datas.get(i);
            // The entity gets its own field back unchanged as the pinyin value, whereas the
            // library passes the field's pinyin.
            entity.setFieldPinyinIndexBy(entity.getFieldIndexBy());
            entities.add(new EntityWrapper<>(indexOf(entity.getFieldIndexBy()), entity, i));
        }
        Collections.sort(entities, new Comparator<EntityWrapper<T>>() {
            @Override
            public int compare(EntityWrapper<T> a, EntityWrapper<T> b) {
                if (!a.indexTitle.equals(b.indexTitle)) {
                    return a.indexTitle.equals("#") ? 1 : b.indexTitle.equals("#") ? -1 : a.indexTitle.compareTo(b.indexTitle);
                }
                return COLLATOR.compare(a.data.getFieldIndexBy(), b.data.getFieldIndexBy());
            }
        });
        items.clear();
        for (EntityWrapper<T> entity : entities) {
            if (items.isEmpty() || !items.get(items.size() - 1).indexTitle.equals(entity.indexTitle)) {
                items.add(new EntityWrapper<T>(entity.indexTitle, null, -1));
            }
            items.add(entity);
        }
        notifyDataSetChanged();
        if (callback != null) {
            callback.onFinished(entities);
        }
    }

    /** The upper-case first letter, the pinyin initial of a leading Chinese character, or "#". */
    private static String indexOf(String field) {
        if (field == null || field.isEmpty()) {
            return "#";
        }
        String first = field.substring(0, 1).toUpperCase(Locale.US);
        if (first.charAt(0) >= 'A' && first.charAt(0) <= 'Z') {
            return first;
        }
        if (!Character.isIdeographic(first.charAt(0))) {
            return "#";
        }
        String letter = "A";
        for (int i = 0; i < BOUNDS.length() && COLLATOR.compare(first, BOUNDS.substring(i, i + 1)) >= 0; i++) {
            letter = LETTERS.substring(i, i + 1);
        }
        return letter;
    }

    public void setOnItemTitleClickListener(OnItemTitleClickListener listener) {
        titleClickListener = listener;
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        contentClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).data == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? onCreateTitleViewHolder(parent) : onCreateContentViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final EntityWrapper<T> item = items.get(position);
        if (item.data == null) {
            onBindTitleViewHolder(holder, item.indexTitle);
        } else {
            onBindContentViewHolder(holder, item.data);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.data == null && titleClickListener != null) {
                    titleClickListener.onItemClick(v, position, item.indexTitle);
                } else if (item.data != null && contentClickListener != null) {
                    contentClickListener.onItemClick(v, item.originalPosition, position, item.data);
                }
            }
        });
    }

    public interface IndexCallback<T> {
        void onFinished(List<EntityWrapper<T>> datas);
    }

    public interface OnItemTitleClickListener {
        void onItemClick(View v, int currentPosition, String indexTitle);
    }

    public interface OnItemContentClickListener<T> {
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }
}
