/*
 * Turns a map from file name to per-key counts into rows that show the file name and the total
 * count. setItems reuses one list across calls. Tapping a file name shows the full name in a toast
 * only when the text is cut off.
 */
package cert.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.ToastUtils2;

public class SignLogAdapter extends RecyclerView.Adapter {
    public List<MCertSignItem> items;

    /**
     * Leaves items null, so getItemCount reports 0 until setItems is called.
     */
    public SignLogAdapter() {
    }

    public SignLogAdapter(Map<String, Map<String, Integer>> items) {
        setItems(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SignLogViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cert_item_sign, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SignLogViewHolder viewHolder = (SignLogViewHolder) holder;
        MCertSignItem item = items.get(position);
        viewHolder.fileNameText.setText(item.fileName);
        viewHolder.countText.setText(String.format("已签%d次", item.count));

        // show the full file name when it is ellipsized
        viewHolder.fileNameText.setOnClickListener(v -> {
            try {
                // A non-zero ellipsis count on the last line means the name is truncated.
                // getLayout can be null before layout, and the catch swallows that case.
                int lineCount = viewHolder.fileNameText.getLayout().getEllipsisCount(viewHolder.fileNameText.getLineCount() - 1);
                if (lineCount > 0) {
                    ToastUtils2.show(viewHolder.fileNameText.getContext(), viewHolder.fileNameText.getText().toString());
                }
            } catch (Exception e) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    private void addItem(String fileItem, Map<String, Integer> users) {
        MCertSignItem item = new MCertSignItem();
        item.fileName = fileItem;
        // Sums every value onto count's initial value. For example, {a:2, b:3} adds 5.
        users.forEach((key, value) -> item.count += value);
        items.add(item);
    }

    /**
     * No notify happens here, so a caller updating an adapter already on screen must notify
     * afterwards. Rows follow the map's iteration order.
     */
    public void setItems(Map<String, Map<String, Integer>> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }

        items.forEach(this::addItem);
    }

    public class SignLogViewHolder extends RecyclerView.ViewHolder {
        public TextView fileNameText;
        public TextView countText;

        public SignLogViewHolder(View itemView) {
            super(itemView);
            fileNameText = (TextView) itemView.findViewById(R.id.item_sign_tv_filename);
            countText = (TextView) itemView.findViewById(R.id.item_sign_tv_count);
        }
    }
}
