/*
 * Lists certificates with exactly one row marked selected by a blue stroke and a visible flag. The
 * constructor starts the selection on the entry whose pubDigest matches the stored current one.
 * Tapping a row moves selectedIndex and rebinds all rows, and callers can read selectedIndex to
 * learn the choice.
 */
package cert.list;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.ui.widget.shapeview.ShapeViewRelativeLayout;

import java.util.List;

import prefs.PrefsUtil;

public class CertSelectAdapter extends RecyclerView.Adapter {
    public List<MobileCertEntity> items;
    /**
     * Defaults to 0, so the first row is selected when no digest matches. With an empty list it
     * points at no row.
     */
    public int selectedIndex;

    public CertSelectAdapter(Context context, List<MobileCertEntity> items) {
        String pubDigest = PrefsUtil.getCurrentPubDigest(context);
        if (!TextUtils.isEmpty(pubDigest) && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                // The first matching digest wins if duplicates exist.
                if (pubDigest.equals(items.get(i).getPubDigest())) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CertViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cert_item_arithmetic, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CertViewHolder viewHolder = (CertViewHolder) holder;
        MobileCertEntity item = items.get(position);
        viewHolder.nameText.setText(item.getCommonName());
        // Shows expand1 followed by the algorithm's enum name in parentheses.
        viewHolder.caText.setText(String.format("%s(%s)", item.getExpand1(), item.getCertAlg().name()));
        viewHolder.container.setStrokeColor(Color.parseColor(selectedIndex == position ? "#015BED" : "#E5E7EA"));
        viewHolder.flagView.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
        // The captured position stays accurate because every selection change rebinds all rows.
        viewHolder.container.setOnClickListener(v -> selectItem(position, v));
    }

    private void selectItem(int position, View view) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return items != null ? items.size() : 0;
    }

    public class CertViewHolder extends RecyclerView.ViewHolder {
        public ShapeViewRelativeLayout container;
        public TextView nameText;
        public TextView caText;
        public ImageView flagView;

        public CertViewHolder(View itemView) {
            super(itemView);
            container = (ShapeViewRelativeLayout) itemView.findViewById(R.id.item_holder);
            nameText = (TextView) itemView.findViewById(R.id.item_certname);
            caText = (TextView) itemView.findViewById(R.id.item_cert_ca);
            flagView = (ImageView) itemView.findViewById(R.id.iv_flag);
        }
    }
}
