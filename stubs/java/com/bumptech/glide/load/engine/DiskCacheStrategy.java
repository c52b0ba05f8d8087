// Stand-in for Glide's disk cache strategy (no registry serves Glide as a jar): this stand-in
// keeps no disk cache, so every strategy loads from the source.
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    ALL,
    NONE,
    DATA,
    RESOURCE,
    AUTOMATIC
}
