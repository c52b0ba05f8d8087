/*
 * Contract for attaching mention handling to an EditText and turning a MentionUser into display
 * text.
 */
package com.bravatro.cyretor.mention;

import android.text.Spannable;
import android.widget.EditText;

public interface MentionListener {
    
    void attachEditText(EditText editText);
    
    Spannable formatMention(MentionUser user);

}
