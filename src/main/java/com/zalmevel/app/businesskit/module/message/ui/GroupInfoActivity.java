package com.zalmevel.app.businesskit.module.message.ui;

/**
 * Phone-mode host of GroupInfoContainerFragment: opened by the group info Uri
 * ({@code weaver://<package>/group_info?type=..&group_id=..}) that WeaverIM.startGroupInfo builds.
 */
public class GroupInfoActivity extends ImPageActivity {
}
