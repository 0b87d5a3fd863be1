/*
 * Tests RichTextActivity through the intent its startActivity produces from a host, and tests
 * MessageEditText directly. When closed, the full-text page returns the edited text and the same
 * chat target as its result. It also keeps a single fragment after recreation. The edit-text test
 * checks that a lone typed @ fires the at-someone listener and that insertAtTarget writes member
 * names, moves the cursor and records targets.
 */
package com.zalmevel.app.imkit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.zalmevel.app.imkit.ui.RichTextActivity;
import com.zalmevel.app.imkit.widget.MessageEditText;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.AtTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Full-text input opened from the chat with the text typed so far, and the @-mention rules of the
 * chat's input field.
 */
@RunWith(RobolectricTestRunner.class)
public class ImkitRichTextInputTest {

    /** The intent the chat builds to open the full-text input with "draft" typed. */
    private static Intent fullTextIntent(ChatTarget target) {
        // Each call builds a new host, so the intent read from its shadow is the one this
        // startActivity call produced; the five false flags are passed as they stand.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        RichTextActivity.startActivity(chat, target, "draft", false, false, false, false, false);
        return Shadows.shadowOf(chat).getNextStartedActivity();
    }

    @Test
    public void fullTextInputReturnsEditedText() {
        ChatTarget target = ChatTarget.getSingleMsgTarget("1", "b");
        RichTextActivity page = Robolectric.buildActivity(RichTextActivity.class, fullTextIntent(target)).setup().get();
        ShadowLooper.idleMainLooper();
        MessageEditText input = page.findViewById(R.id.et_rich_input);
        assertEquals("draft", input.getText().toString());

        input.append(" and more");
        // Closing returns the text rather than discarding it, with RESULT_OK and the full text
        // under full_data.
        page.findViewById(R.id.et_rich_close).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        Intent result = Shadows.shadowOf(page).getResultIntent();
        assertEquals("draft and more", result.getStringExtra("full_data"));
        // The target comes back as a Parcelable equal to the one sent.
        assertEquals(target, result.getParcelableExtra("chatTarget"));
    }

    @Test
    public void fullTextInputKeepsOneEditorWhenRotated() {
        ActivityController<RichTextActivity> page = Robolectric.buildActivity(RichTextActivity.class,
                fullTextIntent(ChatTarget.getSingleMsgTarget("1", "b"))).setup();
        page.recreate();
        ShadowLooper.idleMainLooper();
        // One fragment after recreate shows the restored fragment is not joined by a second copy.
        assertEquals(1, page.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void typedAtAsksForMemberAndPickedMembersBecomeTargets() {
        MessageEditText edit = new MessageEditText(RuntimeEnvironment.getApplication());
        final int[] asked = {0};
        edit.setOnAtSomeoneListener(() -> asked[0]++);
        edit.setText("hi ");
        edit.setSelection(3);
        // Inserting a single @ at the cursor is what asks for a member, so the counter goes to 1.
        edit.getText().insert(3, "@");
        assertEquals(1, asked[0]);
        // Pasting more than the "@" alone does not ask.
        edit.getText().insert(4, "@x");
        assertEquals(1, asked[0]);
        // Deleting 4 to 6 removes the pasted @x, leaving "hi @" with the typed @ at index 3.
        edit.getText().delete(4, 6);

        // The first picked member replaces the typed "@"; later ones follow.
        edit.insertAtTarget(Arrays.asList(AtTarget.getAtUserTarget("1", "b", "Bob"),
                AtTarget.getAtUserTarget("1", "c", "Cy")), false);
        // Each name is written as @name plus a space, so "hi " plus "@Bob " plus "@Cy " comes to
        // 12 characters.
        assertEquals("hi @Bob @Cy ", edit.getText().toString());
        // The cursor ends at 12, just after the inserted text.
        assertEquals(12, edit.getSelectionStart());
        List<AtTarget> targets = edit.getAtTargetList();
        assertEquals(2, targets.size());
        // The targets keep pick order, so the first is Bob's id b.
        assertEquals("b", targets.get(0).id);

        // Picked from the member button (no "@" typed): nothing is replaced.
        edit.insertAtTarget(Collections.singletonList(AtTarget.getAtUserTarget("1", "d", "Di")), true);
        // With true no typed @ is replaced, so "@Di " is added at the cursor and the earlier
        // mentions are left as they were.
        assertEquals("hi @Bob @Cy @Di ", edit.getText().toString());
        // The new target joins the earlier two, giving three.
        assertEquals(3, edit.getAtTargetList().size());
    }
}
