package com.zalmevel.app.businesskit.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the groups that carry a tag.
 */
public class SearchTagGroups {

    public List<SearchGroupInfo> data = new ArrayList<>();
}
