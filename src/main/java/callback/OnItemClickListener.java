package callback;

/**
 * A row of a list was tapped; position is the row's index in the adapter's data.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
