/*
 * Gives the album grid adapter an image-oriented listener: OnImageClickListener turns the parent's
 * onItemClick into onImageClick with the same index, and setOnImageClickListener registers it
 * through the parent's setter.
 */
package com.cyretor;

import com.app.model.protocol.bean.Album;
import com.cyretor.dynamic.AlbumAdapter;

import java.util.List;

/**
 * 同 com.cyretor.dynamic.AlbumAdapter (动态图片九宫格, 另一个名字)
 */
public class ImageGridAdapter extends AlbumAdapter {

    public ImageGridAdapter(List<Album> images) {
        super(images);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        setOnItemClickListener(listener);
    }

    public interface OnImageClickListener extends OnAlbumClickListener {
        void onImageClick(int index);

        @Override
        default void onItemClick(int pos) {
            onImageClick(pos);
        }
    }
}
