package com.app.model;

/**
 * 运行时数据 (app level); the one BaseRuntimeData instance.
 */
public class RuntimeData extends BaseRuntimeData {

    public static synchronized RuntimeData getInstance() {
        return (RuntimeData) BaseRuntimeData.getInstance();
    }
}
