/*
 * Extends CoreListProtocol with a list of User entries; the list starts null and getUsers returns
 * the stored reference.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.CoreListProtocol;
import java.util.List;

/**
 * 附近的人, 嵌在 UserListP.sub_list 中的分页列表.
 */
public class NearByBean extends CoreListProtocol {

    private List<User> users;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
