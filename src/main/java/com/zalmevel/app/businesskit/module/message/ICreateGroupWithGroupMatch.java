package com.zalmevel.app.businesskit.module.message;

import com.zalmevel.app.imlib.callback.result.SearchAdvanceResult;

import java.util.List;

/**
 * Outcome of looking for existing groups with the same members before creating one: none found
 * (create the group), or the matching groups to offer instead.
 */
public interface ICreateGroupWithGroupMatch {
    void onCreateGroup();

    void onJumpExistGroup(List<SearchAdvanceResult> groups);
}
