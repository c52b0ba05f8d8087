/*
 * Answer carrying CommondWordsInfo items under the JSON key fast_words; FastWordListP reads the
 * same key as FastWord items.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.CommondWordsInfo;
import java.util.List;

public class CommondWordP extends BaseProtocol {

    private List<CommondWordsInfo> fast_words;

    public List<CommondWordsInfo> getFast_words() {
        return fast_words;
    }

    public void setFast_words(List<CommondWordsInfo> fast_words) {
        this.fast_words = fast_words;
    }
}
