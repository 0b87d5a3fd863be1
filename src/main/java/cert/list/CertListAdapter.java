/*
 * Shows each certificate entry in the list as a card with its name, a personal or company icon,
 * the last operator, the sign count, the validity, seal thumbnails and a coloured status tag.
 * onCreateViewHolder builds one CertItemViewHolder per row. bindData fills the holder from the
 * list the base class hands it. Tapping the detail text opens QMobileCertDetailActivity with that
 * row's entry attached.
 */
package cert.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.QMobielCertItemInfo;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertDetailActivity;
import com.jaltenia.sdk.mobilecert.ui.widget.IconFontView;
import com.jaltenia.sdk.mobilecert.ui.widget.MobileCertItemDescView;
import com.jaltenia.sdk.mobilecert.ui.widget.MobileCertSealImageHorizontalView;
import com.jaltenia.sdk.mobilecert.ui.widget.shapeview.TagShapeView;

import java.util.List;

import adapter.BaseRecyclerAdapter;
import adapter.BaseViewHolder;
import util.ScreenUtils;

public class CertListAdapter extends BaseRecyclerAdapter {
    public CertListAdapter(Context context, List<QMobielCertItemInfo> items) {
        super(context, items);
        // Keeps the very list the caller passed in, so entries the caller appends after
        // construction appear once the adapter is notified.
        this.dataList = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created from the adapter's context on the first call and reused for
        // every later holder.
        return new CertItemViewHolder(
                (inflater == null ? (inflater = LayoutInflater.from(context)) : inflater).inflate(R.layout.view_item_cert, parent, false));
    }

    public class CertItemViewHolder extends BaseViewHolder<QMobielCertItemInfo> {
        public MobileCertItemDescView operatorView;
        public MobileCertItemDescView signCountView;
        public MobileCertItemDescView validityView;
        public TextView detailView;
        public IconFontView flagIcon;
        public TextView titleView;
        public MobileCertSealImageHorizontalView sealImages;
        public TagShapeView statusView;

        public CertItemViewHolder(View itemView) {
            super(itemView);
            operatorView = (MobileCertItemDescView) itemView.findViewById(R.id.midv_operator);
            signCountView = (MobileCertItemDescView) itemView.findViewById(R.id.midv_signcount);
            validityView = (MobileCertItemDescView) itemView.findViewById(R.id.midv_validate);
            detailView = (TextView) itemView.findViewById(R.id.tv_cert_detail);
            flagIcon = (IconFontView) itemView.findViewById(R.id.item_ifv_flag);
            titleView = (TextView) itemView.findViewById(R.id.item_tv_cert_title);
            sealImages = (MobileCertSealImageHorizontalView) itemView.findViewById(R.id.seal_image_horizontal);
            statusView = (TagShapeView) itemView.findViewById(R.id.tsv_status);
        }

        @Override
        public void bindData(int position, List<QMobielCertItemInfo> infoList) {
            // position indexes straight into infoList, and info.entity must be set, because its
            // name and type are read with no null check.
            QMobielCertItemInfo info = infoList.get(position);
            titleView.setText(info.entity.getCommonName());
            flagIcon.setText(context.getString(info.entity.isPersonal() ? R.string.iconfont_find_account : R.string.iconfont_cert_company));
            operatorView.setValue(info.lastOperator);
            // The count is shown with a unit suffix appended to the number.
            signCountView.setValue(info.signCount + "份");
            validityView.setValue(info.getValidity());
            // The seal strip gets the screen width minus 72dp. For example, on a 1080px-wide
            // screen where 72dp converts to 216px, maxWidth becomes 864px.
            int size = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 72f);
            sealImages.maxWidth = size;
            // sealList stays unset until the seal request for this entry succeeds and the list is
            // re-bound.
            sealImages.setSeals(info.sealList, 2, sealImages.sealSize);
            statusView.setText(info.getSealStatus().getDesc());

            // DISABLE and INVALID share the grey style, and any status not listed here sets no
            // colours in this method.
            switch (info.getSealStatus()) {
                case NORMAL: {
                    statusView.setTextColor(context.getResources().getColor(R.color.lib_green_normal));
                    statusView.setSolidColor(Color.parseColor("#E9F7ED"));
                    break;
                }
                case DISABLE:
                case INVALID: {
                    statusView.setTextColor(context.getResources().getColor(R.color.lib_text_third_new));
                    statusView.setSolidColor(context.getResources().getColor(R.color.lib_fill_bg_hoval));
                    break;
                }
                case REVOKE: {
                    statusView.setTextColor(context.getResources().getColor(R.color.lib_red_normal));
                    statusView.setSolidColor(Color.parseColor("#FFF3E8"));
                    break;
                }
            }

            // The listener captures this binding's info, so a recycled holder always opens the
            // entry it was last bound to.
            detailView.setOnClickListener(v -> openDetail(info, v));
        }

        private void openDetail(QMobielCertItemInfo entity, View view) {
            Intent intent = new Intent(context, QMobileCertDetailActivity.class);
            // NEW_TASK lets startActivity work even when the adapter's context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The whole item info is attached, not only its entity, so QMobielCertItemInfo has to
            // satisfy one of putExtra's Serializable or Parcelable overloads.
            intent.putExtra("INTENT_EXTRA", entity);
            context.startActivity(intent);
        }
    }
}
