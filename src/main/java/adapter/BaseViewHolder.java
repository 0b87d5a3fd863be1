package adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Row of a BaseRecyclerAdapter: binds the item at a position of the adapter's list.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public Context context;

    public BaseViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    public abstract void bindData(int position, List<T> list);
}
