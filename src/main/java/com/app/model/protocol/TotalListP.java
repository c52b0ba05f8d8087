/*
 * Ranking response that wraps UserTotal entries in ranks and keeps them in the order the list
 * holds.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.UserTotal;
import java.util.List;

public class TotalListP extends BaseProtocol {

    private List<UserTotal> ranks;

    public List<UserTotal> getRanks() {
        return ranks;
    }

    public void setRanks(List<UserTotal> ranks) {
        this.ranks = ranks;
    }
}
