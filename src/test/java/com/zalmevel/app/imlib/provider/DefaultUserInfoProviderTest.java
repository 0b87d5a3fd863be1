/*
 * Checks that DefaultUserInfoProvider asks its lookups again when the cached UserInfo has no
 * department, instead of returning the cached copy. The test seeds AppCache, plugs in an anonymous
 * IUserInfoProvider that always answers with a fuller record, and waits for the asynchronous
 * result.
 */
package com.zalmevel.app.imlib.provider;

import static org.junit.Assert.assertEquals;

import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import io.reactivex.Single;

/** User details: the cache first, the stored and remote lookups for what it lacks. */
@RunWith(RobolectricTestRunner.class)
public class DefaultUserInfoProviderTest {
    /**
     * Created fresh in setUp and stopped in tearDown, so each test starts from its own login.
     */
    private ImlibTestBed bed;

    @Before
    public void setUp() throws Exception {
        // Logged in as the app is once started: user a of company 1, a single system.
        bed = new ImlibTestBed();
        bed.loginA();
    }

    @After
    public void tearDown() {
        // AppCache is reached statically, so the seeded entry is removed here to keep it out of
        // later tests.
        AppCache.removeUserCache();
        bed.stop();
    }

    @Test
    public void anIncompleteCachedUserIsLookedUpAgain() {
        // A colleague cached without a department.
        AppCache.cacheUserDetail(new UserInfo("1", "u1", "Old", null));
        // The cached and looked-up records differ only in name ("Old" against "New"), so the final
        // assertion shows which source supplied the result.
        UserInfo stored = new UserInfo("1", "u1", "New", null);
        stored.setDepartment("Sales");
        IUserInfoProvider lookup = new IUserInfoProvider() {
            @Override
            public <T extends User> Single<UserInfo> getUserInfo(T user) {
                return Single.just(stored);
            }

            @Override
            public <T extends User> Single<List<UserInfo>> getUserInfo(List<T> users) {
                return Single.just(Collections.singletonList(stored));
            }
        };
        DefaultUserInfoProvider provider = new DefaultUserInfoProvider();
        // The same object fills both slots, so whichever lookup the provider consults, it gets the
        // record with a department.
        provider.setProvider(lookup, lookup);
        // A one-element array lets the lambda store the result, since a captured local must be
        // effectively final.
        UserInfo[] result = new UserInfo[1];
        provider.getUserInfo(new User("1", "u1")).subscribe(info -> result[0] = info);
        ImlibTestBed.await(() -> result[0] != null);
        assertEquals("New", result[0].getName());
    }
}
