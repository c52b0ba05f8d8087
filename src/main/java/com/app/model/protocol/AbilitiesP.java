/*
 * Server answer carrying GroupAbilitie entries under the JSON key abilities, filled through the
 * getter and setter pair.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GroupAbilitie;
import java.util.List;

public class AbilitiesP extends BaseProtocol {

    private List<GroupAbilitie> abilities;

    public List<GroupAbilitie> getAbilities() {
        return abilities;
    }

    public void setAbilities(List<GroupAbilitie> abilities) {
        this.abilities = abilities;
    }
}
