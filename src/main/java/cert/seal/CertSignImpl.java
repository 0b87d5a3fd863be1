/*
 * Runs a signing session for one sign sid. startSign checks the arguments, then either unbinds an
 * old sid and rebinds the new one, or first puts a password dialog in front of the bind.
 * bindSession records the sid in currentSid and passes the server reply to BindCallback, which
 * reports through resultCallback. fetchSignDigest fetches a digest, signs it locally and submits
 * the result; SignResultCallback then calls start for currentSid. reportSignStatus posts a status
 * for currentSid. The result codes are 101 for bad arguments, 102 for a failed bind and 103 for a
 * dismissed password dialog.
 */
package cert.seal;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.ArgsBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.CertSignStatusEnum;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignDigestBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertSignResultBean;
import com.jaltenia.sdk.mobilecert.ui.imp.DoNext;

import java.util.List;

import cert.DigestSigner;
import dialog.ConfirmPasswordDialog;
import dialog.SetPasswordDialog;
import log.Logger;
import prefs.PrefsUtil;
import sign.AbstractCertSign;
import sign.SignApi;
import sign.SignApiImpl;

public class CertSignImpl extends AbstractCertSign {

    /**
     * Every server call in this class goes through this SignApi, and each call passes null as its
     * first argument.
     */
    public SignApi api = new SignApiImpl();

    /**
     * bindSession sets this before the bind request is sent, so status reports and resubmission
     * use the latest requested sid even if that bind fails.
     */
    public String currentSid;

    public static CertSignImpl instance;

    /**
     * Each startSign call replaces this, and BindCallback reads it, so a bind result goes to the
     * caller that started last.
     */
    public DoNext<BaseResponse> resultCallback;

