/*
 * Contract for asynchronously looking up work states for a collection of users, delivered as a map
 * keyed by user.
 */
package com.zalmevel.app.imlib.provider;

import com.zalmevel.app.imlib.domain.WorkState;
import com.zalmevel.app.imlib.model.User;

import io.reactivex.Single;

import java.util.Collection;
import java.util.Map;

public interface IWorkStateProvider {
    <T extends User> Single<Map<User,WorkState>> getWorkState(Collection<T> user);
}
