// Stand-in for Glide's data source (no registry serves Glide as a jar): where a result came from.
package com.bumptech.glide.load;

public enum DataSource {
    LOCAL,
    REMOTE,
    MEMORY_CACHE
}
