/*
 * Lists the stored mobile certificates of one type, personal or enterprise, taken from the
 * "CERT_TYPE" argument. initData rebuilds everything. It clears the entries, installs a new
 * adapter, filters the store by type and sorts what remains. For each certificate, loadCertDetails
 * adds a row and starts two authenticated requests (seals and sign log) plus a status check, and
 * their callbacks fill that row's fields and refresh the adapter. Pull-to-refresh simply runs
 * initData again, so initView must already have bound the views.
 */
package cert.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.QMobielCertItemInfo;
import com.jaltenia.sdk.mobilecert.net.model.type.CertApplyType;
import com.jaltenia.sdk.mobilecert.ui.widget.EmptyView;
import com.jaltenia.sdk.mobilecert.util.helper.QYSQrCodeHelp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import base.BaseFragment;
import http.HttpClient;
import http.HttpClient.RequestBuilder2;
import prefs.PrefsUtil;
import status.CertStatusChecker;
import store.EntityStore;

public class CertListFragment extends BaseFragment {
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public EmptyView emptyView;
    public Button applyButton;
    public Button scanButton;
    public LinearLayout applyHolder;

    /**
     * A new adapter replaces this one on every initData. SealsCallback reads fragment.adapter, so
     * late responses notify whichever adapter is current.
     */
    public CertListAdapter adapter;
    public CertApplyType certType;
    /**
     * Shared by reference with the adapter. loadCertDetails appends to it, and the callbacks
     * change its items in place.
     */
    public List<QMobielCertItemInfo> certEntries = new ArrayList<>();

    @Override
    public void initView(View view) {
        // Views are looked up on rootView from the base class, not on the view parameter.
        refreshLayout = rootView.findViewById(R.id.swipelayout);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        emptyView = rootView.findViewById(R.id.empty_view);
        applyButton = rootView.findViewById(R.id.btn_apply);
        scanButton = rootView.findViewById(R.id.btn_scan);
        applyHolder = rootView.findViewById(R.id.rel_apply_holder);
    }

    /**
     * The row is appended before any request starts, so it shows at once with empty seal and log
     * data. Each response then fills this same itemInfo object.
     */
    private void loadCertDetails(MobileCertEntity item) {
        QMobielCertItemInfo itemInfo = new QMobielCertItemInfo();
        itemInfo.entity = item;
        certEntries.add(itemInfo);

        // seals of the certificate
        FragmentActivity activity = getActivity();
        String pubDigest = itemInfo.entity.getPubDigest();
        SealsCallback sealsCallback = new SealsCallback(this, itemInfo);
        RequestBuilder2 sealsRequest = RequestBuilder2.with(activity).path("app/cert/mobileSeal/get-seals");
        JSONObject sealsBody = new JSONObject();
        try {
            sealsBody.put("pubDigest", pubDigest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is serialized here, so later changes to sealsBody would not be sent.
        sealsRequest.body = sealsBody.toString();
        sealsRequest.isJson = true;
        sealsRequest.needAuth = true;
        HttpClient.execute(sealsRequest, sealsCallback);

        // sign log of the certificate
        FragmentActivity signLogActivity = getActivity();
        String signLogPubDigest = itemInfo.entity.getPubDigest();
        SignLogCallback signLogCallback = new SignLogCallback(this, itemInfo);
        RequestBuilder2 signLogRequest = RequestBuilder2.with(signLogActivity).path("app/cert/mobileSeal/get/signLog");
        JSONObject signLogBody = new JSONObject();
        try {
            signLogBody.put("pubDigest", signLogPubDigest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // With org.json, putting a null value removes the key, so "commonOrderSeal" is absent
            // from the sent body.
            signLogBody.put("commonOrderSeal", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Page 1 with a page size of Integer.MAX_VALUE asks for every sign record in a single
            // page.
            signLogBody.put("pageNo", Integer.valueOf(1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            signLogBody.put("pageSize", Integer.valueOf(Integer.MAX_VALUE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        signLogRequest.body = signLogBody.toString();
        signLogRequest.isJson = true;
        signLogRequest.needAuth = true;
        HttpClient.execute(signLogRequest, signLogCallback);

        // The status arrives through a callback. updateCertStatus stores the code on this item and
        // rebinds the whole list.
        CertStatusChecker.check(itemInfo.entity, (status) -> updateCertStatus(itemInfo, status));
    }

    private void updateCertStatus(QMobielCertItemInfo item, int status) {
        item.certStatuCode = status;
        adapter.notifyDataSetChanged();
    }

    private boolean matchesCertType(MobileCertEntity item) {
        // A certType other than PERSONAL or ENTERPRISE, including null when no argument was given,
        // matches nothing and leaves the list empty.
        return (item.isPersonal() && certType == CertApplyType.PERSONAL) || (!item.isPersonal() && certType == CertApplyType.ENTERPRISE);
    }

    private void onApplyClick(View view) {
        QYSQrCodeHelp.jumpToApplyMobileCertByH5(getActivity(), certType);
    }

    private void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    private void onRefreshData() {
        initData();
        // While the spinner is showing, it is stopped after 2 seconds whether or not the requests
        // have finished.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.postDelayed(() -> stopRefresh(), 2000L);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mobile_cert_list;
    }

    @Override
    public void initData() {
        // Clearing first keeps a refresh from duplicating rows. certType keeps its earlier value
        // when there are no arguments.
        certEntries.clear();
        if (getArguments() != null) {
            certType = (CertApplyType) getArguments().getSerializable("CERT_TYPE");
        }

        adapter = new CertListAdapter(getActivity(), certEntries);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // false sorts before true, so certificates that are not revoked come first. Ties are
        // broken by get_id in descending order. For example, ids 3 (revoked), 5 and 7 become 7, 5,
        // 3.
        EntityStore.instance.getAll().stream()
                .filter(this::matchesCertType)
                .sorted(Comparator.comparing(MobileCertEntity::isCertRevoke).thenComparing(MobileCertEntity::get_id, Comparator.reverseOrder()))
                .forEach(this::loadCertDetails);

        applyButton.setText(certType == CertApplyType.ENTERPRISE ? R.string.qys_cert_manager_apply_company : R.string.qys_cert_manager_apply_personal);

        // This check runs right after the synchronous loop, so it reflects the store's contents
        // and not any network result.
        if (certEntries.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            // The empty-state text differs for enterprise and for every other type.
            emptyView.setContent(certType == CertApplyType.ENTERPRISE ? "暂无印章" : "暂无签名", "", R.drawable.icon_empty_data);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }

        applyButton.setOnClickListener(v -> onApplyClick(v));
        refreshLayout.setOnRefreshListener(this::onRefreshData);
        scanButton.setVisibility(View.GONE);
        // The apply area is shown only when a non-empty apply config is stored.
        applyHolder.setVisibility(TextUtils.isEmpty(PrefsUtil.getApplyConfig(getActivity())) ? View.GONE : View.VISIBLE);
    }
}
