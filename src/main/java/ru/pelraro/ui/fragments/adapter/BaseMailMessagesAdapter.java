/*
 * Holds the rows of a mail list and a set of selected string ids used in edit mode. setMails
 * replaces the rows and drops selected ids no longer present, so a reload keeps the selection of
 * letters still shown. Each selection change redraws the affected rows and reports to the
 * selection listener: the selected count, the row count and a reason. A separate flag marks that
 * the whole folder, beyond the loaded rows, is meant; a single toggle or deselectAll resets it.
 */
package ru.pelraro.ui.fragments.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ru.pelraro.logic.content.MailListItem;
import ru.pelraro.logic.content.MailThreadItem;
import ru.pelraro.logic.content.OnMailItemSelectedListener.SelectionChangedReason;

/**
 * The rows of a mails list, in the order given (the data keeps them newest first), with the rows
 * selected in edit mode. A row is selected by its letter's id, so a selection outlives a reload.
 */
public abstract class BaseMailMessagesAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Told when the selection changes (count selected, count of rows, why). */
    public interface SelectionListener {
        void onSelectionChanged(int selectedCount, int count, SelectionChangedReason reason);
    }

    /** Told when a row is tapped (outside edit mode) or long-pressed. */
    public interface ItemListener {
        void onItemClick(MailListItem<?> item, int position);

        void onItemLongClick(MailListItem<?> item, int position);
    }

    private final List<MailListItem<?>> items = new ArrayList<>();
    /**
     * Insertion-ordered, so getSelectedIds lists ids in the order they were selected.
     */
    private final Set<String> selected = new LinkedHashSet<>();
    private boolean selectAllInFolder;
    private boolean editMode;
    private SelectionListener selectionListener;
    private ItemListener itemListener;
    private Object quickActionsListener;

    public void setMails(List<MailListItem<?>> mails) {
        items.clear();
        items.addAll(mails);
        Set<String> present = new LinkedHashSet<>();
        for (MailListItem<?> item : items) {
            present.add(idOf(item));
        }
        // Keeps only ids of rows now present: with rows a, b, c and selection {a, d}, the
        // selection becomes {a}.
        selected.retainAll(present);
        notifyDataSetChanged();
    }

    /**
     * Empties the rows only; the selected ids stay until the next setMails trims them.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public MailListItem<?> getItem(int position) {
        return items.get(position);
    }

    public List<MailListItem<?>> getItems() {
        return new ArrayList<>(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Threads use their message id. Any other row falls back to its toString, so its selection
     * survives a reload only while that text stays the same.
     */
    public static String idOf(MailListItem<?> item) {
        return item instanceof MailThreadItem ? ((MailThreadItem<?>) item).getMailMessageId() : String.valueOf(item);
    }

    /** The rows of the given ids that are of that type, in the list's order. */
    public <T> List<T> getItemsOfType(Class<T> type, List<String> ids) {
        List<T> found = new ArrayList<>();
        for (MailListItem<?> item : items) {
            // ids.contains scans the id list for each row, so the cost grows with rows times ids.
            if (type.isInstance(item) && ids.contains(idOf(item))) {
                found.add(type.cast(item));
            }
        }
        return found;
    }

    // ---- selection ----

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isSelected(MailListItem<?> item) {
        return selected.contains(idOf(item));
    }

    public void toggleSelection(int position) {
        String id = idOf(items.get(position));
        // remove returns false when the id was absent, which turns the toggle into an add.
        if (!selected.remove(id)) {
            selected.add(id);
        }
        // A manual toggle means the selection is no longer the whole folder.
        selectAllInFolder = false;
        notifyItemChanged(position);
        onSelectionChanged(SelectionChangedReason.ITEM_TOGGLED);
    }

    public void selectAll() {
        // Leaves selectAllInFolder as it is; callers set it separately.
        for (MailListItem<?> item : items) {
            selected.add(idOf(item));
        }
        notifyDataSetChanged();
        onSelectionChanged(SelectionChangedReason.ALL_SELECTED);
    }

    public void deselectAll() {
        selected.clear();
        selectAllInFolder = false;
        notifyDataSetChanged();
        onSelectionChanged(SelectionChangedReason.SELECTION_CLEARED);
    }

    public boolean isAllSelected() {
        // Compares counts. With rows a, b, c and all three ids selected, it is true. If two rows
        // share one id, the selected count stays one short and the result stays false.
        return !items.isEmpty() && selected.size() == items.size();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public String[] getSelectedIds() {
        return selected.toArray(new String[0]);
    }

    /** The whole folder is meant, beyond the rows loaded. */
    public void setSelectAllInFolder(boolean selectAllInFolder) {
        this.selectAllInFolder = selectAllInFolder;
    }

    public boolean isSelectAllInFolder() {
        return selectAllInFolder;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public void setItemListener(ItemListener listener) {
        itemListener = listener;
    }

    protected ItemListener getItemListener() {
        return itemListener;
    }

    public void setQuickActionsListener(Object listener) {
        quickActionsListener = listener;
    }

    public Object getQuickActionsListener() {
        return quickActionsListener;
    }

    /** Whether the holder is one of this list's rows with quick actions. */
    public boolean isQuickActionHolder(Object holder) {
        // getBindingAdapter is the adapter that bound the holder, so holders bound by any other
        // adapter give false.
        return holder instanceof RecyclerView.ViewHolder && ((RecyclerView.ViewHolder) holder).getBindingAdapter() == this;
    }

    private void onSelectionChanged(SelectionChangedReason reason) {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selected.size(), items.size(), reason);
        }
    }
}
