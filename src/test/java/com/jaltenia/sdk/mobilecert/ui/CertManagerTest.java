/*
 * Tests the certificate manager reached through QYSQrCodeHelp.jumpToCertManagerActivity. When a
 * password is saved, a CertPwdDialog guards entry; when none is saved, a CertLoginDialog sets one.
 * Both are found under the tag "CertPwdDialog". The manager keeps one CertListFragment per page,
 * and index 1 is the enterprise list. The tests cover the listing with seals and sign log, a
 * refresh after an empty first load, and salted storage of a password set on first entry.
 */
package com.jaltenia.sdk.mobilecert.ui;

import static com.jaltenia.sdk.mobilecert.CertTestSupport.activate;
import static com.jaltenia.sdk.mobilecert.CertTestSupport.addOrder;
import static com.jaltenia.sdk.mobilecert.CertTestSupport.app;
import static com.jaltenia.sdk.mobilecert.CertTestSupport.editTexts;
import static com.jaltenia.sdk.mobilecert.CertTestSupport.startServer;
import static com.jaltenia.sdk.mobilecert.CertTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltenia.sdk.mobilecert.net.model.mobielcert.QMobielCertItemInfo;
import com.jaltenia.sdk.mobilecert.util.helper.QYSQrCodeHelp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import auth.CertLoginDialog;
import auth.CertPwdDialog;
import cert.list.CertListFragment;
import prefs.PrefsUtil;
import util.ByteUtils;
import standin.cert.CertServer;

@RunWith(RobolectricTestRunner.class)
public class CertManagerTest {
    private CertServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void managerBehindPasswordListsCertificateWithSealsAndSignLog() throws Exception {
        // Two seals, so the loaded entry must have a sealList of size 2.
        addOrder(server, "o1", "c1", "测试公司", 1, "s1", "s2");
        String digest = activate(server, "o1", "c1").getPubDigest();
        Map<String, Integer> signers = new LinkedHashMap<>();
        signers.put("张三", 2);
        signers.put("李四", 1);
        // LinkedHashMap keeps insertion order. The counts 2 + 1 give signCount 3, and the test
        // expects lastOperator to be 李四, the entry put last.
        server.issued.get(digest).signLog.put("合同.pdf", signers);
        // With a saved password, entry shows the password check rather than the setup dialog.
        PrefsUtil.saveCertPwd(app(), "123456");
        BralaNixHelpActivity host = Robolectric.buildActivity(BralaNixHelpActivity.class).setup().get();

        QYSQrCodeHelp.jumpToCertManagerActivity(host, host.getSupportFragmentManager());
        // Idling commits the fragment transaction, so the dialog can be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        CertPwdDialog pwd = (CertPwdDialog) host.getSupportFragmentManager().findFragmentByTag("CertPwdDialog");
        AlertDialog dialog = (AlertDialog) pwd.getDialog();
        // The password field is the first EditText in the dialog's view tree.
        editTexts(dialog.getWindow().getDecorView()).get(0).setText("654321");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password only toasts and starts nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
        editTexts(dialog.getWindow().getDecorView()).get(0).setText("123456");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The intent started after the correct password is reused to build the manager.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(QMobileCertManagerActivity.class.getName(), intent.getComponent().getClassName());

        QMobileCertManagerActivity manager = Robolectric.buildActivity(QMobileCertManagerActivity.class, intent)
                .setup().get();
        manager.viewPager.setCurrentItem(1);
        // The fragment index matches the pager page, so index 1 is the enterprise list the order's
        // type 1 belongs to.
        CertListFragment enterprise = (CertListFragment) manager.fragments.get(1);
        // The wait covers both the local entry and the server data merged into it: sign count,
        // seals and status code 0.
        waitFor(() -> enterprise.certEntries.size() == 1 && enterprise.certEntries.get(0).signCount == 3
                && enterprise.certEntries.get(0).sealList.size() == 2 && enterprise.certEntries.get(0).certStatuCode == 0);
        QMobielCertItemInfo info = enterprise.certEntries.get(0);
        assertEquals("李四", info.lastOperator);
        assertEquals("正常", info.getSealStatus().getDesc());
        RecyclerView list = enterprise.recyclerView;
        list.measure(0, 0);
        // A RecyclerView creates item views only when it is laid out; without this, getChildAt(0)
        // would have no row.
        list.layout(0, 0, 1080, 1920);
        TextView title = list.getChildAt(0).findViewById(com.jaltenia.sdk.mobilecert.R.id.item_tv_cert_title);
        assertEquals("测试公司", title.getText().toString());
        // The only certificate is an enterprise one, so the first page's list stays empty.
        assertTrue(((CertListFragment) manager.fragments.get(0)).certEntries.isEmpty());
        assertNotNull(info.getValidity());
    }

    @Test
    public void refreshAfterAnEmptyFirstLoadHidesTheEmptyView() throws Exception {
        QMobileCertManagerActivity manager = Robolectric.buildActivity(QMobileCertManagerActivity.class).setup().get();
        CertListFragment enterprise = (CertListFragment) manager.fragments.get(1);
        manager.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is activated yet, so the first load shows the empty view.
        assertEquals(View.VISIBLE, enterprise.emptyView.getVisibility());
        addOrder(server, "o1", "c1", "测试公司", 1, "s1");
        activate(server, "o1", "c1");

        // The assertions follow without waitFor, so this call must fill certEntries and hide the
        // empty view synchronously.
        enterprise.initData();

        assertEquals(1, enterprise.certEntries.size());
        assertEquals(View.GONE, enterprise.emptyView.getVisibility());
    }

    @Test
    public void managerPasswordSetOnFirstEntryIsStoredSaltedAndStillOpensTheManager() throws Exception {
        addOrder(server, "o1", "c1", "测试公司", 1, "s1");
        activate(server, "o1", "c1");
        BralaNixHelpActivity host = Robolectric.buildActivity(BralaNixHelpActivity.class).setup().get();

        QYSQrCodeHelp.jumpToCertManagerActivity(host, host.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        // With no saved password, the dialog under the same tag is a CertLoginDialog with two
        // entry fields that must match.
        CertLoginDialog login = (CertLoginDialog) host.getSupportFragmentManager().findFragmentByTag("CertPwdDialog");
        login.first.setText("123456");
        login.second.setText("123456");
        ((AlertDialog) login.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(QMobileCertManagerActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        String plainHash = ByteUtils.toHex(MessageDigest.getInstance("SHA-256")
                .digest("123456".getBytes(StandardCharsets.UTF_8)));
        // The stored value must differ from the plain SHA-256 hex of the password, so a salt or
        // other transformation is applied.
        assertNotEquals(plainHash, PrefsUtil.getCertPwd(app()));

        // Resetting the last input time to 0 makes the next entry ask for the password again, now
        // through CertPwdDialog.
        PrefsUtil.saveCertPwdInputTime(app(), 0L);
        QYSQrCodeHelp.jumpToCertManagerActivity(host, host.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        CertPwdDialog pwd = (CertPwdDialog) host.getSupportFragmentManager().findFragmentByTag("CertPwdDialog");
        AlertDialog dialog = (AlertDialog) pwd.getDialog();
        editTexts(dialog.getWindow().getDecorView()).get(0).setText("123456");
        // The same password must verify against the transformed stored value and open the manager.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(QMobileCertManagerActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