    public void startSign(Context context, ArgsBean bean, FragmentManager fragmentManager, DoNext<BaseResponse> doNext) {
        //初始化数据
        stop();
        // This is stored before validation so later asynchronous bind results reach this caller;
        // the early failures below call doNext directly.
        this.resultCallback = doNext;

        // A missing bean or an empty newSignSid ends with code 101 before any dialog is shown or
        // any request is sent.
        if (bean == null || TextUtils.isEmpty(bean.newSignSid)) {
            doNext.todo(buildResponse(101, "参数非法 newSignSid 为空"));
            return;
        }

        //老的signSid 需要进行解绑
        String oldSignSid = bean.oldSignSid;
        //新的signSid 需要绑定
        String newSignSid = bean.newSignSid;
        //指定印章
        List<String> sealIds = bean.assignSealIds;

        //参数非法 sealIds 必须存在且不为空
        if (sealIds == null || sealIds.isEmpty()) {
            doNext.todo(buildResponse(101, "参数非法 assignSealIds 为空"));
            return;
        }


        // With no old sid, the bind waits on a local password: a stored password leads to the
        // confirm dialog, and none leads to the set-password dialog.
        if (TextUtils.isEmpty(oldSignSid)) {
            String secret = PrefsUtil.getPassword(context);
            if (!TextUtils.isEmpty(secret)) {
                //密码不为空 弹密码解锁弹窗 校验并绑定签章服务
                ConfirmPasswordDialog fragment = new ConfirmPasswordDialog();
                fragment.setCancelable(false);
                String confirmPswDialogTag = ConfirmPasswordDialog.class.getSimpleName();
                if (!fragmentManager.isDestroyed()) {
                    // commitAllowingStateLoss adds the dialog even after the host has saved its
                    // state; a destroyed manager skips adding it.
                    fragmentManager.beginTransaction().add(fragment, confirmPswDialogTag).commitAllowingStateLoss();
                }
                fragment.listener = new ConfirmPasswordDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        // The verification time is saved before the bind request is sent.
                        PrefsUtil.saveVerifyTime(context, System.currentTimeMillis());
                        //模拟登录验证 进行绑定操作
                        bindSession(newSignSid, sealIds);
                    }
                    @Override
                    public void onCancel() {
                        if (doNext != null) {
                            doNext.todo(buildResponse(103, "用户主动关闭确认密码弹窗"));
                        }
                    }
                };
            } else {
                //弹出设置密码弹窗
                SetPasswordDialog fragment = new SetPasswordDialog();
                String confirmPswDialogTag = ConfirmPasswordDialog.class.getSimpleName();
                if (!fragmentManager.isDestroyed()) {
                    fragmentManager.beginTransaction().add(fragment, confirmPswDialogTag).commitAllowingStateLoss();
                }
                // When the dialog is dismissed, startBind reads the password again, so closing it
                // without saving one yields code 103 rather than a bind.
                fragment.onDismiss = () -> startBind(context, newSignSid, sealIds, doNext);
            }
        } else {
            //断开原有的绑定关系
            stop();
            //老的signSid 不为空 需要进行解绑
            api.unbind(null, oldSignSid, new EmptyCallback(this));

            //重新绑定会话
            bindSession(newSignSid, sealIds);
        }
    }

    private void startBind(Context context, String newSignSid, List<String> sealIds, DoNext<BaseResponse> doNext) {
        String secret = PrefsUtil.getPassword(context);
        if (!TextUtils.isEmpty(secret)) {
            //模拟登录验证 进行绑定操作
            bindSession(newSignSid, sealIds);
        } else if (doNext != null) {
            doNext.todo(buildResponse(103, "用户主动关闭确认密码弹窗"));
        }
    }

    /**
     * Builds the untyped BaseResponse used for every result handed to the caller; for example,
     * (101, msg) gives code 101 carrying msg.
     */
    public final BaseResponse buildResponse(int code, String message) {
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.code = code;
        baseResponse.message = message;
        return baseResponse;
    }

    @Override
    public void reportSignStatus(CertSignStatusEnum status) {
        // This call is fire-and-forget: the reply and any error are discarded. status.name() sends
        // the enum constant's name.
        api.reportStatus(null, currentSid, status.name(), new QHttpCallback<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse response) {
            }

            @Override
            public void onError(int code, Exception e) {
            }
        });
    }

    @Override
    public void fetchSignDigest(String signSid) {
        api.getSignDigest(null, signSid, new QHttpCallback<BaseResponse<MCertSignDigestBean>>() {
            @Override
            public void onSuccess(BaseResponse<MCertSignDigestBean> response) {
                // Signing proceeds only for code 0 with a result whose status is true and whose
                // pubDigest is non-empty. A false status only calls stop, and an empty digest does
                // nothing.
                if (response.code == 0 && response.result != null) {
                    if (response.result.status) {
                        String digest = response.result.pubDigest;
                        if (!TextUtils.isEmpty(digest)) {
                            try {
                                // DigestSigner signs from the digest bean; the sid, the server's
                                // action id and k1 are then copied onto the result, and stop runs
                                // before submission.
                                MobileCertSignResultBean bean = new DigestSigner().sign(response.result);
                                bean.signSid = signSid;
                                bean.signActionId = response.result.actionId;
                                bean.k1 = response.result.k1;
                                stop();
                                api.submitSignResult(null, bean, new SignResultCallback(CertSignImpl.this));
                            } catch (Exception e) {
                                // A signing failure is only logged; nothing is submitted and
                                // resultCallback is not called.
                                Logger.log("JC", "CertSignImpl : " + e.getMessage());
                            }
                        }
                    } else {
                        stop();
                    }
                }
            }

            @Override
            public void onError(int code, Exception e) {

            }
        });
    }

    /**
     * currentSid is set before the request, so it names this sid even while the bind is pending or
     * after it fails.
     */
    public void bindSession(String signSid, final List<String> sealIds) {
        currentSid = signSid;
        api.bind(null, signSid, sealIds, new BindCallback(this, signSid));
    }
}
