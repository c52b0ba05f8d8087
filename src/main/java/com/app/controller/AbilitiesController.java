/*
 * Fetches the abilities response from /api/users/abilities for one scene and one target user id,
 * using the inherited get.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;

/**
 * 功能权限 (call, chat, gift ... with a user)
 */
public class AbilitiesController extends BaseController {

    public void getAbilities(String scene, int userId, RequestDataCallback<AbilitiesP> callback) {
        get(AbilitiesP.class, "/api/users/abilities", callback, "scene", scene, "user_id", userId);
    }
}
