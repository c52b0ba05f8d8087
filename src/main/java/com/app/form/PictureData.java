/*
 * Subclass of com.app.picture.PictureData that adds no state or behaviour of its own. Each of its
 * two constructors passes its arguments unchanged to the matching parent constructor, so an
 * instance holds exactly what the parent sets up.
 */
package com.app.form;

import com.app.model.protocol.bean.Album;
import java.util.List;

/**
 * 同 com.app.picture.PictureData (一个概念多处包名), 只转交构造参数.
 */
public class PictureData extends com.app.picture.PictureData {

    public PictureData(int userId, String source, int position, List<Album> albums, int ringStatus, int sex) {
        super(userId, source, position, albums, ringStatus, sex);
    }

    public PictureData(int userId, String feedId, String source, boolean like, int itemPosition, int ringStatus, int sex, String likeNum, int position, String[] urls) {
        super(userId, feedId, source, like, itemPosition, ringStatus, sex, likeNum, position, urls);
    }
}
