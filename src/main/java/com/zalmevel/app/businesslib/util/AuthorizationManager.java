package com.zalmevel.app.businesslib.util;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.response.BaseResponse;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import io.reactivex.Single;

/** Asks the server about the logged-in employee for the authorization rules (account, mobile, job number). */
public class AuthorizationManager {

    private static final AuthorizationManager INSTANCE = new AuthorizationManager();

    public static AuthorizationManager getInstance() {
        return INSTANCE;
    }

    /** The current employee from getCurrentSimpleEmployee; runs on the subscribing thread. */
    public Single<SimpleEmployee> getCurrentSimpleEmployee() {
        return Single.fromCallable(() -> {
            SimpleEmployee employee = EmOkHttp.get().url(NewAPIConst.getCurrentSimpleEmployee).build()
                    .executeReturnBean(new BaseResponse<SimpleEmployee>() {
                    });
            return employee == null ? new SimpleEmployee() : employee;
        });
    }

    /** The logged-in employee's login account, mobile and job number. */
    public static class SimpleEmployee {
        private String loginAccount;
        private String mobile;
        private String jobNum;

        public String getLoginAccount() {
            return loginAccount;
        }

        public String getMobile() {
            return mobile;
        }

        public String getJobNum() {
            return jobNum;
        }
    }
}
