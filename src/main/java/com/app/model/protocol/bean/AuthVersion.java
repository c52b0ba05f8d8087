/*
 * Response base that carries the review-version settings: a Strategy, the is_auth_version flag and
 * a list of ThirdAuth entries. Subclasses inherit these fields along with those of BaseProtocol.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

/**
 * 客户端配置中的审核版本信息, ClientConfigP 的父类.
 */
public class AuthVersion extends BaseProtocol {

    private Strategy strategy;
    private boolean is_auth_version;
    private List<ThirdAuth> third_auths;

    public Strategy getStrategy() {
        return strategy;
    }

    public void setStrategy(Strategy strategy) {
        this.strategy = strategy;
    }

    /**
     * The getter is named isIs_auth_version because the field name already begins with is.
     */
    public boolean isIs_auth_version() {
        return is_auth_version;
    }

    public void setIs_auth_version(boolean is_auth_version) {
        this.is_auth_version = is_auth_version;
    }

    public List<ThirdAuth> getThird_auths() {
        return third_auths;
    }

    public void setThird_auths(List<ThirdAuth> third_auths) {
        this.third_auths = third_auths;
    }
}
