/*
 * Holds the editable album list for the my-album screen and talks to the server about it.
 * loadAlbums appends the server's albums and stores the max count, and images picked locally are
 * added as selected entries. uploadSelected uploads those files on a background thread and submits
 * their urls, while deleteAlbum either drops a local entry or deletes a stored one on the server.
 * After each change the view is told to refresh through updateSaveState.
 */
package com.cyretor.album2;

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

import java.util.ArrayList;
import java.util.List;

public class AlbumPresenter extends BasePresenter2 {
	private AlbumView view;
	/**
	 * A mixed list: server albums carry an id, while locally picked ones are marked selected and
	 * keep a local file path until they are uploaded.
	 */
	private List<Album> albums;
	private AlbumListP albumList;
	/**
	 * 相册ids
	 */
	private String idsText;
	private String idsCache;
	private AccosstingController controller;
	private final int successWhat = 1;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == successWhat) {
				view.showToast(R.string.upload_success);
				view.requestDataFinish();
				view.updateSaveState(albums.isEmpty());
			}
		}
	};

	public AlbumPresenter(AlbumView view) {
		this.view = view;
		// Starts non-null, so getMaxAlbumNum reads this object's value until loadAlbums replaces
		// it.
		albumList = new AlbumListP();
		albums = new ArrayList<>();
		controller = AppController.getAccosstingController();
	}

	public void loadAlbums() {
		view.showProgress();
		controller.getAlbums("", new RequestDataCallback<AlbumListP>(false, true) {
			@Override
			public void dataCallback(AlbumListP p) {
				view.requestDataFinish();
				if (checkCallbackData(p, true)) {
					if (p.getError() == 0) {
						albumList = p;
						if (p.getAlbums() != null) {
							// Appends to the existing list; nothing clears it first.
							albums.addAll(p.getAlbums());
							idsText = joinAlbumIds();
						}
						view.updateSaveState(albums.isEmpty());
					} else {
						view.showToast(p.getError_reason());
					}
				}
			}
		});
	}

	/**
	 * Joins the non-empty ids with commas and skips entries without an id; for example, ids 12,
	 * none and 15 give "12,15". The result is also kept in idsCache.
	 */
	public String joinAlbumIds() {
		StringBuilder text = new StringBuilder("");
		if (albums == null) {
			idsCache = text.toString();
			return idsCache;
		}
		for (int i = 0; i < albums.size(); i++) {
			Album album = albums.get(i);
			if (!TextUtils.isEmpty(album.getId())) {
				if (text.length() > 0) {
					text.append(",");
				}
				text.append(album.getId());
			}
		}
		idsCache = text.toString();
		return idsCache;
	}

	public void uploadSelected() {
		view.showProgress(R.string.loading, false, true);
		// uploadFile returns the url directly, so each upload blocks; the loop therefore runs on a
		// new thread and calls submitAlbums from it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Album> selectImage = getSelectedAlbums();
				MLog.i("dev", "selectImage.size:" + selectImage.size());
				String ids = "";
				for (int i = 0; i < selectImage.size(); i++) {
					Album photo = selectImage.get(i);//原图的地址file
					//上传图片，获取地址
					String file_url = AppController.getConfigController().uploadFile(photo.getFile_url(), "album");
					// A failed upload only skips that image, so the submitted list can be shorter
					// than the selection, or even empty.
					if (TextUtils.isEmpty(file_url)) {
						MLog.i("dev", "阿里云上传失败");
						continue;
					} else {
						if (!ids.isEmpty()) {
							ids = ids + "," + file_url;
						} else {
							ids = file_url;
						}
					}
				}
				submitAlbums(ids);
			}
		}).start();
	}

	private void submitAlbums(String ids) {
		controller.addAlbums(ids, new RequestDataCallback<AlbumListP>() {
			@Override
			public void dataCallback(AlbumListP p) {
				view.requestDataFinish();
				// On success the returned albums are added to the cached user's album list before
				// the screen closes; a reply without albums shows the error reason instead.
				if (p != null && p.getError() == 0) {
					if (p.getAlbums() != null) {
						getUser2().getAlbums().addAll(p.getAlbums());
						view.goBack();
					} else {
						getController().showToast(p.getError_reason());
					}
				}
			}
		});
	}

	public void deleteAlbum(final int i) {
		view.showProgress();
		// A selected album exists only locally, so it is removed at once without any request.
		if (getAlbum(i).isSelected()) {
			view.requestDataFinish();
			albums.remove(i);
			view.updateSaveState(albums.isEmpty());
		} else {
			final Album target = getAlbum(i);
			controller.deleteAlbum(target.getId(),
					new RequestDataCallback<BaseProtocol>() {
						@Override
						public void dataCallback(BaseProtocol baseProtocol) {
							view.requestDataFinish();
							if (checkCallbackData(baseProtocol, true)) {
								if (baseProtocol.getError() == 0) {
									// Removed by reference, because the list may change while the delete
									// request is in flight.
									if (albums.remove(target)) {
										joinAlbumIds();
									}
									view.updateSaveState(albums.isEmpty());
								} else {
									view.showToast(baseProtocol.getError_reason());
								}

							}
						}
					}
			);
		}
	}

	public List<Album> getSelectedAlbums() {
		List<Album> selectedlist = new ArrayList<>();
		for (int i = 0; i < getAlbums3().size(); i++) {
			Album album = getAlbum(i);
			if (album.isSelected()) {
				selectedlist.add(album);
			}
		}
		return selectedlist;
	}

	public void onItemClick(int position) {
		view.onImageClicked(position);
	}

	public List<Album> getAlbums3() {
		return albums;
	}

	public Album getAlbum(int i) {
		return albums.get(i);
	}

	public int getMaxAlbumNum() {
		return albumList == null ? 6 : albumList.getMax_album_num();
	}


	@Override
	public BaseView getView() {
		return view;
	}
}
