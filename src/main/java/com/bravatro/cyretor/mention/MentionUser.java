/*
 * Value object for a mentionable user that holds an id and a name. It bases equality and hashing
 * on both fields and can render the name as colored "@name" text.
 */
package com.bravatro.cyretor.mention;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import kotlin.jvm.internal.Intrinsics;

public final class MentionUser {
    
    private final String id;
    private String name;
    
    public MentionUser(String id, String name) {
        this.id = id;
        this.name = name;
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final String getId() {
        return this.id;
    }
    
    public final Spannable toSpannable() {
        // For the name "Amy" this gives "@Amy", and the span covers all 4 characters, including
        // the @. A null name renders as "@null".
        SpannableString mention = new SpannableString("@" + this.name);
        mention.setSpan(new ForegroundColorSpan(Color.parseColor("#3F4557")), 0, mention.length(), 33);
        return mention;
    }
    
    @Override
    public String toString() {
        return "User(id='" + this.id + "', name='" + this.name + "')";
    }
    
    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof MentionUser) {
                MentionUser other = (MentionUser) o;
                // Intrinsics.areEqual is null-safe, so two users with null ids can still be equal.
                if (Intrinsics.areEqual(this.id, other.id) && Intrinsics.areEqual(this.name, other.name)) {
                    return true;
                }
            }
            
            return false;
        } else {
            return true;
        }
    }
    
    @Override
    public int hashCode() {
        String value = this.id;
        // A null field counts as 0. The result is 31 × hash(id) + hash(name), so objects that are
        // equal under equals get equal hashes.
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.name;
        return result + (value != null ? value.hashCode() : 0);
    }
}
