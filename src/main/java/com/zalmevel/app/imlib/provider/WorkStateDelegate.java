/*
 * Forwards work-state lookups to a provider set through setProvider, answering with an empty map
 * until one is set or after it is set to null.
 */
package com.zalmevel.app.imlib.provider;

import androidx.collection.ArrayMap;

import com.zalmevel.app.imlib.domain.WorkState;
import com.zalmevel.app.imlib.model.User;

import io.reactivex.Single;

import java.util.Collection;
import java.util.Map;

public class WorkStateDelegate implements IWorkStateProvider {
    private IWorkStateProvider provider;
    /**
     * One shared map instance is returned for every lookup made while no provider is set.
     */
    private final Map<User,WorkState> empty = new ArrayMap<>();

    public void setProvider(IWorkStateProvider provider){
        this.provider = provider;
    }

    @Override
    public <T extends User> Single<Map<User,WorkState>> getWorkState(Collection<T> user) {
        return provider == null ? Single.just(empty):provider.getWorkState(user);
    }
}
