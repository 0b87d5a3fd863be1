package com.zalmevel.app.businesskit.module.message.ui;

/**
 * Phone-mode host of ConversationContainerFragment: opened by the conversation Uri
 * ({@code weaver://<package>/conversation/<type>?...}) that WeaverIM builds, which it passes on.
 */
public class ConversationActivity extends ImPageActivity {
}
