/*
 * A finished load reaches onTopicsLoaded, and a picked row reaches onTopicClick with its position.
 */
package com.bravatro.view;

/**
 * 即 FastWordView(话题弹窗用的名字): 列表加载完、点选某条
 */
public interface TopicView extends FastWordView {

    void onTopicsLoaded();

    void onTopicClick(int position);

    @Override
    default void refreshFastWords() {
        onTopicsLoaded();
    }

    @Override
    default void onItemSelected(int position) {
        onTopicClick(position);
    }
}
