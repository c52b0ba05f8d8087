// Stand-in for Glide's request manager tree node (no registry serves Glide as a jar).
package com.bumptech.glide.manager;

import com.bumptech.glide.RequestManager;

import java.util.Set;

public interface RequestManagerTreeNode {

    Set<RequestManager> getDescendants();
}
