/*
 * Owns the album list and the page being viewed, and talks to the data and upload controllers on
 * behalf of AlbumView. loadAlbums replaces the list with the server's, keeps the response for the
 * maximum album count, and rebuilds the comma-joined id string. uploadSelectedImages uploads the
 * file of every album flagged selected on a worker thread, joins the returned URLs and saves them;
 * a save whose response holds albums makes the view reload. Deleting a selected album only drops
 * it locally, while any other album is deleted on the server first. Each request closes the view's
 * progress before handling its result.
 */
package com.cyretor.album;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AlbumListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Album;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;
import com.cyretor.add_commond_word.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumPresenter extends BasePresenter2 {
    private AccosstingController dataController;
    private AlbumView view;
    /**
     * Starts as an empty response, so getMaxAlbumNum reads that object until the first successful
     * load replaces it.
     */
    private AlbumListP lastResponse;
    /**
     * Stays 0 until setPage is called; the adapter and the fragment compare it with the current
     * user's id.
     */
    private int page;
    private List<Album> albums;
    private String albumIds;
    private String joinedIds;

    public AlbumPresenter(AlbumView view) {
        this.view = view;
        lastResponse = new AlbumListP();
        albums = new ArrayList<Album>();
        dataController = AppController.getDataController();
    }

    private final int startPage = 1;
    public void loadAlbums() {
        view.showProgress();
        // The page is sent as a string, so 42 becomes "42".
        dataController.getAlbumList(page + "", new RequestDataCallback<AlbumListP>(false, true) {
            @Override
            public void dataCallback(AlbumListP result) {
                onResult(result);
            }

            public void onResult(AlbumListP result) {
                view.requestDataFinish();
                // Results that handleProtocol rejects leave the list and the stored response
                // untouched.
                if (handleProtocol(result, true)) {
                    if (result.getError() == 0) {
                        lastResponse = result;
                        // A success without an album list keeps the old albums but still updates
                        // the maximum count.
                        if (result.getAlbums() != null) {
                            albums.clear();
                            albums.addAll(result.getAlbums());
                            albumIds = buildAlbumIds();
                        }
                        view.showEmpty(albums.isEmpty());
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Joins the non-empty ids with commas and caches the result in joinedIds. Example: ids "3", ""
     * and "7" give "3,7"; an empty or null list gives "".
     */
    public String buildAlbumIds() {
        StringBuilder ownIds = new StringBuilder("");
        if (albums == null) {
            joinedIds = ownIds.toString();
            return joinedIds;
        }
        for (int i = 0; i < albums.size(); i++) {
            Album album = albums.get(i);
            if (!TextUtils.isEmpty(album.getId())) {
                if (ownIds.length() > 0) {
                    ownIds.append(",");
                }
                ownIds.append(album.getId());
            }
        }
        joinedIds = ownIds.toString();
        return joinedIds;
    }

    public void uploadSelectedImages() {
        view.showProgress(R.string.loading, false, true);
        // uploadFile returns the URL directly, so each upload blocks; running the uploads on a
        // worker thread keeps that wait off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Album> selectImage = getSelectedAlbums();
                MLog.i("ansen", "selectImage.size:" + selectImage.size());
                // A local string, separate from the field of the same name.
                String albumIds = "";
                for (int i = 0; i < selectImage.size(); i++) {
                    Album album = selectImage.get(i);
                    String aliUrl = AppController.getUploadController()
                            .uploadFile(album.getFile_url(), "album");
                    // A failed upload is skipped, so three files with the second failing save
                    // "urlA,urlC"; if every upload fails, an empty string is still saved.
                    if (TextUtils.isEmpty(aliUrl)) {
                        MLog.i("ansen", "阿里云上传失败");
                        continue;
                    }
                    if (!albumIds.isEmpty()) {
                        albumIds = albumIds + "," + aliUrl;
                    } else {
                        albumIds = aliUrl;
                    }
                }
                saveAlbums(albumIds);
            }
        }).start();
    }

    /**
     * 添加相册
     */
    private void saveAlbums(String albumIds) {
        dataController.addAlbums(albumIds, new RequestDataCallback() {
            @Override
            public void dataCallback(Object o) {
                onResult((AlbumListP) o);
            }

            public void onResult(AlbumListP response) {
                view.requestDataFinish();
                // A non-zero error only closes progress; an OK response without albums shows its
                // error reason.
                if (response != null && response.getError() == 0) {
                    if (response.getAlbums() != null) {
                        view.refreshList();
                    } else {
                        getController().showToast(response.getError_reason());
                    }
                }
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                view.showToast(R.string.upload_success);
                view.requestDataFinish();
                view.showEmpty(albums.isEmpty());
            }
        }
    };

    public void deleteAlbum(final int position) {
        view.showProgress();
        // A selected album is removed locally, without a server request.
        if (getAlbum(position).isSelected()) {
            view.requestDataFinish();
            albums.remove(position);
            view.showEmpty(albums.isEmpty());
        } else {
            // Held in a final local so the callback removes this exact album even if the indices
            // shift meanwhile.
            final Album target = getAlbum(position);
            dataController.deleteAlbum(target.getId(), new RequestDataCallback() {
                @Override
                public void dataCallback(Object o) {
                    onResult((BaseProtocol) o);
                }

                public void onResult(BaseProtocol protocol) {
                    view.requestDataFinish();
                    if (handleProtocol(protocol, true)) {
                        if (protocol.getError() == 0) {
                            // The list may have changed while the request ran, so the album is
                            // removed by reference rather than by index.
                            if (albums.remove(target)) {
                                // The id string is rebuilt only when the album was still in the
                                // list.
                                buildAlbumIds();
                            }
                            view.showEmpty(albums.isEmpty());
                        } else {
                            view.showToast(protocol.getError_reason());
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns a new list of the flagged albums in list order; the stored list is not changed.
     */
    public List<Album> getSelectedAlbums() {
        List<Album> list = new ArrayList<>();
        for (int i = 0; i < getAlbums().size(); i++) {
            Album album = getAlbum(i);
            if (album.isSelected()) {
                list.add(album);
            }
        }
        return list;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void notifyItemClick(int position) {
        view.onItemClick(position);
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public Album getAlbum(int position) {
        return albums.get(position);
    }

    public int getMaxAlbumNum() {
        // The fallback of 6 applies only when lastResponse is null.
        return lastResponse == null ? 6 : lastResponse.getMax_album_num();
    }
}
