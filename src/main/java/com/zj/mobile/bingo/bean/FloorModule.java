/*
 * One app-store module: an id and a display name, both null until set; moduleId is the same kind
 * of key that FloorInfo carries in its own moduleId field.
 */
package com.zj.mobile.bingo.bean;

import java.io.Serializable;

/**
 * 应用商店的模块
 */
public class FloorModule implements Serializable {
    private String moduleId;
    private String name;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
