/*
 * Answer holding the album list and max_album_num. An absent list stays null and an absent count
 * reads 0.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Album;
import java.util.List;

public class AlbumListP extends BaseProtocol {

    private List<Album> albums;
    private int max_album_num;

    public List<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public int getMax_album_num() {
        return max_album_num;
    }

    public void setMax_album_num(int max_album_num) {
        this.max_album_num = max_album_num;
    }
}
