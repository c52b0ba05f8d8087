/*
 * Renames the quick-word presenter for the topic dialog. Loading, the list and a single entry each
 * delegate unchanged to the matching FastWordPresenter method, so they share its list state.
 */
package com.bravatro.presenter;

import com.app.model.protocol.bean.FastWord;
import com.bravatro.view.TopicView;

import java.util.List;

/**
 * 即 FastWordPresenter(话题弹窗用的名字)
 */
public class TopicPresenter extends FastWordPresenter {

    public TopicPresenter(TopicView view) {
        super(view);
    }

    public void loadTopics() {
        loadFastWords();
    }

    public List<FastWord> getTopics() {
        return getFastWords();
    }

    public FastWord getTopic(int position) {
        return getFastWord(position);
    }
}
